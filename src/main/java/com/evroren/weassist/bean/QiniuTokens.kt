package com.evroren.weassist.bean

class QiniuTokens
