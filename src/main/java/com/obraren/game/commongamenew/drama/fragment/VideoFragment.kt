/*
 * Embeds a short-video feed created by DPSdk as a child fragment and lays a coin-reward layer over
 * it. The reward layer has three parts: a circular turn progress run by TurnHelper, a lottery
 * entry fed by LotteryViewModel, and a withdraw button. Video play, pause and continue callbacks
 * start, pause and resume the turn. TurnHelper and LotteryDialogController report rewards back
 * through callbacks, which launch staggered fly animations toward the money view; each animation
 * refreshes the money text from MoneyBalance when it ends. initView must run before initData and
 * the lifecycle overrides, because it assigns the lateinit helpers and views they use, and it
 * computes the animation end points once layout is done.
 */
package com.obraren.game.commongamenew.drama.fragment

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.graphics.PointF
import android.media.MediaPlayer
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.text.HtmlCompat

import com.bytedance.sdk.dp.DPSdk
import com.bytedance.sdk.dp.DPWidgetDrawParams
import com.bytedance.sdk.dp.IDPAdListener
import com.bytedance.sdk.dp.IDPDrawListener
import com.bytedance.sdk.dp.IDPWidget
import com.relax.game.utils.util.DensityUtil
import com.obraren.game.commongamenew.R
import com.obraren.game.commongamenew.StringDecoder
import com.obraren.game.commongamenew.drama.activity.RewardPointEvaluator
import com.obraren.game.commongamenew.drama.activity.TurnRedPointEvaluator
import com.obraren.game.commongamenew.drama.model.LotteryViewModel
import com.obraren.game.commongamenew.drama.widget.DramaCircleProgressView
import com.obraren.game.commongamenew.drama.widget.RedRewardFlyView
import com.obraren.game.commongamenew.drama.widget.RedpacketFlyView

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

import unnamed.DramaDataCache
import unnamed.DramaPrefs
import unnamed.LotteryDialogController
import unnamed.MoneyBalance
import unnamed.MoneyFormatter
import unnamed.StatTracker
import unnamed.TurnHelper
import unnamed.WithdrawHelper

class VideoFragment @JvmOverloads constructor(delay: Boolean? = false) : BaseFragment(R.layout.fragment_video, delay) {

    /**
     * Both fly animations end at this view's x and y, read once after layout.
     */
    private lateinit var mMoneyView: View
    /**
     * Null when DPSdk.factory() or createDraw returns null; every forwarding call uses a safe
     * call, so the lifecycle hooks then do nothing for the feed.
     */
    private var mDpWidget: IDPWidget? = null
    private lateinit var mTurnHelper: TurnHelper
    private lateinit var mTvEarnMoney: TextView
    private lateinit var mIvRedpacket: ImageView
    private lateinit var mIvFinger: ImageView
    private lateinit var mTvLotteryProgress: TextView
    /**
     * Holds the looping finger hint animator, which is created only while the lottery is ready to
     * spin.
     */
    private var mAnimFinger: ValueAnimator? = null
    private lateinit var mLotteryHelper: LotteryDialogController
    private lateinit var mWithdrawHelper: WithdrawHelper
    /**
     * Set only when the lottery dialog paused a video that was playing, so resumeVideo resumes
     * only a pause it caused itself.
     */
    private var bForcePause: Boolean = false
    private val appScope = CoroutineScope(Dispatchers.Main)
    /**
     * Index i here matches the animator built with index i, and the list order sets the launch
     * order of the staggered fly animations.
     */
    private val mRedPacketFlyViewList = mutableListOf<RedpacketFlyView>()
    private val mRewardFlyViewList = mutableListOf<RedRewardFlyView>()
    /**
     * Both sets are reused for every reward, so their listeners are cleared before each play to
     * stop them piling up.
     */
    private val mRewardAnimatorSet: AnimatorSet
    private val mTurnRedAnimatorSet: AnimatorSet

