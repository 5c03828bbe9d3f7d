/*
 * Hands OperationDescActivity a title from a string resource and a description.
 */
package com.evroren.weassist.ui.activity.operations

import com.evroren.materialspace.tg.R

class UnreadMarkDescActivity : OperationDescActivity({ it.getString(R.string.name_unread_mark_process) }, "把聊天标记为未读，提醒自己回复。")
