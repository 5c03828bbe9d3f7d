/*
 * Declares a type with no constructor parameters, properties or methods.
 */
package com.evroren.weassist.bean

class QrList
