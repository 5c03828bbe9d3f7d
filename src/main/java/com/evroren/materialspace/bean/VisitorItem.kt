/*
 * Carries no data: the class declares no properties or methods.
 */
package com.evroren.materialspace.bean

class VisitorItem
