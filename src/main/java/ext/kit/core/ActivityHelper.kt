package ext.kit.core

import android.app.Activity

/** Helps a screen of the assistant: holds the activity it works for. */
class ActivityHelper(val activity: Activity?)
