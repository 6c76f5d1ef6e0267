/*
 * Builds the earnings screen: a balance card with withdrawal progress, a sign-in grid and a task
 * list. The grid and list are filled from network requests whose JSON replies are parsed with Gson
 * into the backing lists the adapters hold. Signing in and ad tasks first play a rewarded video
 * through AdLoader, then post a reward request. A successful reply adds the returned points to
 * MoneyBalance.balance and opens a dialog; closing that dialog runs five staggered fly-in
 * animations, then refreshes the balance text. The views assigned in initView must exist before
 * initData, onResume or any request callback touches them, and onDestroy cancels the coroutine
 * scope and every animator.
 */
package com.obraren.game.commongamenew.drama.fragment

import android.animation.TypeEvaluator
import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.media.MediaPlayer
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.google.gson.Gson
import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import com.relax.game.business.ad.AdManager
import com.relax.game.data.net.RequestNetData
import com.relax.game.utils.util.DensityUtil
import com.obraren.game.commongamenew.R
import com.obraren.game.commongamenew.StringDecoder
import com.obraren.game.commongamenew.drama.activity.MineActivity
import com.obraren.game.commongamenew.drama.activity.WithdrawActivity
import com.obraren.game.commongamenew.drama.ad.AdLoader
import com.obraren.game.commongamenew.drama.adapter.SignAdapter
import com.obraren.game.commongamenew.drama.adapter.TaskAdapter
import com.obraren.game.commongamenew.drama.data.SignDataBean
import com.obraren.game.commongamenew.drama.data.SignItem
import com.obraren.game.commongamenew.drama.data.SignRewardBean
import com.obraren.game.commongamenew.drama.data.TaskDataBean
import com.obraren.game.commongamenew.drama.data.TaskItem
import com.obraren.game.commongamenew.drama.data.TaskRewardBean
import com.obraren.game.commongamenew.drama.dialog.SignRewardDialog
import com.obraren.game.commongamenew.drama.dialog.TaskRewardDialog
import com.obraren.game.commongamenew.drama.model.LotteryViewModel
import com.obraren.game.commongamenew.drama.widget.HorizontalProgressView
import com.obraren.game.commongamenew.drama.widget.RedRewardFlyView

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

import unnamed.AdSwitch
import unnamed.EventMessage
import unnamed.MoneyBalance
import unnamed.MoneyFormatter
import unnamed.ResponseCallback
import unnamed.StatTracker

/**
 * @Desc 赚钱页面
 */
class EarnFragment(delay:Boolean? = false) : BaseFragment(R.layout.fragment_earn,delay) {

    /**
     * Main-dispatcher scope used only for the delayed balance-text refresh in playRewardAnim; it
     * is cancelled in onDestroy so a pending refresh cannot write to a destroyed view.
     */
    private val appScope = CoroutineScope(Dispatchers.Main)
    private lateinit var mTvMoneyRemain: TextView
    private lateinit var mIvRedpacket: ImageView
    private lateinit var mTvWithdrawRemain: TextView
    private lateinit var mProgressView: HorizontalProgressView
    private lateinit var mRcySign: RecyclerView
    private lateinit var mSignAdapter: SignAdapter
    /**
     * The same list instance is handed to SignAdapter, so callbacks must clear and refill it in
     * place and then notify; assigning a new list would leave the adapter showing stale items.
     */
    private val mSignList = mutableListOf<SignItem>()
    private lateinit var mBtnSign: View
    private lateinit var mTvTaskAdTips: TextView
    private lateinit var mRcyTask: RecyclerView
    private lateinit var mTaskAdapter: TaskAdapter
    /**
     * Shared with TaskAdapter the same way as mSignList, so it is refilled in place, never
     * replaced.
     */
    private val mTaskList = mutableListOf<TaskItem>()

