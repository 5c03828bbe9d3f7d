package com.evroren.weassist.ui.activity.operations

import com.evroren.materialspace.tg.R

class TaoquanDescActivity : OperationDescActivity({ it.getString(R.string.name_taoquan_process) }, "搜索有优惠券的商品。")
