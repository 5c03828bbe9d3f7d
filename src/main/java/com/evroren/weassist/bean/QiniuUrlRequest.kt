package com.evroren.weassist.bean

class QiniuUrlRequest
