/*
 * Adds one action to the operation screen that opens the voice list in record mode.
 */
package com.evroren.weassist.ui.activity.operations

import android.content.Intent
import android.os.Bundle
import com.evroren.framework.base.BackFragmentActivity
import com.evroren.materialspace.tg.R
import com.evroren.weassist.ui.fragment.MyVoiceFragment

class VoiceForwardDescActivity : OperationDescActivity({ it.getString(R.string.name_voice_forward_process) }, "录制语音并转发给好友。") {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addAction("录制语音") {
            // BackFragmentActivity is told which fragment to host by its class name, with a title
            // and the record voice type as extras.
            startActivity(Intent(this, BackFragmentActivity::class.java)
                .putExtra("fragmentClassName", MyVoiceFragment::class.java.name)
                .putExtra("title", "我的语音")
                .putExtra("voicetype", MyVoiceFragment.VOICE_TYPE_RECORD))
        }
    }
}
