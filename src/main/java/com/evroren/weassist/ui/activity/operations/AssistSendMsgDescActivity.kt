/*
 * Describes sending one message to friends one at a time; the title is a resource string.
 */
package com.evroren.weassist.ui.activity.operations

import com.evroren.materialspace.tg.R

class AssistSendMsgDescActivity : OperationDescActivity({ it.getString(R.string.name_assist_send_msg_process) }, "辅助把一条消息逐个发给好友。")
