package com.evroren.materialspace.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.GridView
import androidx.fragment.app.Fragment
import com.evroren.materialspace.tg.R
import com.evroren.materialspace.uiutils.UIUtils
import com.tbruyelle.rxpermissions2.RxPermissions
import ext.modules.assist.data.FunctionNames

/** The assistant's tools: a grid of every function label; a tap opens that function's page. */
class ToolHomeFragment : Fragment() {
    lateinit var gridView: GridView

    fun labels(): List<String> = listOf(
        FunctionNames.newBatSendMsg(), FunctionNames.detectDead(), getString(R.string.name_taoquan_process),
        getString(R.string.name_group_add_funs_process), getString(R.string.name_forward_process),
        FunctionNames.sendFavorite(), FunctionNames.assistSendFavorite(), getString(R.string.title_accept_friends),
        getString(R.string.name_search_add_funs_process), getString(R.string.name_nearby_add_funs_process),
        FunctionNames.recommendAdd(), getString(R.string.name_optional_phone_contact_add_process),
        getString(R.string.title_send_multi_msgs_process), getString(R.string.name_assist_send_msg_process),
        getString(R.string.name_voice_forward_process), FunctionNames.sendCard(), FunctionNames.sendMini(),
        getString(R.string.title_add_into_group_process), FunctionNames.zanComment(),
        getString(R.string.name_delete_moments_process), getString(R.string.name_delete_friends_process),
        getString(R.string.name_detect_dead_oem_process), FunctionNames.clearConversation(),
        getString(R.string.name_unread_mark_process), getString(R.string.title_wechat_image_slice_process),
        FunctionNames.quickMake(), FunctionNames.miniProgram(), FunctionNames.cloneGallery(), FunctionNames.ocrAdd(),
        "图片海报", "全部20+功能", "分享给好友", "功能建议与客服"
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        gridView = GridView(inflater.context)
        gridView.numColumns = 3
        val labels = labels()
        gridView.adapter = ArrayAdapter(inflater.context, android.R.layout.simple_list_item_1, labels)
        val rxPermissions = RxPermissions(requireActivity())
        gridView.setOnItemClickListener { _, _, position, _ ->
            UIUtils.openFunctionPage(requireActivity(), labels[position], rxPermissions)
        }
        return gridView
    }
}
