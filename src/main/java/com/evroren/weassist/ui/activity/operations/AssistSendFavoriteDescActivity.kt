/*
 * Describes sending saved favorites to friends one by one; FunctionNames gives the title.
 */
package com.evroren.weassist.ui.activity.operations

import ext.modules.assist.data.FunctionNames

class AssistSendFavoriteDescActivity : OperationDescActivity({ FunctionNames.assistSendFavorite() }, "辅助把收藏的内容逐个发给好友。")
