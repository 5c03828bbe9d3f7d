package com.evroren.framework.interfaces

/** The screen that opened the image editor: answers its font queries and takes the saved images. */
interface ImageEditorListener {
    /** The page asks for fonts; the answer goes to QMImageEditorActivity.responder. */
    fun onFontQuery(fontJsonStr: String)

    fun onImagesSaved(paths: List<String>, itemJsonStr: String?)
}
