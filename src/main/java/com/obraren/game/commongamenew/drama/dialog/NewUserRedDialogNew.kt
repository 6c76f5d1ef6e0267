package com.obraren.game.commongamenew.drama.dialog

import android.app.Activity

/**
 * 新用户红包弹窗（详情页新流程）：开红包 / 关闭，与首页的相同
 */
class NewUserRedDialogNew(activity: Activity) : NewUserRedDialog(activity)
