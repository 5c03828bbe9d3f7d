/*
 * Hands OperationDescActivity the recommendAdd label from FunctionNames and a description.
 */
package com.evroren.weassist.ui.activity.operations

import ext.modules.assist.data.FunctionNames

class RecommendAddDescActivity : OperationDescActivity({ FunctionNames.recommendAdd() }, "添加推荐的人为好友。")
