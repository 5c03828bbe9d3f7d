/*
 * Describes adding group-chat members as friends; its title comes from a string resource.
 */
package com.evroren.weassist.ui.activity.operations

import com.evroren.materialspace.tg.R

class GroupAddFunsDescActivity : OperationDescActivity({ it.getString(R.string.name_group_add_funs_process) }, "添加群聊里的成员为好友。")
