package com.obraren.game.commongamenew.drama.dialog

import android.app.Activity

/**
 * 任务奖励弹窗
 */
class TaskRewardDialog(activity: Activity, rewardString: String) : LotteryRedRewardDialog(activity, rewardString)
