package com.evroren.weassist.bean

class QiniuUrls