    /**
     * Resolved lazily on first access, which happens in initView when the lottery result observer
     * is registered.
     */
    private val mLotteryViewModel: LotteryViewModel by lazy {
        getActivityScopeViewModel(LotteryViewModel::class.java)
    }

    /**
     * The two requests complete asynchronously in no fixed order, while getWithdrawData reads
     * MoneyBalance and writes the views synchronously.
     */
    override fun initData() {
        getSignData()
        getTaskData()
        getWithdrawData()
    }

    // 奖励飞行动画起点、终点
    private lateinit var mRewardAnimStartPoint: PointF
    /**
     * Both points are assigned only inside the post block in initView, so playRewardAnim needs
     * that block to have run first or the lateinit read throws.
     */
    private lateinit var mRewardAnimEndPoint: PointF
    /**
     * Holds the five fly views; position i is moved by the animator created with animIndex i.
     */
    private val mRewardFlyViewList = mutableListOf<RedRewardFlyView>()
    /**
     * Animators of the current reward burst, kept so onDestroy can cancel them; cleared at the
     * start of each burst.
     */
    private val mRewardFlyAnimList = mutableListOf<ValueAnimator>()

    override fun initView() {
        view?.let { view ->

            // 我的收益
            view.findViewById<TextView>(R.id.btn_mine).let { tv ->
                tv.paint.flags = Paint.UNDERLINE_TEXT_FLAG
                // Redraws the label so the underline flag set on its paint takes effect.
                tv.invalidate()

                tv.setOnClickListener {
                    startActivity(Intent(requireActivity(), MineActivity::class.java))
                }
            }

            // 提现卡片
            val layoutWithdraw = view.findViewById<QMUIConstraintLayout>(R.id.layout_withdraw)
            // 签到卡片
            val layoutSign = view.findViewById<QMUIConstraintLayout>(R.id.layout_sign)

            // 卡片圆角、阴影
            layoutWithdraw.let { layout ->
                layout.radius = DensityUtil.dp2px(requireContext(), 10)
                // Radius and elevation are given in dp and converted to pixels; the two cards
                // differ only in shadow alpha, 0.4 against 0.55.
                layout.setShadowElevation(DensityUtil.dp2px(requireContext(), 7))
                layout.setShadowColor(Color.parseColor(StringDecoder.decode("")))
                layout.setShadowAlpha(0.4f)
            }
            layoutSign.let { layout ->
                layout.radius = DensityUtil.dp2px(requireContext(), 10)
                layout.setShadowElevation(DensityUtil.dp2px(requireContext(), 7))
                layout.setShadowColor(Color.parseColor(StringDecoder.decode("")))
                layout.setShadowAlpha(0.55f)
            }

            mTvMoneyRemain = view.findViewById<TextView>(R.id.tv_money_remain)
            mTvWithdrawRemain = view.findViewById<TextView>(R.id.tv_withdraw_remain)
            mProgressView = view.findViewById<HorizontalProgressView>(R.id.progress_view)
            mIvRedpacket = view.findViewById<ImageView>(R.id.iv_redpacket)
            val rewardViewFly1 = view.findViewById<RedRewardFlyView>(R.id.reward_fly1)
            val rewardViewFly2 = view.findViewById<RedRewardFlyView>(R.id.reward_fly2)
            val rewardViewFly3 = view.findViewById<RedRewardFlyView>(R.id.reward_fly3)
            val rewardViewFly4 = view.findViewById<RedRewardFlyView>(R.id.reward_fly4)
            val rewardViewFly5 = view.findViewById<RedRewardFlyView>(R.id.reward_fly5)
            // 使用容器列表配合动画数据对象列表的索引对控件进行操作
            mRewardFlyViewList.add(rewardViewFly1)
            mRewardFlyViewList.add(rewardViewFly2)
            mRewardFlyViewList.add(rewardViewFly3)
            mRewardFlyViewList.add(rewardViewFly4)
            mRewardFlyViewList.add(rewardViewFly5)

            // 获取坐标等数据
            mIvRedpacket.post {
                // Inside post the root view has been laid out, so its width and height are real
                // rather than 0; a 1080×1920 root gives a start point of (540, 960), its centre.
                mRewardAnimStartPoint = PointF(view.width / 2.0f, view.height / 2.0f)
                mRewardAnimEndPoint = PointF(
                    DensityUtil.dp2px(requireContext(), 29).toFloat(),
                    DensityUtil.dp2px(requireContext(), 85).toFloat()
                )
            }

            mTvTaskAdTips = view.findViewById<TextView>(R.id.tv_ad_tips)

            // Opens the withdrawal screen and records a stat event.
            view.findViewById<View>(R.id.btn_withdraw).setOnClickListener {
                // 提现逻辑
                startActivity(Intent(requireContext(), WithdrawActivity::class.java))
                StatTracker.trackStatusMoney(StringDecoder.decode(""), StringDecoder.decode(""))
            }

            mBtnSign = view.findViewById<View>(R.id.btn_sign)
            // Records a stat event, then only when AdSwitch.isEnabled() returns false loads a
            // rewarded video; signing in and the lottery refresh happen only on onSuccess, with
            // the ad's ecpm forwarded, and a failed ad leaves the button enabled and changes
            // nothing.
            mBtnSign.setOnClickListener {
                // 签到逻辑
                StatTracker.trackStatusMoney(StringDecoder.decode(""), StringDecoder.decode(""))

                if (!AdSwitch.isEnabled()) { // 启用广告
                    AdLoader.loadVideoAd(
                        requireActivity(),
                        StringDecoder.decode(""),
                        object :
                            AdLoader.AdCallback {
                            override fun onSuccess(ecpm: Int?) {
                                // 签到
                                sign(ecpm)
                                getLotteryProgressData()
                            }

                            override fun onFailed() {

                            }
                        })
                }

            }

            // 签到列表
            mRcySign = view.findViewById<RecyclerView>(R.id.rcy_sign)
            // Four columns; the day-7 entry gets itemType 1 in the callbacks so the adapter can
            // lay it out differently.
            val staggeredGridLayoutManager = StaggeredGridLayoutManager(4, RecyclerView.VERTICAL)
            mRcySign.layoutManager = staggeredGridLayoutManager
            mSignAdapter = SignAdapter(mSignList)
            mRcySign.adapter = mSignAdapter
            mRcySign.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    // Every item gets 5dp on each side, so neighbouring items end up 10dp apart.
                    outRect.set(
                        DensityUtil.dp2px(requireContext(), 5),
                        DensityUtil.dp2px(requireContext(), 5),
                        DensityUtil.dp2px(requireContext(), 5),
                        DensityUtil.dp2px(requireContext(), 5)
                    )

                }
            })

            // 任务列表
            mRcyTask = view.findViewById<RecyclerView>(R.id.rcy_task)
            mRcyTask.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
            mTaskAdapter = TaskAdapter(mTaskList)
            mRcyTask.adapter = mTaskAdapter
            // Child clicks are registered only for btn_task, and the listener below checks the id
            // again before acting.
            mTaskAdapter.addChildClickViewIds(R.id.btn_task)
            mTaskAdapter.setOnItemChildClickListener { adapter, view, position ->
                val task = adapter.getItem(position) as TaskItem
                if (view.id == R.id.btn_task) {
                    // 执行任务
                    handleTask(task)
                }
            }
        }

        // 抽奖进度观察
        mLotteryViewModel.lotteryResult.observe(this) {
        }
    }

    /**
     * Called after each successful rewarded ad so the view model re-requests lottery progress.
     */
    private fun getLotteryProgressData() {
        mLotteryViewModel.requestLotteryProgressData()
    }

    /**
     * The reply counts as success only when its status code is in 200..299 and its data field is
     * non-blank; that field is itself JSON and is parsed into SignDataBean. A failed or empty
     * reply leaves the grid and the button as they were.
     */
    private fun getSignData() {
        val param = JSONObject()
        param.put(StringDecoder.decode(""), StringDecoder.decode(""))
        RequestNetData.request(
            param,
            object : ResponseCallback {
                override fun callback(response: JSONObject) {
                    // optInt yields 0 for a missing key, which falls outside 200..299 and is
                    // treated as failure.
                    val isSuccess = response.optInt(StringDecoder.decode("")) in 200..299
                    val data = response.optString(StringDecoder.decode(""), "")
                    if (isSuccess && data.isNotBlank()) {
                        // 数据刷新
                        val signDataBean = Gson().fromJson(data, SignDataBean::class.java)
                        signDataBean?.data?.let { signData ->
                            val signList = signData.signList ?: mutableListOf()
                            mSignList.clear()
                            signList.forEach {
                                // Day 7 maps to type 1 and days 1 to 6 to type 0, so only the last
                                // day of the week is drawn with the special item type.
                                it.itemType = if (it.day == 7) 1 else 0
                                mSignList.add(it)
                            }
                            mSignAdapter.notifyDataSetChanged()
                            // 能否签到
                            mBtnSign.isEnabled = !signData.isTodaySign
                        }
                    }
                }
            })
    }

    /**
     * Same request-and-parse shape as getSignData, but fills the task list and rewrites the
     * remaining-ad-count hint.
     */
    private fun getTaskData() {
        val param = JSONObject()
        param.put(StringDecoder.decode(""), StringDecoder.decode(""))
        RequestNetData.request(
            param,
            object : ResponseCallback {
                override fun callback(response: JSONObject) {
                    val isSuccess = response.optInt(StringDecoder.decode("")) in 200..299
                    val data = response.optString(StringDecoder.decode(""), "")
                    if (isSuccess && data.isNotBlank()) {
                        // 数据刷新
                        val taskData = Gson().fromJson(data, TaskDataBean::class.java)
                        taskData?.data?.let {
                            val taskList = it.taskList ?: mutableListOf()
                            mTaskList.clear()
                            mTaskList.addAll(taskList)
                            mTaskAdapter.notifyDataSetChanged()
                            // 只要刷新了任务数据，都显示剩余次数提示
                            mTvTaskAdTips.visibility = View.VISIBLE
                            // Takes remainingTimes from the first task of type 1; if no such task
                            // exists the hint shows 0.
                            val adCount = taskList.find { it.taskType == 1 }?.remainingTimes ?: 0
                            val spannableString =
                                SpannableString("${StringDecoder.decode("")}${adCount}${StringDecoder.decode("")}")
                            // Colours the characters from index 4 up to, but not including, length
                            // - 5; setSpan throws if that end falls below the start.
                            spannableString.setSpan(
                                ForegroundColorSpan(Color.parseColor(StringDecoder.decode(""))),
                                4,
                                spannableString.length - 5,
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                            )
                            mTvTaskAdTips.text = spannableString
                        }
                    }
                }
            })
    }

    /**
     * Balance is stored in coins and shown in currency units with two decimals: balance 2500 with
     * coinsPerYuan 10000 shows 0.25. Below the threshold, progress is balance / threshold, so 2500
     * of 10000 gives 0.25, and the remaining amount is (10000 - 2500) / 10000 = 0.75.
     */
    private fun getWithdrawData() {
        mTvMoneyRemain.text = MoneyFormatter.format(MoneyBalance.balance.toDouble() / MoneyBalance.coinsPerYuan, 2)
        if (MoneyBalance.balance >= MoneyBalance.withdrawThreshold) {
            // 到达提现门槛
            mTvWithdrawRemain.visibility = View.GONE
            mProgressView.visibility = View.GONE
        } else {
            // 进度条显示比例
            mProgressView.progress = MoneyBalance.balance.toFloat() / MoneyBalance.withdrawThreshold
            // 距离门槛多少钱
            val remainMoney =
                (MoneyBalance.withdrawThreshold - MoneyBalance.balance.toDouble()) / MoneyBalance.coinsPerYuan
            mTvWithdrawRemain.text =
                "${StringDecoder.decode("")}${MoneyFormatter.format(remainMoney, 2)}"
        }
    }

    /**
     * Type 1 runs the rewarded-ad claim, like the sign button. Type 2 either posts
     * EventMessage(1000, 1) on the default EventBus when state is 0 or claims the reward without
     * an ecpm when state is 1. Any other type or state does nothing beyond the stat event.
     */
    private fun handleTask(task: TaskItem) {
        when (task.taskType) {
            1 -> { // 广告领取红包
                StatTracker.trackStatusMoney(StringDecoder.decode(""), StringDecoder.decode(""))

                if (!AdSwitch.isEnabled()) { // 启用广告
                    AdLoader.loadVideoAd(
                        requireActivity(),
                        StringDecoder.decode(""),
                        object :
                            AdLoader.AdCallback {
                            override fun onSuccess(ecpm: Int?) {
                                // 任务领取
                                taskReward(task.taskType, ecpm)
                                getLotteryProgressData()
                            }

                            override fun onFailed() {

                            }
                        })
                }
            }

            2 -> {
                StatTracker.trackStatusMoney(StringDecoder.decode(""), StringDecoder.decode(""))

                when (task.state) {
                    0 -> {
                        // Only posts the event; this fragment does not change any task state here.
                        EventBus.getDefault().post(EventMessage(1000, 1))
                    }

                    1 -> {
                        // 任务领取
                        taskReward(task.taskType)
                    }
                }
            }
        }
    }

    /**
     * Returns early when isRunning is false or MediaPlayer.create returns null; each call creates
     * its own player, which releases itself when playback completes.
     */
    private fun playCoinSound() {
        if (!isRunning) return
        val mediaPlayer = MediaPlayer.create(context, R.raw.coin) ?: return
        mediaPlayer.setOnCompletionListener { it.release() }
        mediaPlayer.start()
    }

    /**
     * Five animators of 300 ms start at 0, 60, 120, 180 and 240 ms, so the last one lands at 540
     * ms, the same delay after which the balance text is refreshed. The balance was already
     * increased before the dialog opened, so the text shows the new total.
     */
    private fun playRewardAnim(reward: Int) {
        // 全部红包动画执行
        mRewardFlyAnimList.clear()
        playSingleRewardAnim(0, 300, 0, mRewardAnimStartPoint, mRewardAnimEndPoint)
        playSingleRewardAnim(1, 300, 60, mRewardAnimStartPoint, mRewardAnimEndPoint)
        playSingleRewardAnim(2, 300, 120, mRewardAnimStartPoint, mRewardAnimEndPoint)
        playSingleRewardAnim(3, 300, 180, mRewardAnimStartPoint, mRewardAnimEndPoint)
        playSingleRewardAnim(4, 300, 240, mRewardAnimStartPoint, mRewardAnimEndPoint)
        appScope.launch {
            delay(540)
            mTvMoneyRemain.text =
                MoneyFormatter.format(MoneyBalance.balance.toDouble() / MoneyBalance.coinsPerYuan, 2)
        }
        playCoinSound()
    }

    private fun playSingleRewardAnim(
        animIndex: Int,
        duration: Long,
        startDelay: Long,
        start: PointF,
        end: PointF
    ) {
        // Linear interpolation between the two points on the eased fraction: halfway from (540,
        // 960) to (87, 255) gives (313.5, 607.5).
        val valueAnimator = ValueAnimator.ofObject(TypeEvaluator<PointF> { fraction, startValue, endValue ->
            // 这个lambda返回的就是估算的属性动画的数值
            PointF(
                startValue.x + (endValue.x - startValue.x) * fraction,
                startValue.y + (endValue.y - startValue.y) * fraction
            )
        }, start, end)

        mRewardFlyAnimList.add(animIndex, valueAnimator)
        valueAnimator.interpolator = AccelerateDecelerateInterpolator()
        // x and y are the view's top-left corner, so that corner travels from start to end. Scale
        // shrinks from 1.5 to 1.0, and alpha rises from 0 to 1 over the first tenth, stays at 1,
        // then drops to 0 at the end so the view disappears on arrival. At fraction 0.05 the view
        // has alpha 0.5 and scale 1.475.
        valueAnimator.addUpdateListener {
            // 动态修改view
            val currentPoint = it.animatedValue as PointF
            // 动画迁移百分比
            val progress = it.animatedFraction
            // 获取容器中的第几个view
            val rewardFlyView = mRewardFlyViewList[animIndex]
            // 更新view的位置
            rewardFlyView.x = currentPoint.x
            rewardFlyView.y = currentPoint.y
            // 更新缩放
            rewardFlyView.scaleX = 1.5f - 0.5f * progress
            rewardFlyView.scaleY = 1.5f - 0.5f * progress

            // 更新透明度
            if (progress < 0.1) {
                rewardFlyView.alpha = progress * 10f
            } else if (progress < 1f) {
                rewardFlyView.alpha = 1f
            } else {
                rewardFlyView.alpha = 0f
                // 动画结束
            }
        }
        valueAnimator.duration = duration
        // 延迟执行
        valueAnimator.startDelay = startDelay
        valueAnimator.start()
    }

    /**
     * The reward arrives in coins and is shown converted with two decimals; both dialog callbacks
     * start the same animation, so it plays however the dialog is closed.
     */
    private fun showSignRewardDialog(serialDay: Int, reward: Int) {
        val rewardString = MoneyFormatter.format(reward.toDouble() / MoneyBalance.coinsPerYuan, 2)
        val dialog = SignRewardDialog(requireActivity(), serialDay, rewardString)
        dialog.show()
        dialog.setDialogListener({
            // 执行金额增加动画
            playRewardAnim(reward)
        }, {
            // 执行金额增加动画
            playRewardAnim(reward)
        })
    }

    /**
     * Same conversion and animation wiring as showSignRewardDialog, without the day count.
     */
    private fun showTaskRewardDialog(reward: Int) {
        val rewardString = MoneyFormatter.format(reward.toDouble() / MoneyBalance.coinsPerYuan, 2)
        val dialog = TaskRewardDialog(requireActivity(), rewardString)
        dialog.show()
        dialog.setDialogListener({
            // 执行金额增加动画
            playRewardAnim(reward)
        }, {
            // 执行金额增加动画
            playRewardAnim(reward)
        })
    }

    /**
     * ecpm goes into the body only when it is non-null. In the reply, the whole grid is rebuilt
     * and the days marked isSign are counted for the dialog: three signed entries show 3. Points
     * are added to the local balance, and the dialog shown, only when the reply says today is
     * signed.
     */
    private fun sign(ecpm: Int? = null) {
        val param = JSONObject()
        val body = JSONObject()
        ecpm?.let { body.put(StringDecoder.decode(""), it) }
        param.put(StringDecoder.decode(""), body)
        param.put(StringDecoder.decode(""), StringDecoder.decode(""))
        RequestNetData.request(
            param,
            object : ResponseCallback {
                override fun callback(response: JSONObject) {
                    val isSuccess = response.optInt(StringDecoder.decode("")) in 200..299
                    val data = response.optString(
                        StringDecoder.decode(""),
                        ""
                    )
                    if (isSuccess && data.isNotBlank()) {
                        val signRewardData = Gson().fromJson(data, SignRewardBean::class.java)
                        // 数据刷新
                        signRewardData?.data?.let { signData ->
                            val signList = signData.signList ?: mutableListOf()
                            mSignList.clear()
                            // Counts every signed entry in the returned list, whether or not the
                            // signed days are consecutive.
                            var signCount = 0 // 计算签到次数，弹窗中体现
                            signList.forEach {
                                it.itemType = if (it.day == 7) 1 else 0
                                mSignList.add(it)
                                if (it.isSign) signCount++
                            }
                            mSignAdapter.notifyDataSetChanged()
                            // 能否签到
                            mBtnSign.isEnabled = !signData.isTodaySign

                            if (signData.isTodaySign) {
                                // 只有签到成功了才显示
                                MoneyBalance.balance += signData.rewardPoint
                                showSignRewardDialog(signCount, signData.rewardPoint)
                            }
                        }
                    }
                }
            })
    }

    /**
     * Android's JSONObject.put removes the key when the value is null, so the type-2 path, which
     * passes no ecpm, sends a body holding only the task type.
     */
    private fun taskReward(taskType: Int, ecpm: Int? = null) {
        val param = JSONObject()
        param.put(StringDecoder.decode(""), StringDecoder.decode(""))
        param.put(StringDecoder.decode(""),
            JSONObject().put(StringDecoder.decode(""), taskType).put(StringDecoder.decode(""), ecpm)
        )
        RequestNetData.request(
            param, object : ResponseCallback {
                override fun callback(response: JSONObject) {
                    val isSuccess = response.optInt(StringDecoder.decode("")) in 200..299
                    val data = response.optString(
                        StringDecoder.decode(""),
                        ""
                    )
                    if (isSuccess && data.isNotBlank()) {
                        val taskRewardData = Gson().fromJson(data, TaskRewardBean::class.java)
                        // 数据刷新
                        taskRewardData?.data?.let { taskData ->
                            val taskList = taskData.taskList ?: mutableListOf()
                            mTaskList.clear()
                            mTaskList.addAll(taskList)
                            mTaskAdapter.notifyDataSetChanged()
                            // 只要刷新了任务数据，都显示剩余次数提示
                            mTvTaskAdTips.visibility = View.VISIBLE
                            val adCount = taskList.find { it.taskType == 1 }?.remainingTimes ?: 0
                            val spannableString =
                                SpannableString("${StringDecoder.decode("")}${adCount}${StringDecoder.decode("")}")
                            spannableString.setSpan(
                                ForegroundColorSpan(Color.parseColor(StringDecoder.decode(""))),
                                4,
                                spannableString.length - 5,
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                            )
                            mTvTaskAdTips.text = spannableString

                            // 弹窗、数据刷新
                            MoneyBalance.balance += taskData.rewardPoint
                            showTaskRewardDialog(taskData.rewardPoint)
                        }
                    }
                }
            })
    }

    /**
     * Cancelling the scope drops a pending balance refresh. Listeners are removed before cancel so
     * that cancelling cannot run an update that moves views after destruction.
     */
    override fun onDestroy() { // 取消所有奖励飞行动画
        super.onDestroy()
        appScope.cancel()
        mRewardFlyAnimList.forEach { animator ->
            animator.removeAllUpdateListeners()
            animator.removeAllListeners()
            animator.cancel()
        }
    }

    /**
     * Runs only when visibility toggles through show and hide; each time the fragment becomes
     * visible it records an exposure event and preloads two ads.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            // 显示给用户看了
            StatTracker.trackTitleShown(StringDecoder.decode(""))
            // 显示时请求
            AdManager.loadAd(StringDecoder.decode(""), requireActivity())
            AdManager.loadAd(StringDecoder.decode(""), requireActivity())
        }
    }

    /**
     * Re-reads MoneyBalance each time the fragment resumes, so the balance card matches its
     * current values.
     */
    override fun onResume() {
        super.onResume()
        getWithdrawData()
    }
}
