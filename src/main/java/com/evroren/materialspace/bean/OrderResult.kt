package com.evroren.materialspace.bean

/** A new membership order: its id. */
class OrderResult(var member_log_id: String? = null)
