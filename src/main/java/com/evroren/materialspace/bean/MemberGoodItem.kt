package com.evroren.materialspace.bean

class MemberGoodItem
