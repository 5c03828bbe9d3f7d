/*
 * An empty class with only the default no-argument constructor.
 */
package com.evroren.materialspace.bean

class DeviceItem
