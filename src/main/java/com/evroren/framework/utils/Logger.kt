/*
 * Static wrappers over android.util.Log, callable from Java and Kotlin.
 */
package com.evroren.framework.utils

import android.util.Log

/** The framework's log: every level goes to android.util.Log under the caller's tag. */
object Logger {
    /**
     * log, d and debug all write at debug level; i and info at info; e and error at error.
     */
    @JvmStatic fun log(tag: String, msg: String) { Log.d(tag, msg) }
    @JvmStatic fun d(tag: String, msg: String) { Log.d(tag, msg) }
    @JvmStatic fun debug(tag: String, msg: String) { Log.d(tag, msg) }
    @JvmStatic fun verbose(tag: String, msg: String) { Log.v(tag, msg) }
    @JvmStatic fun i(tag: String, msg: String) { Log.i(tag, msg) }
    @JvmStatic fun info(tag: String, msg: String) { Log.i(tag, msg) }
    @JvmStatic fun e(tag: String, msg: String) { Log.e(tag, msg) }
    @JvmStatic fun error(tag: String, msg: String) { Log.e(tag, msg) }
}
