package com.evroren.materialspace.bean

/** The signed-in user. */
class UserInfoBean : BaseUserInfo() {
    var mat_num: Int? = null
}
