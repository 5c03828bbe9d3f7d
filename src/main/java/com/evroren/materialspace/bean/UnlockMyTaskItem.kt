/*
 * No members are declared; the class is final and empty.
 */
package com.evroren.materialspace.bean

class UnlockMyTaskItem
