package com.evroren.materialspace.bean

class WechatOrderResult
