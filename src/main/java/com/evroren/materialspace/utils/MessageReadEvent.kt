package com.evroren.materialspace.utils

/** Posted on the app's RxBus when the user opens the chat to read the unread customer-service messages. */
class MessageReadEvent
