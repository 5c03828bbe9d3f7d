/*
 * Declares no members, so equality between instances falls back to identity.
 */
package com.evroren.materialspace.bean

class InvitationItemBean
