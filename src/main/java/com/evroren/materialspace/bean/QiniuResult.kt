package com.evroren.materialspace.bean

class QiniuResult
