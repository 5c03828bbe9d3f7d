package com.evroren.framework.interfaces

import com.evroren.framework.beans.MediaProfile

/** Takes the answer to the image editor's font query: the fonts on the device. */
interface FontResponder {
    fun onFontResponse(res: List<MediaProfile>)
}
