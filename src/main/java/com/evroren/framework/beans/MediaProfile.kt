package com.evroren.framework.beans

/** A media file kept on the device (a font for the image editor): its name and local path. */
class MediaProfile(var name: String? = null, var path: String? = null)