    private lateinit var mCircleProgressView: DramaCircleProgressView
    private lateinit var mTvCircleProgress: TextView
    private lateinit var mBtnTurnReceive: View
    private val mRedPacketAnimList: MutableList<Animator> = mutableListOf()
    private val mRewardFlyAnimList = mutableListOf<Animator>()
    /**
     * These four points are set only in the task posted from initView; building an animation
     * before that task runs throws UninitializedPropertyAccessException.
     */
    private lateinit var mTurnRedAnimStartPoint: PointF
    private lateinit var mTurnRedAnimEndPoint: PointF
    private lateinit var mRewardAnimStartPoint: PointF
    private lateinit var mRewardAnimEndPoint: PointF
    /**
     * Resolved at activity scope, so the lottery progress it publishes is shared with the host
     * activity.
     */
    private val mLotteryViewModel: LotteryViewModel by lazy { getActivityScopeViewModel(LotteryViewModel::class.java) }
    /**
     * Starts true because no play callback has arrived yet; the lottery pause callback reads it to
     * decide whether there is anything to pause.
     */
    private var bVideoPause = true
    /**
     * Separates the first play, which starts a turn, from later plays, which only resume the
     * running turn.
     */
    private var mTurnStart: Boolean = false
    private var bIsLoad: Boolean = false

    init {
        mRewardAnimatorSet = AnimatorSet()
        mTurnRedAnimatorSet = AnimatorSet()
    }

