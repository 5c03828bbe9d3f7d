/*
 * Builds a follow list whose rows come in three bands: three header rows, the followed users, and
 * four tail rows. Header rows are the fans summary, an "已关注" divider and the user's own album
 * entry; tail rows are fixed question titles. Header and tail binding both go through
 * onBindHeaderView, which picks the layout by view type and treats the position as a section
 * number. The fan total is fetched lazily: the first bind of the fans row while fansCount is null
 * and the user is logged in starts a one-item request. Its result is stored in fansCount, and
 * setState(0) is then called.
 */
package com.evroren.materialspace.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.evroren.framework.adapter.BaseRecyclerAdapter
import com.evroren.framework.adapter.BaseViewHolder
import com.evroren.framework.beans.ListWrapper
import com.evroren.framework.network.ApiException
import com.evroren.framework.network.ErrorObserver
import com.evroren.framework.utils.DensityUtils
import com.evroren.framework.utils.ErrorHandler
import com.evroren.framework.utils.Logger
import com.evroren.materialspace.api.MaterialRepository
import com.evroren.materialspace.application.AppContext
import com.evroren.materialspace.bean.FriendItem
import com.evroren.materialspace.manager.UserInfoManager
import com.evroren.materialspace.tg.R
import io.reactivex.disposables.Disposable

