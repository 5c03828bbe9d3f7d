package com.evroren.materialspace.ui.activity

import com.evroren.weassist.ui.activity.operations.PosterActivity

/** The "Me" tab's way into the image editor: the poster screen with its defaults. */
class ImageWebEditorActivity : PosterActivity()
