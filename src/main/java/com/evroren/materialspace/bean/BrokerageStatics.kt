package com.evroren.materialspace.bean

/** The user's brokerage in sum: all earned, and what can still be drawn. */
class BrokerageStatics(var total: Double = 0.0, var balance: Double = 0.0)
