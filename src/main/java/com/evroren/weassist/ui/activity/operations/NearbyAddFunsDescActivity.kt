/*
 * Describes adding nearby people as friends; its title comes from a string resource.
 */
package com.evroren.weassist.ui.activity.operations

import com.evroren.materialspace.tg.R

class NearbyAddFunsDescActivity : OperationDescActivity({ it.getString(R.string.name_nearby_add_funs_process) }, "添加附近的人为好友。")
