/*
 * Describes cutting one image into a nine-grid for Moments; the title is a resource string.
 */
package com.evroren.weassist.ui.activity.operations

import com.evroren.materialspace.tg.R

class ImageSlicerMainActivity : OperationDescActivity({ it.getString(R.string.title_wechat_image_slice_process) }, "把一张图片切成九宫格发朋友圈。")
