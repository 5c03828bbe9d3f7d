/*
 * No properties are declared, so an instance carries no data.
 */
package com.evroren.materialspace.bean

class InviteItem
