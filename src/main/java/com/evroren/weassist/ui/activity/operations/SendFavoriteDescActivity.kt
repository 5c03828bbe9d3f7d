/*
 * Hands OperationDescActivity the sendFavorite label from FunctionNames and a description.
 */
package com.evroren.weassist.ui.activity.operations

import ext.modules.assist.data.FunctionNames

class SendFavoriteDescActivity : OperationDescActivity({ FunctionNames.sendFavorite() }, "把收藏的内容群发给好友。")
