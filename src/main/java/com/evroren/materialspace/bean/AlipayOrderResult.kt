/*
 * Declares no fields or methods, so every instance carries no data.
 */
package com.evroren.materialspace.bean

class AlipayOrderResult
