package com.evroren.materialspace.bean

class QiniuTokenItem
