package com.evroren.materialspace.bean

/** One brokerage record. */
class BrokerageItem(var text: String? = null, var amount: Double = 0.0, var update_time: Long = 0)
