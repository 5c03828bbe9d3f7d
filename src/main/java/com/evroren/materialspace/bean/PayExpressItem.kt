/*
 * An empty class whose instances hold no fields at all.
 */
package com.evroren.materialspace.bean

class PayExpressItem
