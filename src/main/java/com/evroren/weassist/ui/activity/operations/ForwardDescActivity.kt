/*
 * Describes one-tap forwarding of Moments text and images; the title is a resource string.
 */
package com.evroren.weassist.ui.activity.operations

import com.evroren.materialspace.tg.R

class ForwardDescActivity : OperationDescActivity({ it.getString(R.string.name_forward_process) }, "一键转发朋友圈的文字和图片。")
