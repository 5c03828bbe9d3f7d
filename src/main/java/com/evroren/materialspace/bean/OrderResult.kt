package com.evroren.materialspace.bean

class OrderResult
