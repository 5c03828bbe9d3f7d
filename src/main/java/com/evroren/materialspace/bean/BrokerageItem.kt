package com.evroren.materialspace.bean

class BrokerageItem
