package com.evroren.materialspace.bean

/** The invite round in progress: how many of how many, and the reward. */
class HomeInviteProgress(
    var target: Int = 0,
    var current: Int = 0,
    var award_days: Int = 0
)
