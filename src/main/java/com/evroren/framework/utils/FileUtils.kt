package com.evroren.framework.utils

import java.io.File

object FileUtils {
    /** Deletes the file at path when there is one; true when nothing is left there. */
    @JvmStatic
    fun deleteFile(path: String?): Boolean {
        if (path.isNullOrEmpty()) return false
        val file = File(path)
        return !file.exists() || file.delete()
    }
}
