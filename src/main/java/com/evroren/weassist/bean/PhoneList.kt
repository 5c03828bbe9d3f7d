/*
 * An empty type with no members, which UIRepo.getSearchAddPhoneList emits as its result.
 */
package com.evroren.weassist.bean

class PhoneList
