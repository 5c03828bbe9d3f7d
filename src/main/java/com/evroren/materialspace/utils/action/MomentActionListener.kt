package com.evroren.materialspace.utils.action

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import com.evroren.framework.adapter.BaseRecyclerAdapter
import com.evroren.framework.network.ApiException
import com.evroren.framework.utils.ErrorHandler
import com.evroren.materialspace.application.AppContext
import com.evroren.materialspace.bean.MSTagItem
import com.evroren.materialspace.bean.MomentItem
import com.evroren.materialspace.common.CachePaths
import com.evroren.materialspace.uiutils.UIUtils
import com.evroren.materialspace.utils.OperationHandler
import com.zhy.view.flowlayout.TagFlowLayout
import io.reactivex.Observable
import java.io.File

/**
 * The actions of a material's row: delete (on the server, then the row goes), download (its files into the
 * gallery), share (to other apps), forward to WeChat's moments or to a friend, and edit (its text and tags).
 * The files come from the server's URLs; the actions themselves are the messages of [OperationHandler].
 * Without enableActions (someone else's album) only download, share and forward are offered.
 */
class MomentActionListener(
    val activity: Activity,
    val adapter: BaseRecyclerAdapter<MomentItem>,
    val position: Int,
    val item: MomentItem,
    val enableActions: Boolean,
    val actionHandler: Handler?
) {
    fun setupButtons(btnDelete: Button, btnDownload: Button, btnEdit: Button, btnShare: Button, btnForward: Button, btnForwardFriend: Button) {
        btnDelete.visibility = if (enableActions) View.VISIBLE else View.GONE
        btnEdit.visibility = if (enableActions) View.VISIBLE else View.GONE
        btnDelete.setOnClickListener { delete() }
        btnEdit.setOnClickListener { edit() }
        btnDownload.setOnClickListener { files { send(OperationHandler.MSG_SAVE_IMAGES, it) } }
        btnShare.setOnClickListener {
            files { send(if (item.videoInfo != null) OperationHandler.MSG_SHARE_VIDEOS else OperationHandler.MSG_SHARE_IMAGES, it) }
        }
        btnForward.setOnClickListener { forward("com.tencent.mm.ui.tools.ShareToTimeLineUI") }
        btnForwardFriend.setOnClickListener { forward("com.tencent.mm.ui.tools.ShareImgUI") }
    }

    private fun forward(screen: String) = files {
        send(if (item.videoInfo != null) OperationHandler.MSG_SHARE_ALT else OperationHandler.MSG_SHARE_MULTI, it, "com.tencent.mm", screen)
    }

    private fun delete() {
        AlertDialog.Builder(activity).setMessage("确定删除这条素材？").setNegativeButton("取消", null)
            .setPositiveButton("删除") { _, _ ->
                AppContext.repository!!.deleteMaterial(item.material_id).subscribe({ adapter.removeItem(item) }, ::showError)
            }.show()
    }

    /** The material's files (its pictures, or its video), downloaded from the server into the app's temp folder. */
    private fun files(then: (List<File>) -> Unit) {
        val urls = item.videoInfo?.video?.let { listOf(it) } ?: item.pics.orEmpty().mapNotNull { it.url }
        if (urls.isEmpty()) return ErrorHandler.showMessage(activity, ErrorHandler.TYPE_ERROR, "这条素材没有图片或视频")
        val repository = AppContext.repository!!
        Observable.concat(urls.mapIndexed { i, url ->
            val ext = url.substringAfterLast('.', "").takeIf { it.length in 2..4 } ?: if (item.videoInfo != null) "mp4" else "jpg"
            repository.download(url, File(CachePaths.getTempDir(), "${item.material_id}_$i.$ext"))
        }).toList().subscribe({ then(it) }, ::showError)
    }

    private fun send(what: Int, files: List<File>, pkgName: String? = null, activityName: String? = null) {
        val message = Message.obtain(actionHandler, what)
        message.data = Bundle().apply {
            putSerializable("image_files", ArrayList(files))
            putString("pkgName", pkgName)
            putString("activityName", activityName)
        }
        message.sendToTarget()
    }

    /** Edits the text and the tags (the material's own selected) and saves both. */
    private fun edit() {
        val repository = AppContext.repository!!
        val text = EditText(activity).apply { setText(item.text) }
        val tags = TagFlowLayout(activity)
        val labels = mutableListOf<MSTagItem>()
        val momentId = item.material_id.toInt()
        repository.getMomentTags(momentId).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe({ UIUtils.bindTagFlow(activity, tags, labels, it.data) }, ::showError)
        val box = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL; addView(text); addView(tags) }
        AlertDialog.Builder(activity).setTitle("编辑素材").setView(box).setNegativeButton("取消", null)
            .setPositiveButton("保存") { _, _ ->
                val newText = text.text.toString()
                repository.editSpace(mapOf("material_id" to item.material_id, "text" to newText))
                    .flatMap { repository.updateMomentTags(momentId, tags.selectedList.map { labels[it].tag_id!!.toInt() }) }
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe({
                        repository.invalidateMomentTags(momentId)
                        item.text = newText
                        adapter.notifyItemChanged(position)
                    }, ::showError)
            }.show()
    }

    private fun showError(e: Throwable) = ErrorHandler.showMessage(activity, ErrorHandler.TYPE_ERROR, ApiException.from(e).errorMessage)
}