    override fun initView() {
        // Returns early if there is no view, which leaves every lateinit field unset for the rest
        // of the fragment.
        val rootView = view ?: return
        mMoneyView = rootView.findViewById(R.id.layout_money)
        mIvRedpacket = rootView.findViewById(R.id.iv_redpacket)
        mTvEarnMoney = rootView.findViewById(R.id.tv_earn_money)
        mIvFinger = rootView.findViewById(R.id.iv_finger)
        val redpacketFlyView1 = rootView.findViewById<RedpacketFlyView>(R.id.view_fly1)
        val redpacketFlyView2 = rootView.findViewById<RedpacketFlyView>(R.id.view_fly2)
        val redpacketFlyView3 = rootView.findViewById<RedpacketFlyView>(R.id.view_fly3)
        val redRewardFly1 = rootView.findViewById<RedRewardFlyView>(R.id.reward_fly1)
        val redRewardFly2 = rootView.findViewById<RedRewardFlyView>(R.id.reward_fly2)
        val redRewardFly3 = rootView.findViewById<RedRewardFlyView>(R.id.reward_fly3)
        val redRewardFly4 = rootView.findViewById<RedRewardFlyView>(R.id.reward_fly4)
        val redRewardFly5 = rootView.findViewById<RedRewardFlyView>(R.id.reward_fly5)

        // The views are added in layout id order, so view_fly1 and reward_fly1 launch first with
        // zero delay.
        mRedPacketFlyViewList.add(redpacketFlyView1)
        mRedPacketFlyViewList.add(redpacketFlyView2)
        mRedPacketFlyViewList.add(redpacketFlyView3)
        mRewardFlyViewList.add(redRewardFly1)
        mRewardFlyViewList.add(redRewardFly2)
        mRewardFlyViewList.add(redRewardFly3)
        mRewardFlyViewList.add(redRewardFly4)
        mRewardFlyViewList.add(redRewardFly5)
        // View positions are only known after layout, so the fly paths are computed in a posted task
        mMoneyView.post {
            val x = redpacketFlyView1.x
            val y = redpacketFlyView1.y
            // The turn-red flight starts where the first red packet view sits and ends at the
            // money view.
            mTurnRedAnimStartPoint = PointF(x, y)
            val xEnd = mMoneyView.x
            val yEnd = mMoneyView.y
            mTurnRedAnimEndPoint = PointF(xEnd, yEnd)
            // The reward flight starts at the root centre; for example, a 1080 by 1920 root gives
            // a start point of (540, 960).
            val startX = rootView.width / 2F
            val startY = rootView.height / 2F
            mRewardAnimStartPoint = PointF(startX, startY)
            val endX = mMoneyView.x
            val endY = mMoneyView.y
            mRewardAnimEndPoint = PointF(endX, endY)
        }
        val withdrawView = rootView.findViewById<View>(R.id.btn_withdraw)
        withdrawView.setOnClickListener {
            onWithdrawBtnClick()
            StatTracker.trackStatusMoney(StringDecoder.decode(""), StringDecoder.decode(""))
        }
        mCircleProgressView = rootView.findViewById(R.id.circle_progress_view)
        mTvCircleProgress = rootView.findViewById(R.id.tv_progress)
        // Shows the turn count as current/total, for example 3/10.
        mTvCircleProgress.text = "${DramaDataCache.getCurrentCount()}/${DramaDataCache.getTotalCount()}"
        mBtnTurnReceive = rootView.findViewById(R.id.btn_receive)
        mBtnTurnReceive.setOnClickListener {
            mTurnHelper.receive()
        }
        mCircleProgressView.setOnClickListener {
            // A reward can be received only when the current count equals the total; otherwise a
            // toast is shown and nothing is received.
            if (DramaDataCache.getCurrentCount() == DramaDataCache.getTotalCount()) {
                mTurnHelper.receive()
            } else {
                Toast.makeText(requireContext(), StringDecoder.decode(""), Toast.LENGTH_SHORT).show()
            }
        }
        initDrawFragment()
        mTvLotteryProgress = rootView.findViewById(R.id.tv_lottery_progress)
        mTvLotteryProgress.setOnClickListener {
            onLotteryBtnClick()
            StatTracker.trackStatusMoney(StringDecoder.decode(""), StringDecoder.decode(""))
        }
        val ivLottery = rootView.findViewById<View>(R.id.iv_lottery)
        ivLottery.setOnClickListener {
            onLotteryBtnClick()
            StatTracker.trackStatusMoney(StringDecoder.decode(""), StringDecoder.decode(""))
        }
        // The observer is tied to the fragment itself and skips null results. Each result is also
        // handed to the lottery dialog. For example, currentTimes 5 and nextTargetTimes 5 choose
        // the ready text and the finger hint, while 3 and 5 show a count text and hide the hint.
        // The text is parsed as HTML, so any markup in it is rendered.
        mLotteryViewModel.lotteryResult.observe(this) {
            if (it != null) {
                mLotteryHelper.progressData = it
                val txt = if (it.currentTimes >= it.nextTargetTimes)
                    StringDecoder.decode("") else StringDecoder.decode("") + it.currentTimes + StringDecoder.decode("") + it.nextTargetTimes
                mTvLotteryProgress.text = HtmlCompat.fromHtml(txt, HtmlCompat.FROM_HTML_MODE_LEGACY)
                if (it.currentTimes >= it.nextTargetTimes) {
                    playFingerAnim()
                } else {
                    stopFingerAnim()
                }
            }
        }
        mLotteryHelper = LotteryDialogController(
            requireActivity(), object : LotteryDialogController.Callback {
                override fun onRedReward(pointReward: Int) {
                    // The balance rises at once, but the money text changes only when the fly
                    // animation ends and calls updateMoney.
                    MoneyBalance.balance += pointReward
                    playRewardAnim(pointReward)
                }

                override fun onSpinFinished() {
                    getLotteryProgressData()
                }

                override fun pauseVideo() {
                    // If no video is playing there is nothing to pause, and bForcePause stays
                    // false so resumeVideo does nothing later.
                    if (!bVideoPause) {
                        mDpWidget?.fragment?.onPause()
                        bForcePause = true
                    }
                }

                override fun resumeVideo() {
                    if (bForcePause) {
                        mDpWidget?.fragment?.onResume()
                        bForcePause = false
                    }
                }
            })
        mWithdrawHelper = WithdrawHelper(requireActivity(), object : WithdrawHelper.Callback {
            override fun onComplete() {
                // Only refreshes the displayed amount after a withdraw; the balance itself is not
                // changed here.
                updateMoney()
            }
        })
        mTurnHelper = TurnHelper(
            requireActivity(), mCircleProgressView, object : TurnHelper.Callback {
                override fun onProgressChanged(progress: Float) {
                    mCircleProgressView.setProgress(progress)
                }

                override fun onLotteryProgressRefresh() {
                    getLotteryProgressData()
                }

                override fun onRewardReached(pointReward: Int) {
                    playRewardAnim(pointReward)
                }

                override fun onTurnReset() {
                    // After a reset the receive button is hidden and the label goes back to the
                    // current/total count.
                    mTvCircleProgress.text = "${DramaDataCache.getCurrentCount()}/${DramaDataCache.getTotalCount()}"
                    mBtnTurnReceive.visibility = View.GONE
                }

                override fun onTurnRedReward(pointReward: Int) {
                    // The count is shown first, and then the fly animation starts. A full count
                    // swaps the label for a ready text, shows the receive button and shows the
                    // reward guide instead of starting another turn. Any other count starts the
                    // next turn at once.
                    mTvCircleProgress.text = "${DramaDataCache.getCurrentCount()}/${DramaDataCache.getTotalCount()}"
                    playTurnRedAnim(pointReward)
                    if (DramaDataCache.getCurrentCount() == DramaDataCache.getTotalCount()) {
                        mTvCircleProgress.text = StringDecoder.decode("")
                        mBtnTurnReceive.visibility = View.VISIBLE
                        showNewUserTurnRewardGuide()
                    } else {
                        startTurn()
                    }
                }
            })
    }

