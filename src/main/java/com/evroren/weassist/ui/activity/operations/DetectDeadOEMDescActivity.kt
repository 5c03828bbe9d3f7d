/*
 * Describes the same detection on supported phones; its title comes from a string resource.
 */
package com.evroren.weassist.ui.activity.operations

import com.evroren.materialspace.tg.R

class DetectDeadOEMDescActivity : OperationDescActivity({ it.getString(R.string.name_detect_dead_oem_process) }, "在支持的手机上检测僵尸粉。")
