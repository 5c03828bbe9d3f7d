package ext.modules.assist.data

/** The labels of the assistant's functions, one per function, as the tool grid shows them. */
object FunctionNames {
    fun newBatSendMsg() = "新版群发"
    fun detectDead() = "检测僵尸粉"
    fun sendFavorite() = "发送收藏"
    fun assistSendFavorite() = "辅助发送收藏"
    fun recommendAdd() = "推荐加粉"
    fun sendCard() = "发送名片"
    fun sendMini() = "发送小程序"
    fun zanComment() = "点赞评论"
    fun clearConversation() = "清理聊天记录"
    fun quickMake() = "快速制作"
    fun miniProgram() = "小程序"
    fun cloneGallery() = "克隆相册"
    fun ocrAdd() = "识图加粉"
}
