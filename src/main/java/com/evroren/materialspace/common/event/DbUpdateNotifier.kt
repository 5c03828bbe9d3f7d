package com.evroren.materialspace.common.event

import com.evroren.framework.rxbus.BaseRxBus

/** Names of the stored lists that just changed ("dbupdate", "new_friend_count_update"). */
object DbUpdateNotifier : BaseRxBus<String>()
