/*
 * Describes reading phone numbers from an image and adding them as friends; FunctionNames gives
 * the title.
 */
package com.evroren.weassist.ui.activity.operations

import ext.modules.assist.data.FunctionNames

class OcrAddDescActivity : OperationDescActivity({ FunctionNames.ocrAdd() }, "识别图片中的手机号并添加为好友。")
