/*
 * A Serializable material: its text, pictures or video, order, time, catalog, share record, review
 * state and member days.
 */
package com.evroren.materialspace.bean

import java.io.Serializable

/** A material: its text with pictures or a video. */
data class MomentItem(
    var material_id: String = "",
    var text: String? = null,
    val pics: List<Pic>? = null,
    val videoInfo: VideoInfo? = null,
    var sequence: Int = 0,
    var create_time: Long = 0,
    var cate: String? = null,
    var share_log: ShareLog? = null,
    /** 1 waiting for review, 2 approved, 3 rejected */
    var state: Int = 0,
    var member_days: Int = 0
) : Serializable {
    /**
     * The nested types are Serializable too; a field value that is not serializable would make
     * writing the whole item throw.
     */
    data class Pic(var url: String? = null) : Serializable

    /**
     * Holds the names and suffixes of the video and its thumbnail, plus a thumbnail URL.
     */
    data class VideoInfo(
        var video: String? = null,
        var thumb: String? = null,
        var video_suffix: String? = null,
        var thumb_suffix: String? = null,
        var thumb_url: String? = null
    ) : Serializable

    /** type 1 added, 2 shared */
    data class ShareLog(var type: Int = 0, var timestamp: Long = 0) : Serializable
}
