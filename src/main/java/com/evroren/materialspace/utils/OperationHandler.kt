/*
 * Runs file actions on the thread whose Looper was current when the Handler was built, with one
 * branch per message code from the companion object. Each branch first hides the optional dialog.
 * It then reads a List<File> stored under the "image_files" key of the message's data bundle, and
 * does nothing when that key is absent. The two share-to-target codes also read "pkgName" and
 * "activityName". On Huawei devices, video sharing passes through a hint dialog whose two button
 * listeners call back into this handler's activity and target.
 */
package com.evroren.materialspace.utils

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import android.os.Handler
import android.os.Message
import com.evroren.framework.utils.Logger
import com.evroren.framework.utils.RomUtils
import com.evroren.framework.utils.share.TargetShareUtils
import com.evroren.materialspace.tg.R
import com.evroren.materialspace.ui.popup.WindowActionTask
import com.evroren.materialspace.utils.share.ShareHelper
import com.evroren.materialspace.utils.share.media.MediaShareUtils
import java.io.File

/**
 * target is passed unchanged to the share calls. dialog may be null, and every branch hides it
 * before acting.
 */
class OperationHandler(
    val activity: Activity,
    val target: String?,
    val dialog: Dialog?
) : Handler() {
    val tag = OperationHandler::class.java.simpleName
    override fun handleMessage(message: Message?) {
        // A null message is ignored.
        if (message == null) {
            return
        }

        when (message.what) {
            MSG_WINDOW_TASK_TYPE0 -> {
                dialog?.hide()
                val bundle = message.data
                // The cast to List<File> is unchecked, so the bundle value must be a serializable
                // list of File, such as an ArrayList; a missing key skips the branch.
                val files = bundle.getSerializable("image_files") as List<File>?
                files?.let {
                    // The type 0 window gets a TransferCallback built from the same files and this
                    // handler.
                    WindowActionTask(
                        activity, activity.window, 0,
                        TransferCallback(files, this)
                    )
                        .show()
                }
            }

            MSG_SHARE_IMAGES -> {
                dialog?.hide()
                val bundle = message.data
                val files = bundle.getSerializable("image_files") as List<File>?
                files?.let {
                    MediaShareUtils.shareImages(activity, files, target)
                }
            }

            MSG_WINDOW_TASK_TYPE1 -> {
                dialog?.hide()
                val bundle = message.data
                val files = bundle.getSerializable("image_files") as List<File>?
                files?.let {
                    // The type 1 window is given FirstFileClickListener, so its click opens the
                    // first file, as MSG_OPEN_SINGLE_FILE does directly.
                    WindowActionTask(
                        activity, activity.window, 1,
                        FirstFileClickListener(files, this)
                    )
                        .show()
                }
            }

            MSG_SHARE_VIDEOS -> {
                dialog?.hide()
                val bundle = message.data
                val files = bundle.getSerializable("image_files") as List<File>?
                files?.let {
                    // The hint appears only while the stored flag is false. After the neutral
                    // button sets it, Huawei devices share straight away, as other devices do.
                    if (RomUtils.isHuawei()) {
                        // 华为版本需要提示
                        val sp = activity.getSharedPreferences("materialspace", Context.MODE_PRIVATE)
                        val showHint = sp.getBoolean("huawei_video_forward_hint", false)
                        if (!showHint) {
                            // This local dialog shadows the handler's dialog property. Both
                            // buttons get the same file list, and only the neutral one stores the
                            // flag.
                            val dialog = android.app.AlertDialog.Builder(activity)
                                .setTitle("温馨提示")
                                .setMessage("由于华为/荣耀手机保存视频后，可能不会出现在微信发布朋友圈的相册中，因此自动化操作可能出错，请务必在发送前仔细检查所勾选视频是否正确")
                                .setNeutralButton("不再提示", HintNeutralClickListener(sp, it, this))
                                .setPositiveButton("我知道了", HintPositiveClickListener(it, this)).create()
                            dialog.show()
                            // AlertDialog buttons exist only once the dialog is shown, so their
                            // colours are set after show().
                            dialog.getButton(Dialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(activity, R.color.mainColor))
                            dialog.getButton(Dialog.BUTTON_NEUTRAL).setTextColor(Color.GRAY)
                        } else {
                            ShareHelper.shareVideos(activity, target, it.map { it.absolutePath })
                        }
                    } else {
                        ShareHelper.shareVideos(activity, target, it.map { it.absolutePath })
                    }
                }
            }

            MSG_SAVE_IMAGES -> {
                dialog?.hide()
                val bundle = message.data
                val files = bundle.getSerializable("image_files") as List<File>?
                files?.let {
                    MediaShareUtils.saveImages(activity, files)
                }
            }

            MSG_OPEN_SINGLE_FILE -> {
                dialog?.hide()
                val bundle = message.data
                val files = bundle.getSerializable("image_files") as List<File>?
                files?.let {
                    // Needs a non-empty list, since only the first file is opened.
                    MediaShareUtils.openFile(activity, files[0])
                }
            }

            MSG_SHARE_MULTI -> {
                dialog?.hide()
                val bundle = message.data
                val files = bundle.getSerializable("image_files") as List<File>?
                val pkgName = bundle.getString("pkgName")
                val activityName = bundle.getString("activityName")
                files?.let {
                    // One file takes the single-path TargetShareUtils calls, and more than one
                    // takes the multi-path calls. For example, three files pass three absolute
                    // paths to shareMultiToTarget.
                    if (files.size == 1) {
                        // The target lookup runs here only to log its result as JSON before the
                        // share call.
                        Logger.log(tag, "target is ${Gson().toJson(TargetShareUtils.getTarget(activity, files.first().absolutePath))}")
                        TargetShareUtils.shareToTarget(activity, files.first().absolutePath, pkgName, activityName)
                    } else {
                        Logger.log(
                            tag,
                            "target is ${Gson().toJson(TargetShareUtils.getMultiTarget(activity, files.map { it.absolutePath }))}"
                        )
                        TargetShareUtils.shareMultiToTarget(activity, files.map { it.absolutePath }, pkgName, activityName)
                    }
                }
            }

            // Uses only the first file, whatever the list size, through getAltTarget and
            // shareAltToTarget.
            MSG_SHARE_ALT -> {
                dialog?.hide()
                val bundle = message.data
                val files = bundle.getSerializable("image_files") as List<File>?
                val pkgName = bundle.getString("pkgName")
                val activityName = bundle.getString("activityName")
                files?.let {
                    Logger.log(
                        tag,
                        "target is ${Gson().toJson(TargetShareUtils.getAltTarget(activity, files.first().absolutePath))}"
                    )
                    TargetShareUtils.shareAltToTarget(activity, files.first().absolutePath, pkgName, activityName)
                }
            }
        }
    }


    /**
     * Codes dispatched in handleMessage. Senders put one in Message.what and the files in the data
     * bundle.
     */
    companion object {
        const val MSG_WINDOW_TASK_TYPE0 = 1
        const val MSG_SHARE_IMAGES = 2
        const val MSG_WINDOW_TASK_TYPE1 = 3
        const val MSG_SHARE_VIDEOS = 4
        const val MSG_SAVE_IMAGES = 5
        const val MSG_OPEN_SINGLE_FILE = 6
        const val MSG_SHARE_MULTI = 7
        const val MSG_SHARE_ALT = 8
    }
}