    private fun initDrawFragment() {
        // The builder hides the close button, channel name and follow button, and attaches the
        // play-state listener that drives the turn timer.
        val drawParam = DPWidgetDrawParams.obtain()
            .drawChannelType(1)
            .hideClose(true, null)
            .hideChannelName(true).hideFollow(true).listener(object : IDPDrawListener() {
                override fun onDPVideoPlay(map: Map<String, Any>?) {
                    super.onDPVideoPlay(map)
                    bVideoPause = false
                    // On the first play, a count that is already full only shows the receive
                    // button. Any other count starts a turn. Every later play resumes the turn
                    // instead.
                    if (!mTurnStart) {
                        if (DramaDataCache.getCurrentCount() == DramaDataCache.getTotalCount()) {
                            mBtnTurnReceive.visibility = View.VISIBLE
                        } else {
                            startTurn()
                        }
                        mTurnStart = true
                    } else {
                        mTurnHelper.resume()
                    }
                }

                override fun onDPVideoPause(map: Map<String, Any>?) {
                    super.onDPVideoPause(map)
                    // The turn is paused together with the video, so turn progress only advances
                    // while a video plays.
                    mTurnHelper.pause()
                    bVideoPause = true
                }

                override fun onDPVideoContinue(map: Map<String, Any>?) {
                    super.onDPVideoContinue(map)
                    mTurnHelper.resume()
                    bVideoPause = false
                }

                override fun onDPVideoCompletion(map: Map<String, Any>?) {
                    super.onDPVideoCompletion(map)
                }

                override fun onDPPageChange(position: Int, map: Map<String, Any>?) {
                    super.onDPPageChange(position, map)
                }
            }).adListener(object : IDPAdListener() {
                override fun onDPAdShow(map: Map<String, Any>?) {
                    super.onDPAdShow(map)
                }
            })
        // Nothing is attached when the factory or the widget fragment is null.
        mDpWidget = DPSdk.factory()?.createDraw(drawParam)
        mDpWidget?.fragment?.run {
            // The host's current visibility hint is copied before attaching, so the feed starts in
            // the same visible state as this fragment.
            userVisibleHint = this@VideoFragment.userVisibleHint
            // commitAllowingStateLoss lets the transaction go through even when it runs after the
            // host state was saved.
            this@VideoFragment.childFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, this)
                .commitAllowingStateLoss()
        }
    }

    private fun onLotteryBtnClick() {
        mLotteryHelper.showLottery()
    }

    private fun onWithdrawBtnClick() {
        mWithdrawHelper.showWithdraw()
    }

    override fun initData() {
        // The new-user guide is shown only when the balance can be withdrawn and the new-user
        // guide flag is set; every other case gets the normal turn guide. mTurnHelper must already
        // be built by initView.
        if (MoneyBalance.isWithdrawable() && DramaPrefs.isNewUserTurnGuide()) {
            showNewUserTurnGuide()
        } else {
            showTurnGuide()
        }
        updateView()
    }

    private fun showNewUserTurnGuide() {
        mTurnHelper.showNewUserTurnGuide()
    }

    private fun startTurn() {
        mTurnHelper.startTurn()
    }

    private fun showTurnGuide() {
        mTurnHelper.showTurnGuide()
    }

    private fun showNewUserTurnRewardGuide() {
        mTurnHelper.showNewUserTurnRewardGuide()
    }

    private fun updateMoney() {
        // Coins are turned into currency by dividing by coinsPerYuan and then formatted with 2 as
        // the digit count; for example, 12345 coins at 10000 per yuan gives 1.2345 before
        // formatting.
        mTvEarnMoney.text = "${MoneyFormatter.format(MoneyBalance.balance / MoneyBalance.coinsPerYuan.toDouble(), 2)}${StringDecoder.decode("")}"
    }

    private fun playTurnRedAnim(rewardPoint: Int) {
        // Every red packet view shows the same amount, which is the reward converted the same way
        // as the balance.
        mRedPacketFlyViewList.forEach { view ->
            view.setText(MoneyFormatter.format(rewardPoint / MoneyBalance.coinsPerYuan.toDouble(), 2))
        }
        val size = mRedPacketFlyViewList.size
        // Cleared before rebuilding so the set receives only this round's animators.
        mRedPacketAnimList.clear()
        if (size > 0) {
            for (i in 0 until size) {
                mRedPacketAnimList.add(getSingleTurnRedAnim(i))
            }
        }
        // Every animator starts together, and each one's own startDelay produces the stagger.
        mTurnRedAnimatorSet.playTogether(mRedPacketAnimList)
        mTurnRedAnimatorSet.removeAllListeners()
        mTurnRedAnimatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator?) {
                playCoinSound()
            }

            override fun onAnimationEnd(animation: Animator?) {
                // The money text is refreshed only here, after the flight lands on the money view.
                updateMoney()
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationRepeat(animation: Animator?) {
            }

        })
        mTurnRedAnimatorSet.start()
    }

    private fun playRewardAnim(rewardPoint: Int) {
        val size = mRewardFlyViewList.size
        mRewardFlyAnimList.clear()
        if (size > 0) {
            for (i in 0 until size) {
                mRewardFlyAnimList.add(getSingleRewardAnim(i))
            }
        }
        mRewardAnimatorSet.playTogether(mRewardFlyAnimList)
        mRewardAnimatorSet.removeAllListeners()
        mRewardAnimatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator?) {
                playCoinSound()
            }

            override fun onAnimationEnd(animation: Animator?) {
                updateMoney()
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationRepeat(animation: Animator?) {
            }

        })
        mRewardAnimatorSet.start()
    }

    private fun playCoinSound() {
        // Returns without sound while isRunning is false.
        if (!isRunning) {
            return
        }
        // create returns null when the player cannot be made, and the method then returns
        // silently. Each call makes its own player, which is released when playback completes, so
        // overlapping rewards can play overlapping sounds.
        val mediaPlayer = MediaPlayer.create(requireContext(), R.raw.coin) ?: return
        mediaPlayer.setOnCompletionListener { it.release() }
        mediaPlayer.start()
    }

    private fun getSingleTurnRedAnim(index: Int): Animator {
        // The 600 ms step is split evenly by view count; for example, 3 views give delays of 0,
        // 200 and 400 ms. The size is never zero here, because the method is only called for
        // indexes below the size.
        val delay = (600L / mRedPacketFlyViewList.size) * index
        val evaluator = TurnRedPointEvaluator()
        val animator: ValueAnimator =
            ValueAnimator.ofObject(evaluator, mTurnRedAnimStartPoint, mTurnRedAnimEndPoint)
        mRedPacketAnimList.add(index, animator)
        animator.interpolator = AccelerateDecelerateInterpolator()
        animator.addUpdateListener { valueAnimator ->
            val point = valueAnimator.animatedValue as PointF
            val fraction = valueAnimator.animatedFraction
            val view = mRedPacketFlyViewList[index]
            view.x = point.x
            view.y = point.y
            // The scale shrinks linearly from 1.5 at the start to 1.0 at the end of the flight.
            val scale = -0.5F * fraction + 1.5f
            view.scaleX = scale
            view.scaleY = scale
            // The view fades in over the first tenth of the flight (fraction 0.05 gives alpha
            // 0.5), stays opaque, and is hidden once the flight is complete.
            if (fraction < 0.1) {
                view.alpha = fraction * 10.0f
            } else if (fraction >= 1.0f) {
                view.alpha = 0.0f
            } else {
                view.alpha = 1.0f
            }
        }
        animator.duration = 600L
        animator.startDelay = delay
        return animator
    }

    private fun getSingleRewardAnim(index: Int): Animator {
        // With 5 reward views the step is 120 ms, so the delays are 0, 120, 240, 360 and 480 ms,
        // and the last flight ends 1080 ms after the start.
        val delay = (600L / mRewardFlyViewList.size) * index
        val evaluator = RewardPointEvaluator()
        val animator: ValueAnimator =
            ValueAnimator.ofObject(evaluator, mRewardAnimStartPoint, mRewardAnimEndPoint)
        animator.interpolator = AccelerateDecelerateInterpolator()
        animator.addUpdateListener { valueAnimator ->
            val point = valueAnimator.animatedValue as PointF
            val fraction = valueAnimator.animatedFraction
            val view = mRewardFlyViewList[index]
            view.x = point.x
            view.y = point.y
            val scale = -0.5F * fraction + 1.5f
            view.scaleX = scale
            view.scaleY = scale
            if (fraction < 0.1) {
                view.alpha = fraction * 10.0f
            } else if (fraction >= 1.0f) {
                view.alpha = 0.0f
            } else {
                view.alpha = 1.0f
            }
        }
        animator.duration = 600L
        animator.startDelay = delay
        return animator
    }

    private fun playFingerAnim() {
        // The visibility check keeps a second infinite animator from being created while one is
        // already running.
        if (mIvFinger.visibility == View.VISIBLE) return
        mIvFinger.visibility = View.VISIBLE
        // The finger moves diagonally from 15 dp back to 0, reversing every 350 ms without end,
        // until stopFingerAnim cancels it.
        mAnimFinger = ValueAnimator.ofInt(DensityUtil.dp2px(requireContext(), 15), 0)
        mAnimFinger?.duration = 350
        mAnimFinger?.repeatMode = ValueAnimator.REVERSE
        mAnimFinger?.repeatCount = ValueAnimator.INFINITE
        mAnimFinger?.interpolator = LinearInterpolator()
        mAnimFinger?.addUpdateListener {
            val value = it.animatedValue as Int
            mIvFinger.translationX = value.toFloat()
            mIvFinger.translationY = value.toFloat()
        }
        mAnimFinger?.start()
    }

    private fun stopFingerAnim() {
        // The animator is cancelled and its listeners are removed, but the field is kept;
        // playFingerAnim builds a new one next time.
        mIvFinger.visibility = View.GONE
        if (mAnimFinger != null) {
            mAnimFinger?.cancel()
            mAnimFinger?.removeAllUpdateListeners()
            mAnimFinger?.removeAllListeners()
        }
    }

    private fun updateView() {
        // Shows the same balance conversion as updateMoney plus the turn count, for the first
        // display after initData.
        mTvEarnMoney.text = "${MoneyFormatter.format(MoneyBalance.balance / MoneyBalance.coinsPerYuan.toDouble(), 2)}${StringDecoder.decode("")}"
        mTvCircleProgress.text = "${DramaDataCache.getCurrentCount()}/${DramaDataCache.getTotalCount()}"
    }

    override fun onDestroy() {
        super.onDestroy()
        // Listeners are removed before cancel, because cancel also fires onAnimationEnd, which
        // would otherwise call updateMoney during teardown.
        mRedPacketAnimList.forEach {
            val animator = (it as ValueAnimator)
            animator.removeAllUpdateListeners()
            animator.removeAllListeners()
            animator.cancel()
        }
        mRewardFlyAnimList.forEach {
            val animator = (it as ValueAnimator)
            animator.removeAllUpdateListeners()
            animator.removeAllListeners()
            animator.cancel()
        }
        mTurnRedAnimatorSet.removeAllListeners()
        mTurnRedAnimatorSet.cancel()
        mRewardAnimatorSet.removeAllListeners()
        mRewardAnimatorSet.cancel()
        stopFingerAnim()
    }

    override fun onResume() {
        super.onResume()
        // The embedded feed fragment is told about resume and pause directly, keeping its playback
        // in step with this fragment.
        mDpWidget?.fragment?.onResume()
    }

    override fun onPause() {
        super.onPause()
        mDpWidget?.fragment?.onPause()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The visibility hint is passed to the feed fragment so that it knows whether this page is
        // the one the user sees.
        mDpWidget?.fragment?.setUserVisibleHint(isVisibleToUser)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        mDpWidget?.fragment?.onHiddenChanged(hidden)
        // Showing the page records a view event, while hiding it releases the TurnHelper.
        if (!hidden) {
            StatTracker.trackTitleShown(StringDecoder.decode(""))
        }
        if (hidden) {
            mTurnHelper.release()
        }
    }

    private fun getLotteryProgressData() {
        // The result comes back through the lotteryResult observer set up in initView, which
        // updates the label and the finger hint.
        mLotteryViewModel.requestLotteryProgressData()
    }
}
