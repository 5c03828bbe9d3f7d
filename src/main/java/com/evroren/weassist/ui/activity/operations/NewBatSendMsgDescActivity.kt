/*
 * Describes mass-sending one message to chosen friends; FunctionNames gives its title.
 */
package com.evroren.weassist.ui.activity.operations

import ext.modules.assist.data.FunctionNames

class NewBatSendMsgDescActivity : OperationDescActivity({ FunctionNames.newBatSendMsg() }, "把一条消息群发给选中的好友。")
