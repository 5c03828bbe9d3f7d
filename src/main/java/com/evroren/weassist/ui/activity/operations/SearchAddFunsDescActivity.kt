/*
 * Hands OperationDescActivity a title from a string resource and a description.
 */
package com.evroren.weassist.ui.activity.operations

import com.evroren.materialspace.tg.R

class SearchAddFunsDescActivity : OperationDescActivity({ it.getString(R.string.name_search_add_funs_process) }, "搜索手机号添加为好友。")
