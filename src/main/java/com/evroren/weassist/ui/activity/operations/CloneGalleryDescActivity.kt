/*
 * Describes copying another person's album material into your own; FunctionNames gives the label.
 */
package com.evroren.weassist.ui.activity.operations

import ext.modules.assist.data.FunctionNames

class CloneGalleryDescActivity : OperationDescActivity({ FunctionNames.cloneGallery() }, "把别人的相册素材转存到自己的相册。")
