/*
 * Describes quick poster and video making, which needs a separate app; FunctionNames gives the
 * title.
 */
package com.evroren.weassist.ui.activity.operations

import ext.modules.assist.data.FunctionNames

class KzzDescActivity : OperationDescActivity({ FunctionNames.quickMake() }, "快速制作海报和视频，需要安装快速制作应用。")
