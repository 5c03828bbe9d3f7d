/*
 * An empty class: no fields, no methods, only a default constructor.
 */
package com.evroren.materialspace.bean

class AlipayResultCheckBean
