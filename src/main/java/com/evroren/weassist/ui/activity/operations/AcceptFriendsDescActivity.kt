/*
 * Describes auto-accepting new friend requests; its title is read from a string resource.
 */
package com.evroren.weassist.ui.activity.operations

import com.evroren.materialspace.tg.R

class AcceptFriendsDescActivity : OperationDescActivity({ it.getString(R.string.title_accept_friends) }, "自动通过新的好友申请。")
