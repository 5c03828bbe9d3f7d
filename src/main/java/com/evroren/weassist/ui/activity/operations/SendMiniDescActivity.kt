/*
 * Hands OperationDescActivity the sendMini label from FunctionNames and a description.
 */
package com.evroren.weassist.ui.activity.operations

import ext.modules.assist.data.FunctionNames

class SendMiniDescActivity : OperationDescActivity({ FunctionNames.sendMini() }, "把小程序群发给选中的好友。")
