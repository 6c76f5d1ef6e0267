package com.obraren.game.commongamenew.drama.dialog

import android.app.Activity

/**
 * 解锁剧集后的红包奖励弹窗
 */
class UnlockRedpacketDialog(activity: Activity, rewardString: String) : LotteryRedRewardDialog(activity, rewardString)