class FollowAdapter(context: Context, recyclerView: RecyclerView) :
    BaseRecyclerAdapter<FriendItem>(context, recyclerView) {

    private val tag: String = FollowAdapter::class.java.simpleName

    /**
     * Stays null until a fans request succeeds; bindSection treats null as "not loaded yet" and
     * starts a request, so a failed request is retried on the next bind.
     */
    var fansCount: Int? = null

    // Requests a single page only to read the total number of fans
    private fun loadFansCount() {
        Logger.d(tag, "enter get fans num")
        val repository: MaterialRepository = AppContext.repository!!
        repository.getFansList(0, 1, true)
            .map { t: ListWrapper<FriendItem> ->
                fansCount = t.total
                t.list
            }
            .subscribe(object : ErrorObserver<List<FriendItem>>() {
                override fun onSubscribe(d: Disposable) {}

                override fun onNext(t: List<FriendItem>) {
                    setState(0)
                }

                // fansCount is left null here, so the fans row keeps its description hidden and
                // asks again on its next bind while logged in.
                override fun onError(e: ApiException?) {
                    Logger.e(tag, "onError -- ${e?.errorMessage}")
                    e?.printStackTrace()
                    ErrorHandler.showMessage(mContext, ErrorHandler.TYPE_ERROR, e?.errorMessage)
                }
            })
    }

    /**
     * Three header rows, matching sections 0 to 2 in bindSection.
     */
    override fun getHeaderCount() = 3

    /**
     * Four tail rows, matching the four question titles, sections 0 to 3, in bindSectionTitle.
     */
    override fun getTailCount() = 4

    // 104 rows are the sections above the friends, 105 rows the questions below them
    override fun onBindHeaderView(mContext: Context, holder: RecyclerView.ViewHolder, viewType: Int, position: Int) {
        // The position is passed as the section, so header position 0 becomes the fans row, 1 the
        // divider and 2 the album row.
        if (viewType == 104) bindSection(mContext, holder, position, 0) else bindSectionTitle(mContext, holder, position, 0)
    }

    private fun bindSection(mContext: Context, holder: RecyclerView.ViewHolder, section: Int, index: Int) {
        val container = (holder as BaseViewHolder).getView(R.id.container) as RelativeLayout
        // The holder may be recycled from another section, so its previous child is removed before
        // a new one is inflated and added.
        container.removeAllViews()
        if (section == 0) {
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_follow, null) as RelativeLayout
            val ivAvatar = view.findViewById<ImageView>(R.id.iv_avatar)
            val tvFriendName = view.findViewById<TextView>(R.id.tv_friend_name)
            val tvFriendDesc = view.findViewById<TextView>(R.id.tv_friend_desc)
            val viewDivider = view.findViewById<View>(R.id.view_divider)
            tvFriendName.text = "我的粉丝"
            // For example, fansCount 12 shows "共12个粉丝"; while it is still null the description is
            // hidden rather than showing a count.
            if (fansCount != null) {
                tvFriendDesc.text = "共${fansCount}个粉丝"
                tvFriendDesc.visibility = View.VISIBLE
            } else {
                tvFriendDesc.visibility = View.GONE
                // Only logged-in users trigger the request, so logged-out users always see the row
                // without a count.
                if (UserInfoManager.isLoggedIn()){
                    loadFansCount()
                }
            }
            Glide.with(mContext)
                .load(R.drawable.ic_my_funs).into(ivAvatar)
            viewDivider.visibility = View.GONE
            // The container's own layout params are resized to 70dp and passed to addView for the
            // inflated row.
            val layoutParams = container.layoutParams
            layoutParams.height = DensityUtils.dip2px(mContext, 70f)
            container.addView(view, layoutParams)
        } else if (section == 1) {
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_follow_divider, null)
            val tvWords = view.findViewById<TextView>(R.id.tv_words)
            tvWords.text = "已关注"
            val layoutParams = container.layoutParams
            layoutParams.height = DensityUtils.dip2px(mContext, 30f)
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            container.addView(view, layoutParams)
        } else if (section == 2) {
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_follow, null)
            val tvFriendName = view.findViewById<TextView>(R.id.tv_friend_name)
            val tvVip = view.findViewById<View>(R.id.tv_friend_vip)
            val tvFriendDesc = view.findViewById<TextView>(R.id.tv_friend_desc)
            val ivAvatar = view.findViewById<ImageView>(R.id.iv_avatar)
            tvFriendName.text = "我的相册"
            // A null mat_num counts as 0, so the material count is shown only when positive.
            if ((UserInfoManager.userInfo?.mat_num ?:0)> 0){
                tvFriendDesc.text = "共${UserInfoManager.userInfo?.mat_num}条素材"
                tvFriendDesc.visibility = View.VISIBLE
            } else {
                tvFriendDesc.visibility = View.GONE
            }
            if (UserInfoManager.userInfo?.headimgurl != null) {
                Glide.with(mContext)
                    .load(UserInfoManager.userInfo?.headimgurl).into(ivAvatar)
            } else {
                Glide.with(mContext)
                    .load(R.drawable.default_portrait).into(ivAvatar)
            }

            // A member_type above 0 marks a member: the name is drawn in the main colour and the
            // VIP badge is shown; otherwise both are reset, because the row is inflated fresh each
            // bind but the same rule is used for friend rows.
            if ((UserInfoManager.userInfo?.member_type ?: 0) > 0) {
                tvFriendName.setTextColor(ContextCompat.getColor(mContext, R.color.ms_main_color))
                tvVip.visibility = View.VISIBLE
            } else {
                tvFriendName.setTextColor(Color.BLACK)
                tvVip.visibility = View.GONE
            }
            val layoutParams = container.layoutParams
            layoutParams.height = DensityUtils.dip2px(mContext, 70f)
            container.addView(view, layoutParams)
        }
    }

    /**
     * Each section number selects one fixed question title; a section outside 0 to 3 leaves the
     * holder's previous text unchanged.
     */
    private fun bindSectionTitle(mContext: Context, holder: RecyclerView.ViewHolder, section: Int, index: Int) {
        val viewHolder = holder as BaseViewHolder
        if (section == 0) {
            viewHolder.setText(R.id.tv_words, "哪些用户适合使用相册功能？")
        } else if (section == 1) {
            viewHolder.setText(R.id.tv_words, "如何将素材批量转发到朋友圈？")
        } else if (section == 2) {
            viewHolder.setText(R.id.tv_words, "如何批量转存别人的素材到自己的相册？")
        } else if (section == 3) {
            viewHolder.setText(R.id.tv_words, "别人（代理、同事、好友）怎么关注我？")
        }
    }

    override fun onBindItemView(
        mContext: Context,
        holder: RecyclerView.ViewHolder,
        item: FriendItem,
        viewType: Int,
        position: Int
    ) {
        val viewHolder = holder as BaseViewHolder
        val tvFriendName = viewHolder.getView(R.id.tv_friend_name) as TextView
        // A non-blank remark takes precedence over the nickname, so blank or whitespace-only
        // remarks fall back to the nickname.
        tvFriendName.text = if (item.remark.isNullOrBlank()){
            item.nickname
        } else {
            item.remark
        }
        val tvVip: View = viewHolder.getView(R.id.tv_friend_vip)
        // Both branches set colour and badge visibility, since the recycled holder may still show
        // another user's member styling.
        if (item.member_type > 0) {
            tvFriendName.setTextColor(ContextCompat.getColor(mContext, R.color.ms_main_color))
            tvVip.visibility = View.VISIBLE
        } else {
            tvFriendName.setTextColor(Color.BLACK)
            tvVip.visibility = View.GONE
        }
        val tvFriendDesc = viewHolder.getView(R.id.tv_friend_desc) as TextView
        // The description is hidden when mat_num is null or 0; for example, 5 shows "共5条素材".
        if ((item.mat_num ?: 0) > 0) {
            tvFriendDesc.text = "共${item.mat_num}条素材"
            tvFriendDesc.visibility = View.VISIBLE
        } else {
            tvFriendDesc.visibility = View.GONE
        }
        val ivAvatar = viewHolder.getView(R.id.iv_avatar) as ImageView
        // Without a headimgurl the default portrait is loaded, which also replaces any image left
        // from a recycled row.
        if (item.headimgurl != null) {
            Glide.with(mContext)
                .load(item.headimgurl).into(ivAvatar)
        } else {
            Glide.with(mContext)
                .load(R.drawable.default_portrait).into(ivAvatar)
        }

    }

    override fun getFooterLayoutId(): Int {
        return R.layout.progress_item_no_more
    }

    /**
     * The keys are the view types: 101 for friend rows, 104 for the container layout that
     * bindSection fills, and 105 for the tail question rows.
     */
    override fun getLayoutIdMap(): Map<Int, Int?> {
        val mapLayout = HashMap<Int, Int?>()
        mapLayout[101] = R.layout.item_follow
        mapLayout[104] = R.layout.item_container
        mapLayout[105] = R.layout.item_follow_tail
        return mapLayout
    }
}
