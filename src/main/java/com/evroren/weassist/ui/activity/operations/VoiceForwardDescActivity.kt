package com.evroren.weassist.ui.activity.operations

import com.evroren.materialspace.tg.R

class VoiceForwardDescActivity : OperationDescActivity({ it.getString(R.string.name_voice_forward_process) }, "录制语音并转发给好友。")
