/*
 * Declares no members, so equality and hashing use object identity.
 */
package com.evroren.materialspace.bean

class WithDrawalsItemBean
