package com.evroren.materialspace.bean

/** The price of a plan for a number of members. */
class PriceInfo(var price: Double = 0.0)
