/*
 * Hands OperationDescActivity a title from a string resource and a description.
 */
package com.evroren.weassist.ui.activity.operations

import com.evroren.materialspace.tg.R

class SendMultiMsgsDescActivity : OperationDescActivity({ it.getString(R.string.title_send_multi_msgs_process) }, "把多条消息一次群发给好友。")
