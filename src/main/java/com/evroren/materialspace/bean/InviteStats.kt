/*
 * An empty class: a type with no fields and a default constructor.
 */
package com.evroren.materialspace.bean

class InviteStats
