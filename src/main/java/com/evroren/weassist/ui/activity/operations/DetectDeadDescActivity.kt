/*
 * Describes finding friends who deleted or blocked you; FunctionNames gives the title.
 */
package com.evroren.weassist.ui.activity.operations

import ext.modules.assist.data.FunctionNames

class DetectDeadDescActivity : OperationDescActivity({ FunctionNames.detectDead() }, "检测已删除或拉黑你的好友（僵尸粉）。")
