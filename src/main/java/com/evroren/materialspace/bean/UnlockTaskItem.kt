/*
 * A final, empty Kotlin class with just a default constructor.
 */
package com.evroren.materialspace.bean

class UnlockTaskItem
