/*
 * Describes pulling chosen friends into a group chat; its title comes from resources.
 */
package com.evroren.weassist.ui.activity.operations

import com.evroren.materialspace.tg.R

class AddIntoGroupDescActivity : OperationDescActivity({ it.getString(R.string.title_add_into_group_process) }, "把选中的好友拉进群聊。")
