/*
 * Has no members, so instances hold no state beyond their identity.
 */
package com.evroren.materialspace.bean

class ContactChangeItem
