package com.evroren.materialspace.utils

/** Posted on the app's RxBus when the customer-service chat is opened. */
class CustomerServiceHandler
