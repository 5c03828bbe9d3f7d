package com.evroren.materialspace.bean

class PriceInfo
