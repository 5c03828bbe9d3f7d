/*
 * Describes removing chosen friends; its title is a string resource.
 */
package com.evroren.weassist.ui.activity.operations

import com.evroren.materialspace.tg.R

class DeleteFriendsDescActivity : OperationDescActivity({ it.getString(R.string.name_delete_friends_process) }, "清理选中的好友。")
