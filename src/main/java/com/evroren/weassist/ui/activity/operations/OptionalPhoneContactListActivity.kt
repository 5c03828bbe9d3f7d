/*
 * Passes OperationDescActivity a title read from a string resource and a one-line description.
 */
package com.evroren.weassist.ui.activity.operations

import com.evroren.materialspace.tg.R

class OptionalPhoneContactListActivity : OperationDescActivity({ it.getString(R.string.name_optional_phone_contact_add_process) }, "从手机通讯录中选择联系人添加为好友。")
