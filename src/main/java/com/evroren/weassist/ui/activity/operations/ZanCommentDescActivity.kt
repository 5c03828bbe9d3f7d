/*
 * Hands OperationDescActivity the zanComment label from FunctionNames and a description.
 */
package com.evroren.weassist.ui.activity.operations

import ext.modules.assist.data.FunctionNames

class ZanCommentDescActivity : OperationDescActivity({ FunctionNames.zanComment() }, "给好友的朋友圈点赞和评论。")
