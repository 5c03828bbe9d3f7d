package com.evroren.weassist.ui.activity.operations

class PosterActivity : OperationDescActivity({ "图片海报" }, "用模板制作图片海报，保存到相册。")
