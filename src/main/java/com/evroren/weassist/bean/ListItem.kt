/*
 * An empty type with no members; UIRepo.getEmptyList returns pages of it inside a ListWrapper.
 */
package com.evroren.weassist.bean

class ListItem
