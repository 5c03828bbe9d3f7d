package com.evroren.weassist.bean

class QiniuToken
