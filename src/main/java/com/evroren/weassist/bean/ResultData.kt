/*
 * An empty type that carries no fields, so its instances hold nothing.
 */
package com.evroren.weassist.bean

class ResultData
