/*
 * Describes clearing unwanted chat records; the title is FunctionNames' fixed label, and the
 * context is ignored.
 */
package com.evroren.weassist.ui.activity.operations

import ext.modules.assist.data.FunctionNames

class ClearConversationDescActivity : OperationDescActivity({ FunctionNames.clearConversation() }, "清理不需要的聊天记录。")
