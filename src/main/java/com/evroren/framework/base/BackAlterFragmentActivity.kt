package com.evroren.framework.base

/** The same host as BackFragmentActivity in its other style (a light title bar, from its manifest theme). */
class BackAlterFragmentActivity : BackFragmentActivity()
