/*
 * Describes removing your own Moments posts; its title is read from resources.
 */
package com.evroren.weassist.ui.activity.operations

import com.evroren.materialspace.tg.R

class DeleteMomentsDescActivity : OperationDescActivity({ it.getString(R.string.name_delete_moments_process) }, "清理自己发过的朋友圈。")
