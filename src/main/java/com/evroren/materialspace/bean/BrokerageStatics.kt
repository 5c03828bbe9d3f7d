package com.evroren.materialspace.bean

class BrokerageStatics
