/*
 * Hands OperationDescActivity the sendCard label from FunctionNames and a description.
 */
package com.evroren.weassist.ui.activity.operations

import ext.modules.assist.data.FunctionNames

class SendCardDescActivity : OperationDescActivity({ FunctionNames.sendCard() }, "把名片群发给选中的好友。")
