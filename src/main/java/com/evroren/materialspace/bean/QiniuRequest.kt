package com.evroren.materialspace.bean

class QiniuRequest
