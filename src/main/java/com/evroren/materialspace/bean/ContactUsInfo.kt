package com.evroren.materialspace.bean

class ContactUsInfo
