/*
 * Hosts a short-drama player screen that embeds either a DPSdk drama-detail widget or a KsAdSDK
 * tube page, depending on the drama's video source, and layers rewards on top: a coin balance,
 * lottery progress, episode unlocking through rewarded video ads, and a new-user red packet and
 * withdraw sequence. onCreate builds the views and the player first, then initData issues network
 * requests that need mCurrentDrama to be set already. Player callbacks feed shared flags
 * (bVideoPause, bForcePause) and the episode unlock set, and dialogs read them to pause, resume or
 * block playback. Balance changes go through MoneyBalance and are shown with updateMoney or the
 * coin fly animation.
 */
package com.obraren.game.commongamenew.drama.activity

import android.animation.ValueAnimator
import android.app.Activity
import android.graphics.PointF
import android.graphics.Rect
import android.media.MediaPlayer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.BarUtils
import com.bytedance.sdk.dp.DPDrama
import com.bytedance.sdk.dp.DPSdk
import com.bytedance.sdk.dp.DPWidgetDramaDetailParams
import com.bytedance.sdk.dp.IDPDramaListener
import com.bytedance.sdk.dp.IDPWidget
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsContentPage
import com.kwad.sdk.api.KsScene
import com.kwad.sdk.api.KsTubePage
import com.kwad.sdk.api.tube.KSTubeChannelData
import com.kwad.sdk.api.tube.KSTubeParam
import com.relax.game.business.ad.AdManager
import com.relax.game.data.net.RequestNetData
import com.relax.game.utils.util.DensityUtil
import com.obraren.game.commongamenew.R
import com.obraren.game.commongamenew.StringDecoder
import com.obraren.game.commongamenew.activity.BaseActivity
import com.obraren.game.commongamenew.drama.ad.AdLoader
import com.obraren.game.commongamenew.drama.adapter.DramaIndexSelectAdapter
import com.obraren.game.commongamenew.drama.data.DramaBean
import com.obraren.game.commongamenew.drama.data.DramaIndexItem
import com.obraren.game.commongamenew.drama.data.DramaRecordDataBean
import com.obraren.game.commongamenew.drama.data.LotteryProgressDataBean
import com.obraren.game.commongamenew.drama.data.NewUserRewardData
import com.obraren.game.commongamenew.drama.data.UnlockDataBean
import com.obraren.game.commongamenew.drama.data.WithdrawItem
import com.obraren.game.commongamenew.drama.data.WithdrawListData
import com.obraren.game.commongamenew.drama.dialog.DialogSlideGuide
import com.obraren.game.commongamenew.drama.dialog.NewUserRedDialogNew
import com.obraren.game.commongamenew.drama.dialog.NewUserRedRewardDialog
import com.obraren.game.commongamenew.drama.dialog.UnlockDialog
import com.obraren.game.commongamenew.drama.dialog.UnlockRedpacketDialog
import com.obraren.game.commongamenew.drama.dialog.WithdrawDialog
import com.obraren.game.commongamenew.drama.dialog.WithdrawSuccessDialog
import com.obraren.game.commongamenew.drama.model.DramaViewModel
import com.obraren.game.commongamenew.drama.model.LotteryViewModel
import com.obraren.game.commongamenew.drama.widget.RedRewardFlyView
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject
import unnamed.ClickUtils
import unnamed.DramaDataCache
import unnamed.DramaLogger
import unnamed.LotteryDialogController
import unnamed.MoneyFormatter
import unnamed.ResponseCallback
import unnamed.MoneyBalance
import unnamed.DramaPrefs
import unnamed.StatTracker
import unnamed.WithdrawHelper

class DramaDetailActivity : BaseActivity(R.layout.activity_drama_detail) {

    private val TAG = DramaDetailActivity::class.java.simpleName
    /**
     * Main-thread scope for delayed UI work, the lottery text update and the timed interstitial
     * ad; onDestroy cancels it, which also cancels any job still waiting in it.
     */
    private val appScope = CoroutineScope(Dispatchers.Main)

    private lateinit var mMoneyView: View
    private lateinit var mBottomSpace: View
    private lateinit var mTvEarnMoney: TextView

    private lateinit var mIvRedpacket: ImageView
    private lateinit var mTvTitle: TextView
    private lateinit var mBtnSelect: TextView
    private lateinit var mBtnLike: View
    private lateinit var mBtnCollect: View

    private lateinit var mTvLotteryProgress: TextView
    private lateinit var mIvFinger: ImageView

    /**
     * Both reward animation points are assigned only inside the post block in initView, after
     * layout, so playRewardAnim must not run before that block has run.
     */
    private lateinit var mRewardAnimStartPoint: PointF
    private lateinit var mRewardAnimEndPoint: PointF

    /**
     * A new bottom sheet is built on each showSelectDialog call, and this field keeps the most
     * recent one so hideSelectDialog can cancel it.
     */
    private var mDramaIndexSelectDialog: BottomSheetDialog? = null
    /**
     * Tab labels of up to 20 episodes each, such as "1-20" and "21-40", rebuilt whenever the
     * select dialog opens.
     */
    private val mDramaIndexSelectTabList = mutableListOf<String>()
    /**
     * Episode items for the selected tab; onTabSelected clears and refills this same list object,
     * and it is the list handed to the adapter.
     */
    private val mDramaIndexSelectTabData = mutableListOf<DramaIndexItem>()
    private var mDramaIndexSelectAdapter: DramaIndexSelectAdapter? = null
    /**
     * Episode indexes treated as unlocked; both players' isNeedBlock checks read it, and initData
     * and unlock replace its contents with the server list when that list is non-empty.
     */
    private val mDramaUnlockSet = DramaPrefs.getAllEpisodeIndexes()

    private val mCollectList = mutableListOf<DramaBean>()

    /**
     * Set only when the DPSdk factory returns a widget; stays null for the KsAdSDK source, so
     * calls through it do nothing in that case.
     */
    var mDpwidget: IDPWidget? = null
    /**
     * Drama from the intent; its index field is overwritten by each play callback, so it tracks
     * the episode now playing.
     */
    var mCurrentDrama: DramaBean? = null
    private var mKsTubePage: KsTubePage? = null

    /**
     * Pending one-shot interstitial ad timer, restarted on resume and on unlock dialog dismiss,
     * cancelled on pause and on unlock dialog show.
     */
    private var mInteractionAdJob: Job? = null
    /**
     * Delayed lottery progress text update; it is cancelled before each new one starts so two
     * updates never overlap.
     */
    private var mLotteryJob: Job? = null
    private var mAnimFinger: ValueAnimator? = null

    private lateinit var tabLayout: TabLayout

    private var bIsUnlockDialogShow = false

    /**
     * Lazy so the view model is created only on first use, which is the observe call in initView.
     */
    private val mLotteryViewModel by lazy {
        getActivityScopeViewModel(LotteryViewModel::class.java)
    }
    private val mDramaViewModel by lazy {
        getActivityScopeViewModel(DramaViewModel::class.java)
    }

    private lateinit var mLotteryHelper: LotteryDialogController
    private lateinit var mWithdrawHelper: WithdrawHelper
    /**
     * Five fly views found in initView; the index passed to playSingleRewardAnim selects the view
     * from this list.
     */
    private val mRewardFlyViewList = mutableListOf<RedRewardFlyView>()
    /**
     * Animators of the latest reward burst, kept so onDestroy can cancel them and detach their
     * listeners.
     */
    private val mRewardFlyAnimList = mutableListOf<ValueAnimator>()

    private var bIsPause = false
    private var bForcePause = false
    /**
     * True when the intent asks for the new-user flow; player creation is then put off until
     * newUserStartDrama runs at the end of that flow.
     */
    private var newUserProcess = false

    /**
     * Starts true and is updated by the play, pause, continue and resume callbacks of both
     * players; dialogs use it to pause only a video that is actually playing.
     */
    private var bVideoPause = true

    /**
     * initView must run first because initDramaWidget sets mCurrentDrama, and initData returns
     * early for the unlock request when mCurrentDrama is null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initData()
    }

    override fun onDestroy() {
        // Animators are detached and cancelled so pending update listeners stop moving views of
        // the finished activity.
        super.onDestroy()
        mRewardFlyAnimList.forEach {
            it.removeAllUpdateListeners()
            it.removeAllListeners()
            it.cancel()
        }
        mLotteryJob?.cancel()
        // Cancelling the scope also stops the interaction ad timer and the delayed balance text
        // update started by playRewardAnim.
        appScope.cancel()
        stopFingerAnim()
    }

    override fun onPause() {
        super.onPause()
        bIsPause = true
        stopInteractionAdJob()
        // Saving on pause sends the viewing record with the episode index reached so far.
        saveDramaRecord()
    }

    override fun onResume() {
        super.onResume()
        bIsPause = false
        startInteractionAdJob()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
    }

    private fun initView() {
        StatTracker.trackTitleShown(StringDecoder.decode(""))

        val rootView = findViewById<View>(R.id.layout_root)
        mBottomSpace = findViewById(R.id.space_bottom)
        mMoneyView = findViewById(R.id.layout_money)
        mTvEarnMoney = findViewById(R.id.tv_earn_money)
        // Balance is stored in points and shown in yuan: balance divided by coinsPerYuan,
        // formatted with two decimals, plus a decoded suffix.
        mTvEarnMoney.text =
            MoneyFormatter.format(MoneyBalance.balance.toDouble() / MoneyBalance.coinsPerYuan, 2) +
                    StringDecoder.decode("")
        mIvRedpacket = findViewById(R.id.iv_redpacket)
        mIvFinger = findViewById(R.id.iv_finger)

        val reward1: RedRewardFlyView = findViewById(R.id.reward_fly1)
        val reward2: RedRewardFlyView = findViewById(R.id.reward_fly2)
        val reward3: RedRewardFlyView = findViewById(R.id.reward_fly3)
        val reward4: RedRewardFlyView = findViewById(R.id.reward_fly4)
        val reward5: RedRewardFlyView = findViewById(R.id.reward_fly5)
        mRewardFlyViewList.add(reward1)
        mRewardFlyViewList.add(reward2)
        mRewardFlyViewList.add(reward3)
        mRewardFlyViewList.add(reward4)
        mRewardFlyViewList.add(reward5)

        // Reward coins fly from the centre of the root layout to the money view
        mMoneyView.post {
            mRewardAnimStartPoint = PointF(rootView.width / 2f, rootView.height / 2f)
            mRewardAnimEndPoint = PointF(mMoneyView.x, mMoneyView.y)
        }

        findViewById<View>(R.id.btn_withdraw).setOnClickListener {
            onWithdrawBtnClick()
            StatTracker.trackTitleBtnClick(StringDecoder.decode(""), StringDecoder.decode(""))
        }

        mTvTitle = findViewById(R.id.tv_drama_title)
        mBtnSelect = findViewById(R.id.btn_select)
        mBtnSelect.setOnClickListener {
            showSelectDialog()

            val url = intent.getStringExtra(StringDecoder.decode("")) ?: ""
            val source = StringDecoder.decode("")
            mCurrentDrama?.let {
                StatTracker.trackDramaBtnClick(url, StringDecoder.decode(""), source, it)
            }
        }

        mBtnLike = findViewById(R.id.btn_like)
        // The selected state of the button is the source of truth for the toggle: selected means
        // liked, so a click removes the like, otherwise it adds one, then flips the state.
        mBtnLike.setOnClickListener {
            mCurrentDrama?.let {
                val isSelect = mBtnLike.isSelected
                if (isSelect) {
                    DramaPrefs.removeLike(it)
                } else {
                    DramaPrefs.addLike(it)
                }
                mBtnLike.isSelected = !isSelect

                val url = intent.getStringExtra(StringDecoder.decode("")) ?: ""
                val source = if (isSelect) StringDecoder.decode("") else StringDecoder.decode("")
                StatTracker.trackDramaBtnClick(url, StringDecoder.decode(""), source, it)
            }
        }

        mBtnCollect = findViewById(R.id.btn_collect)
        // Collection is toggled through the view model rather than DramaPrefs, and the toast text
        // depends on the state before the click.
        mBtnCollect.setOnClickListener {
            mCurrentDrama?.let {
                val selected = mBtnCollect.isSelected
                if (selected) {
                    unCollect(it)
                } else {
                    collect(it)
                }
                mBtnCollect.isSelected = !selected

                val toastText = if (selected) {
                    StringDecoder.decode("")
                } else {
                    StringDecoder.decode("")
                }
                Toast.makeText(this, toastText, Toast.LENGTH_SHORT).show()

                val url = intent.getStringExtra(StringDecoder.decode("")) ?: ""
                val source = if (selected) StringDecoder.decode("") else StringDecoder.decode("")
                StatTracker.trackDramaBtnClick(url, StringDecoder.decode(""), source, it)
            }
        }

        mTvLotteryProgress = findViewById(R.id.tv_lottery_progress)
        mTvLotteryProgress.setOnClickListener {
            onLotteryBtnClick()
            StatTracker.trackTitleBtnClick(StringDecoder.decode(""), StringDecoder.decode(""))
        }
        findViewById<View>(R.id.iv_lottery).setOnClickListener {
            onLotteryBtnClick()
            StatTracker.trackTitleBtnClick(StringDecoder.decode(""), StringDecoder.decode(""))
        }

        initDramaWidget()

        // Each lottery result updates the helper's data, redraws the progress text, and starts or
        // stops the pointing-finger animation when the current count reaches the target.
        mLotteryViewModel.lotteryResult.observe(this) {
            if (it != null) {
                mLotteryHelper.progressData = it

                // When currentTimes is at or past nextTargetTimes, a single decoded label is shown
                // instead of the count pair.
                val progressText = if (it.currentTimes >= it.nextTargetTimes) {
                    StringDecoder.decode("")
                } else {
                    StringDecoder.decode("") +
                            "${it.currentTimes}" + StringDecoder.decode("") +
                            "${it.nextTargetTimes}"
                }
                mTvLotteryProgress.text = HtmlCompat.fromHtml(progressText, HtmlCompat.FROM_HTML_MODE_LEGACY)

                mLotteryJob?.cancel()
                mLotteryJob = appScope.launch {
                    lotteryProgressUpdate(it)
                }

                if (it.currentTimes >= it.nextTargetTimes) {
                    playFingerAnim()
                } else {
                    stopFingerAnim()
                }
            }
        }

        // The lottery dialog callbacks add reward points to the balance, refresh progress after a
        // spin, and pause or resume the DPSdk fragment around the dialog.
        mLotteryHelper = LotteryDialogController(this, object : LotteryDialogController.Callback {
            override fun onRedReward(rewardPoint: Int) {
                MoneyBalance.balance = MoneyBalance.balance + rewardPoint
                playRewardAnim(rewardPoint)
            }

            override fun onSpinFinished() {
                getLotteryProgressData()
            }

            override fun pauseVideo() {
                // bForcePause records that the dialog did the pausing, so resumeVideo restarts
                // only a video it paused and leaves a video the user paused alone.
                if (!bVideoPause) {
                    mDpwidget?.getFragment()?.onPause()
                    bForcePause = true
                }
            }

            override fun resumeVideo() {
                if (bForcePause) {
                    mDpwidget?.getFragment()?.onResume()
                    bForcePause = false
                }
            }
        })

        mWithdrawHelper = WithdrawHelper(this, object : WithdrawHelper.Callback {
            override fun onComplete() {
                updateMoney()
            }
        })

        AdManager.loadAd(StringDecoder.decode(""), this)
    }

    private fun updateSelectDialog() {
    }

    private fun hideVirtualButton() {
        try {
            BarUtils.setNavBarVisibility(this, false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initDramaWidget() {
        // Without the expected extra no drama is set, so the player, the unlock request and the
        // collect-button state are all skipped.
        if (intent.hasExtra(StringDecoder.decode(""))) {
            newUserProcess = intent.getBooleanExtra(StringDecoder.decode(""), false)
            val drama = intent.getSerializableExtra(StringDecoder.decode("")) as DramaBean
            mTvTitle.text = drama.title
            // The select button shows the title, one of two decoded status words chosen by status
            // == 0, and the episode total.
            mBtnSelect.text =
                "${drama.title}·${if (drama.status == 0) StringDecoder.decode("") else StringDecoder.decode("")}共${drama.total}集"
            mBtnLike.isSelected = DramaPrefs.getLikeList().contains(drama)
            mBtnCollect.isSelected = DramaPrefs.getCollectList().contains(drama)
            mCurrentDrama = drama
            // The video source picks the player; for the second source the bottom spacer is shown
            // and the title hidden.
            if (drama.videoSource == StringDecoder.decode("")) {
                if (!newUserProcess) {
                    initCsjDramaWidget(drama)
                }
            } else if (drama.videoSource == StringDecoder.decode("")) {
                if (!newUserProcess) {
                    initKsDramaWidget(drama)
                }
                mBottomSpace.visibility = View.VISIBLE
                mTvTitle.visibility = View.GONE
            }

            // In the new-user flow the red packet dialog runs first, and the player is created
            // only when that flow reaches newUserStartDrama.
            if (newUserProcess) {
                showNewUserRedDialogNew()
            }
        }
    }

    private fun initCsjDramaWidget(drama: DramaBean) {
        val params: DPWidgetDramaDetailParams = DPWidgetDramaDetailParams.obtain()
            .drama(drama.convertToDPDrama())
            .bottomOffset(57)
            .hideClose(false) {
                val url = intent.getStringExtra(StringDecoder.decode("")) ?: ""
                StatTracker.trackDramaBtnClick(url, StringDecoder.decode(""), StringDecoder.decode(""), drama)
                finish()
            }
            .listener(object : IDPDramaListener() {
                // Called for a blocked episode; the episode index is read from the map under a
                // decoded key and the unlock dialog is shown with a callback that wraps the SDK's
                // callback.
                override fun showAdIfNeeded(
                    dpDrama: DPDrama?,
                    callback: IDPDramaListener.Callback?,
                    map: MutableMap<String, Any>?
                ) {
                    map?.let {
                        showUnlockDialog(
                            index = it[StringDecoder.decode("")] as Int,
                            UnlockRewardCallback(callback, this@DramaDetailActivity)
                        )
                    }
                }

                override fun isNeedBlock(
                    dpDrama: DPDrama?,
                    index: Int,
                    map: MutableMap<String, Any>?
                ): Boolean {
                    // Blocks any episode whose index is not in the unlock set; the unlock set is
                    // refreshed by initData and unlock.
                    return dpDrama != null && !mDramaUnlockSet.contains(index)
                }

                override fun onDPPageChange(position: Int, map: MutableMap<String, Any>?) {
                    super.onDPPageChange(position, map)
                    if (map == null) {
                        throw NullPointerException(StringDecoder.decode(""))
                    }
                    val pageJson = JSONObject(map)

                    DramaLogger.log(TAG, StringDecoder.decode("") + pageJson)
                }

                override fun onDPVideoPlay(map: MutableMap<String, Any>?) {
                    super.onDPVideoPlay(map)
                    bVideoPause = false
                    if (map != null) {
                        // The episode number from the play event becomes the current index, which
                        // later feeds saveDramaRecord, uploadVideoComplete and the select dialog.
                        mCurrentDrama?.index = map[StringDecoder.decode("")] as Int
                    }

                    showSlideGuide()

                    val url = intent.getStringExtra(StringDecoder.decode("")) ?: ""
                    StatTracker.trackDramaInfo(url, StringDecoder.decode(""), mCurrentDrama!!)
                }

                override fun onDPVideoPause(map: MutableMap<String, Any>?) {
                    super.onDPVideoPause(map)
                    bVideoPause = true
                }

                override fun onDPVideoContinue(map: MutableMap<String, Any>?) {
                    super.onDPVideoContinue(map)
                    bVideoPause = false
                }

                override fun onDPVideoCompletion(map: MutableMap<String, Any>?) {
                    super.onDPVideoCompletion(map)
                    uploadVideoComplete()
                }
            })
        mDpwidget = DPSdk.factory()?.createDramaDetail(params)
        mDpwidget?.let {
            // commitAllowingStateLoss lets this run from a later dialog callback in the new-user
            // flow without throwing if the state has already been saved.
            supportFragmentManager.beginTransaction()
                .add(R.id.fragment_container, it.fragment)
                .commitAllowingStateLoss()
        }
    }

    private fun initKsDramaWidget(drama: DramaBean) {
        val scene: KsScene = KsScene.Builder("".toLong()).build()
        // The page is set not to show its own unlock tip, not to open the play page by itself and
        // not to show its panel entry, since this activity handles unlocking and episode
        // selection.
        val param: KSTubeParam = KSTubeParam.obtain()
            .setDisableUnLockTipDialog(true)
            .setDisableAutoOpenPlayPage(true)
            .setDisableShowTubePanelEntry(true)
        mKsTubePage = KsAdSDK.getLoadManager().loadTubePage(scene, param)

        mKsTubePage?.let {
            it.setPageListener(KsPageListener())

            it.setVideoListener(object : KsContentPage.VideoListener {
                override fun onVideoPlayStart(item: KsContentPage.ContentItem?) {
                    bVideoPause = false
                    // Only a non-null episode number replaces the current index; a missing one
                    // leaves the previous value in place.
                    item?.tubeData?.episodeNumber?.let {
                        mCurrentDrama?.index = it
                    }

                    showSlideGuide()

                    val url = intent.getStringExtra(StringDecoder.decode("")) ?: ""
                    StatTracker.trackDramaInfo(url, StringDecoder.decode(""), mCurrentDrama!!)
                }

                override fun onVideoPlayPaused(item: KsContentPage.ContentItem?) {
                    bVideoPause = true
                }

                override fun onVideoPlayError(
                    item: KsContentPage.ContentItem?,
                    what: Int,
                    extra: Int
                ) {
                }

                override fun onVideoPlayCompleted(item: KsContentPage.ContentItem?) {
                    uploadVideoComplete()
                }

                override fun onVideoPlayResume(item: KsContentPage.ContentItem?) {
                    bVideoPause = false
                }
            })

            it.setPageInteractListener(object : KsTubePage.InteractListener {
                override fun onTubeChannelClick(channel: KSTubeChannelData?) {
                }

                override fun isNeedBlock(item: KsContentPage.ContentItem?): Boolean {
                    // Same rule as the DPSdk player: a non-null item is blocked unless its episode
                    // number is in the unlock set.
                    return item != null && !mDramaUnlockSet.contains(item.tubeData.episodeNumber)
                }

                override fun showAdIfNeeded(
                    activity: Activity?,
                    contentItem: KsContentPage.ContentItem?,
                    callback: KsTubePage.RewardCallback?
                ) {
                    contentItem?.let { item ->
                        showUnlockDialog(
                            index = item.tubeData.episodeNumber,
                            KsRewardCallback(callback)
                        )
                    }
                }
            })

            // Requests only this drama's id; the callback object receives the drama and the page
            // for whatever setup it does after loading.
            it.requestTube(
                listOf(drama.id),
                KsTubeRequestCallback(drama, it, this)
            )
        }
    }

    private fun playRewardAnim(rewardPoint: Int) {
        // Clearing first lets add(index, ...) succeed, since indexes 0 to 4 are then inserted in
        // order into an empty list.
        mRewardFlyAnimList.clear()
        // Five coins start 60 ms apart and each flies for 300 ms, so the last one, starting at 240
        // ms, lands at 540 ms.
        playSingleRewardAnim(
            0,
            300,
            0,
            mRewardAnimStartPoint,
            mRewardAnimEndPoint
        )

        playSingleRewardAnim(
            1,
            300,
            60,
            mRewardAnimStartPoint,
            mRewardAnimEndPoint
        )

        playSingleRewardAnim(
            2,
            300,
            120,
            mRewardAnimStartPoint,
            mRewardAnimEndPoint
        )

        playSingleRewardAnim(
            3,
            300,
            180,
            mRewardAnimStartPoint,
            mRewardAnimEndPoint
        )

        playSingleRewardAnim(
            4,
            300,
            240,
            mRewardAnimStartPoint,
            mRewardAnimEndPoint
        )

        appScope.launch {
            // 540 ms matches the landing time of the fifth coin, so the balance text changes as
            // the last coin arrives.
            delay(540)
            mTvEarnMoney.text =
                MoneyFormatter.format(MoneyBalance.balance.toDouble() / MoneyBalance.coinsPerYuan, 2) +
                        StringDecoder.decode("")
        }

        playCoinSound()
    }

    private fun playCoinSound() {
        // No sound is played when the activity is no longer running.
        if (!isRunning()) {
            return
        }

        // MediaPlayer.create returns null when the player cannot be made, and then the sound is
        // skipped; each player releases itself when playback completes.
        val player = MediaPlayer.create(this, R.raw.coin) ?: return
        player.setOnCompletionListener { it.release() }
        player.start()
    }

    private fun playSingleRewardAnim(
        index: Int,
        duration: Long,
        delay: Long,
        startPointF: PointF,
        endPointF: PointF
    ) {
        val rewardFlyAnim =
            ValueAnimator.ofObject(RewardPointEvaluator(), startPointF, endPointF)
        mRewardFlyAnimList.add(index, rewardFlyAnim)
        rewardFlyAnim.interpolator = AccelerateDecelerateInterpolator()
        rewardFlyAnim.addUpdateListener { valueAnimator ->
            val point = valueAnimator.animatedValue as PointF
            val scale = valueAnimator.animatedFraction
            mRewardFlyViewList[index].let {
                it.x = point.x
                it.y = point.y

                // Scale shrinks linearly from 1.5 to 1.0 over the flight; at fraction 0.5 it is
                // 1.25.
                it.scaleX = 1.5f - 0.5f * scale
                it.scaleY = 1.5f - 0.5f * scale

                // Alpha fades in over the first tenth of the flight (fraction 0.05 gives alpha
                // 0.5), stays at 1, and drops to 0 at the end so the coin vanishes on arrival.
                if (scale < 0.1) {
                    it.alpha = 10f * scale
                } else if (scale >= 1f) {
                    it.alpha = 0f
                } else {
                    it.alpha = 1f
                }
            }
        }

        rewardFlyAnim.duration = duration
        rewardFlyAnim.startDelay = delay

        rewardFlyAnim.start()
    }

    private fun getCollectData() {
        val jsonObject = JSONObject()
        jsonObject.put(StringDecoder.decode(""), StringDecoder.decode(""))

        // Collect records replace the cache only when the server returns a 2xx code and a
        // non-empty list; an empty list leaves the cache and the button untouched.
        RequestNetData.request(jsonObject) {
            val code = it.optInt(StringDecoder.decode(""))
            val success = code in 200..299
            val data = it.optString(StringDecoder.decode(""), "")
            if (success && data.isNotBlank()) {
                val originData = Gson().fromJson(data, DramaRecordDataBean::class.java)
                val collectList = originData?.data?.recordList
                if (!collectList.isNullOrEmpty()) {
                    DramaDataCache.collectRecords().clear()
                    DramaDataCache.collectRecords().addAll(collectList)

                    mCurrentDrama?.let {
                        mBtnCollect.isSelected = DramaDataCache.collectRecords().contains(it)
                    }
                }
            }
        }
    }

    private fun uploadVideoComplete() {
        // Sends the finished episode index with the drama id and source whenever a player reports
        // completion.
        mCurrentDrama?.let { drama ->
            val jsonObject = JSONObject()
            jsonObject.put(
                StringDecoder.decode(""),
                StringDecoder.decode("")
            )

            val content = JSONObject()

            content.put(StringDecoder.decode(""), drama.index)
            content.put(StringDecoder.decode(""), drama.id)
            content.put(StringDecoder.decode(""), drama.videoSource)
            jsonObject.put(StringDecoder.decode(""), content)
            RequestNetData.request(jsonObject, VideoCompleteCallback())
        }
    }

    private fun saveDramaRecord() {
        // Sends a full snapshot of the current drama, including the index now playing, so the
        // record reflects where viewing stopped.
        mCurrentDrama?.let { drama ->
            val jsonObject = JSONObject()
            jsonObject.put(
                StringDecoder.decode(""),
                StringDecoder.decode("")
            )

            val content = JSONObject()
            content.put(StringDecoder.decode(""), drama.coverImage)
            content.put(StringDecoder.decode(""), drama.desc)
            content.put(StringDecoder.decode(""), drama.index)
            content.put(StringDecoder.decode(""), drama.id)
            content.put(StringDecoder.decode(""), drama.scriptAuthor)
            content.put(StringDecoder.decode(""), drama.scriptName)
            content.put(StringDecoder.decode(""), drama.title)
            content.put(StringDecoder.decode(""), drama.total)
            content.put(StringDecoder.decode(""), drama.type)
            content.put(StringDecoder.decode(""), drama.videoSource)
            jsonObject.put(StringDecoder.decode(""), content)
            RequestNetData.request(jsonObject, DramaRecordCallback())
        }
    }

    private fun collect(dramaBean: DramaBean) {
        mDramaViewModel.collectDrama(dramaBean)
    }

    private fun unCollect(dramaBean: DramaBean) {
        mDramaViewModel.unCollectDrama(dramaBean)
    }

    internal fun getLotteryProgressData() {
        mLotteryViewModel.requestLotteryProgressData()
    }

    private fun getNewUserWithdrawData() {
        val jsonObject = JSONObject()
        jsonObject.put(StringDecoder.decode(""), StringDecoder.decode(""))

        // A failed request or an empty list keeps the existing withdraw items, and the flow
        // continues in all these cases: a withdraw dialog if the balance allows it, otherwise the
        // player starts.
        RequestNetData.request(jsonObject) {
            val code = it.optInt(StringDecoder.decode(""))
            val success = code in 200..299
            val data = it.optString(StringDecoder.decode(""), "")
            if (success && data.isNotBlank()) {
                val dataBean = Gson().fromJson(data, WithdrawListData::class.java)
                val list = dataBean.data?.list ?: mutableListOf()
                if (list.isNotEmpty()) {
                    val withdrawList = MoneyBalance.withdrawItems
                    withdrawList.clear()
                    withdrawList.addAll(list)
                }
            }

            if (MoneyBalance.isWithdrawable()) {
                showNewUserWithdrawDialog()
            } else {
                newUserStartDrama()
            }
        }
    }

    private fun onLotteryBtnClick() {
        mLotteryHelper.showLottery()
    }

    /**
     * Returns after 300 ms either way, so the job running it stays active long enough for its
     * child update to run or be cancelled along with it.
     */
    private suspend fun lotteryProgressUpdate(data: LotteryProgressDataBean.Data) {
        if (data.currentTimes >= data.nextTargetTimes) {
            delay(300)
            return
        }

        // The launched coroutine is a child of the current job, so cancelling mLotteryJob also
        // cancels this pending text change; with 3 of 5 it shows 4 of 5 after 300 ms.
        CoroutineScope(coroutineContext).launch {
            delay(300)
            mTvLotteryProgress.text = HtmlCompat.fromHtml(
                StringDecoder.decode("") +
                        "${data.currentTimes + 1}" + StringDecoder.decode("") +
                        "${data.nextTargetTimes}",
                HtmlCompat.FROM_HTML_MODE_LEGACY
            )
        }

        delay(300)
    }

    private fun onWithdrawBtnClick() {
        mWithdrawHelper.showWithdraw()
    }

    internal fun showNewUserWithdrawSuccessDialog(withdrawItem: WithdrawItem) {
        val withdrawSuccessDialog = WithdrawSuccessDialog(this, withdrawItem, true)
        // The first listener deducts the withdrawn item's points from the balance and refreshes
        // the display; both listeners then start the player.
        withdrawSuccessDialog.setDialogListener({
            MoneyBalance.balance = MoneyBalance.balance - withdrawItem.point
            updateMoney()

            newUserStartDrama()
        }, {
            newUserStartDrama()
        })
        withdrawSuccessDialog.show()
    }

    private fun showNewUserWithdrawDialog() {
        val withdrawDialog = WithdrawDialog(this)
        // Both outcomes start the player; only the first refreshes the displayed balance first.
        withdrawDialog.setDialogListener({ updateMoney(); newUserStartDrama() }, {
            newUserStartDrama()
        })
        withdrawDialog.setWithdrawCallback(WithdrawCallback(withdrawDialog, this))
        withdrawDialog.show()
    }

    private fun updateMoney() {
        mTvEarnMoney.text =
            MoneyFormatter.format(MoneyBalance.balance.toDouble() / MoneyBalance.coinsPerYuan, 2) +
                    StringDecoder.decode("")
    }

    /**
     * adEcpm is sent only when the ad reported one; a null value leaves that field out of the
     * request.
     */
    private fun unlock(index: Int, adEcpm: Int? = null) {
        mCurrentDrama?.let {
            val jsonObject = JSONObject()
            jsonObject.put(StringDecoder.decode(""), StringDecoder.decode(""))

            val content = JSONObject()
            content.put(StringDecoder.decode(""), index)
            content.put(StringDecoder.decode(""), it.id)
            content.put(StringDecoder.decode(""), it.videoSource)
            adEcpm?.let { cpm ->
                content.put(StringDecoder.decode(""), cpm)
            }
            jsonObject.put(StringDecoder.decode(""), content)
            RequestNetData.request(jsonObject, object : ResponseCallback {
                override fun callback(jsonObject: JSONObject) {
                    val code = jsonObject.optInt(StringDecoder.decode(""))
                    val success = code in 200..299
                    val data = jsonObject.optString(StringDecoder.decode(""), "")
                    if (success && data.isNotBlank()) {
                        val dataBean = Gson().fromJson(data, UnlockDataBean::class.java)
                        dataBean?.data?.let { unlockData ->
                            MoneyBalance.balance = MoneyBalance.balance + unlockData.rewardPoint
                            mDramaIndexSelectAdapter?.setCurIndex(index)

                            val unlockList = unlockData.unlockedList
                            // The unlock set is replaced only with a non-empty list, and the red
                            // packet dialog appears only when the list field is present at all,
                            // even if it is empty.
                            if (unlockList != null) {
                                if (unlockList.isNotEmpty()) {
                                    mDramaUnlockSet.clear()
                                    mDramaUnlockSet.addAll(unlockList)
                                    mDramaIndexSelectAdapter?.notifyDataSetChanged()
                                }

                                showUnlockRedPacketDialog(unlockData.rewardPoint)
                            }
                        }
                    }
                }
            })
        }
    }

    private fun initData() {
        // mCurrentDrama is already set by initView here; when it is null the unlock request is
        // skipped but collect and lottery data are still fetched.
        mCurrentDrama?.let {
            val jsonObject = JSONObject()
            jsonObject.put(StringDecoder.decode(""), StringDecoder.decode(""))

            val content = JSONObject()
            content.put(StringDecoder.decode(""), it.id)
            content.put(StringDecoder.decode(""), it.videoSource)
            jsonObject.put(StringDecoder.decode(""), content)
            RequestNetData.request(jsonObject) {
                val code = it.optInt(StringDecoder.decode(""))
                val success = code in 200..299
                val data = it.optString(StringDecoder.decode(""), "")
                if (success && data.isNotBlank()) {
                    val dataBean = Gson().fromJson(data, UnlockDataBean::class.java)
                    val unlockList = dataBean?.data?.unlockedList ?: mutableListOf()
                    // An empty or missing server list keeps the set loaded from DramaPrefs.
                    if (unlockList.isNotEmpty()) {
                        mDramaUnlockSet.clear()
                        mDramaUnlockSet.addAll(unlockList)
                        mDramaIndexSelectAdapter?.notifyDataSetChanged()
                    }
                }
            }
        }

        getCollectData()
        getLotteryProgressData()
    }

    private fun startInteractionAdJob() {
        mInteractionAdJob?.cancel()
        // Shows one interstitial after the configured interval in seconds, with a separate
        // interval for new users; it does not repeat until the job is restarted.
        mInteractionAdJob = appScope.launch {
            val delayTime = if (MoneyBalance.isNewUser) {
                DramaDataCache.newUserAdInterval * 1000L
            } else {
                DramaDataCache.adInterval * 1000L
            }
            delay(delayTime)

            AdLoader.loadAd(
                this@DramaDetailActivity,
                StringDecoder.decode("")
            )
        }
    }

    private fun stopInteractionAdJob() {
        mInteractionAdJob?.cancel()
    }

    private fun showSelectDialog() {
        mDramaIndexSelectDialog = BottomSheetDialog(this, R.style.BottomSheetStyle)
        // Outside taps do not close the sheet, and the dim amount of 0 leaves the video behind it
        // fully visible.
        mDramaIndexSelectDialog?.setCanceledOnTouchOutside(false)
        mDramaIndexSelectDialog?.window?.setDimAmount(0f)
        val view = LayoutInflater.from(this)
            .inflate(R.layout.dialog_drama_index_select, null)
        mDramaIndexSelectDialog?.setContentView(view)
        view.findViewById<View>(R.id.btn_close).setOnClickListener {
            hideSelectDialog()
        }

        val dramaTitle = view.findViewById<TextView>(R.id.tv_drama_title)
        val dramaTotal = view.findViewById<TextView>(R.id.tv_drama_total)
        val recyclerView = view.findViewById<RecyclerView>(R.id.rcy_drama_index)
        recyclerView.layoutManager = GridLayoutManager(this, 3)
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // Each grid cell gets 5 dp on every side, so neighbouring cells sit 10 dp apart.
                outRect.set(
                    DensityUtil.dp2px(this@DramaDetailActivity, 5),
                    DensityUtil.dp2px(this@DramaDetailActivity, 5),
                    DensityUtil.dp2px(this@DramaDetailActivity, 5),
                    DensityUtil.dp2px(this@DramaDetailActivity, 5)
                )
            }
        })
        tabLayout = view.findViewById<TabLayout>(R.id.select_tab)
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.let { tab ->
                    tab.text?.let { text ->
                        var (start, end) = Regex(StringDecoder.decode("")).split(text, 0).map { it.toInt() }
                        mDramaIndexSelectTabData.clear()
                        // Fills the items from start to end inclusive; "21-40" yields 20 items
                        // numbered 21 to 40.
                        while (start <= end) {
                            val item = DramaIndexItem(start)
                            mDramaIndexSelectTabData.add(item)
                            start++
                        }

                        mDramaIndexSelectAdapter?.notifyDataSetChanged()
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })

        mCurrentDrama?.let { drama ->
            dramaTitle.text = drama.title
            dramaTotal.text = StringDecoder.decode("") + drama.total + ""
            mDramaIndexSelectTabList.clear()
            var start = 1
            var end = 1
            // Splits the total into runs of 20: a total of 45 gives "1-20", "21-40" and "41-45"; a
            // total of 0 gives no tabs.
            while (start <= drama.total) {
                end = start + 19
                if (end > drama.total) {
                    end = drama.total
                }
                val tab = "${start}-${end}"
                mDramaIndexSelectTabList.add(tab)

                start = end + 1
            }

            val tabSize = mDramaIndexSelectTabList.size
            if (tabSize > 0) {
                for (index in 0 until tabSize) {
                    val newTab = tabLayout.newTab()
                    val text = mDramaIndexSelectTabList[index]
                    newTab.text = text
                    tabLayout.addTab(newTab)
                }
            }

            // The adapter is built after the tabs, so the first tab selection fills the item list
            // before the adapter exists; notifyDataSetChanged after that relies on the adapter
            // reading this same list.
            mDramaIndexSelectAdapter = DramaIndexSelectAdapter(
                mDramaIndexSelectTabData,
                drama.index,
                mDramaUnlockSet
            )
            recyclerView.adapter = mDramaIndexSelectAdapter

            // The tab holding the current episode is chosen by integer division: index 21 gives
            // (21 - 1) / 20 = 1, the second tab.
            val tabIndex = (drama.index - 1) / 20
            tabLayout.selectTab(tabLayout.getTabAt(tabIndex))
            mDramaIndexSelectAdapter?.setCurIndex(drama.index)
            mDramaIndexSelectAdapter?.notifyDataSetChanged()
            // A tap closes the sheet, jumps the active player to the chosen episode, and records
            // the click with a copy of the drama carrying the new index, leaving mCurrentDrama
            // unchanged.
            mDramaIndexSelectAdapter?.setOnItemClickListener { adapter, _, position ->
                val item = adapter.getItem(position) as DramaIndexItem
                hideSelectDialog()
                mCurrentDrama?.let { current ->
                    if (current.videoSource == StringDecoder.decode("")) {
                        mDpwidget?.setCurrentDramaIndex(item.index)
                    } else if (current.videoSource == StringDecoder.decode("")) {
                        mKsTubePage?.playSelectPage(item.index)
                    }

                    val url = intent.getStringExtra(StringDecoder.decode("")) ?: ""
                    val source = StringDecoder.decode("")
                    val dramaBean = DramaBean.copy(current)
                    dramaBean.index = item.index
                    StatTracker.trackDramaBtnClick(url, StringDecoder.decode(""), source, dramaBean)
                }
            }
        }

        mDramaIndexSelectDialog?.setOnShowListener {
            // Pauses the DPSdk fragment only if video is playing, and marks it so the cancel
            // listener knows to resume it.
            if (!bVideoPause) {
                mDpwidget?.getFragment()?.onPause()
                bForcePause = true
            }
        }

        mDramaIndexSelectDialog?.setOnCancelListener {
            if (bForcePause) {
                mDpwidget?.getFragment()?.onResume()
                bForcePause = false
            }
        }

        mDramaIndexSelectDialog?.show()
    }

    private fun hideSelectDialog() {
        // cancel rather than dismiss, so the cancel listener runs and resumes a video the sheet
        // paused.
        mDramaIndexSelectDialog?.cancel()
    }

    private fun showSlideGuide() {
        // The slide guide shows once: the flag is cleared right after the first display.
        if (DramaPrefs.isDetailSlideGuide()) {
            DialogSlideGuide(this).show()
            DramaPrefs.setDetailSlideGuide(false)
        }
    }

    private fun showUnlockDialog(index: Int, callback: UnlockCallback? = null) {
        val dialog = UnlockDialog(this@DramaDetailActivity)
        // The confirm listener loads a rewarded video; only a successful ad closes the dialog,
        // reports success to the player callback, sends the unlock request and refreshes lottery
        // progress, while a failed ad leaves the dialog open.
        dialog.setDialogListener({
            // Ignore repeated taps
            if (!ClickUtils.isFastClick()) {
                val url = intent.getStringExtra(StringDecoder.decode("")) ?: ""
                val source = StringDecoder.decode("")
                mCurrentDrama?.let {
                    StatTracker.trackDramaBtnClick(url, StringDecoder.decode(""), source, it)
                }

                AdLoader.loadVideoAd(
                    this@DramaDetailActivity,
                    StringDecoder.decode(""),
                    object : AdLoader.AdCallback {
                        override fun onSuccess(ecpm: Int?) {
                            dialog.dismiss()
                            callback?.onSuccess()
                            unlock(index, ecpm)

                            getLotteryProgressData()
                        }

                        override fun onFailed() {
                        }
                    })
            }
        }, {
            // Cancelling reports back through the player callback before closing the dialog.
            callback?.onCancel()
            dialog.dismiss()
        })

        // The interaction ad timer is held off while the unlock dialog is visible and restarted,
        // with a full interval, on dismiss.
        dialog.setOnShowListener {
            stopInteractionAdJob()
        }

        dialog.setOnDismissListener {
            startInteractionAdJob()
        }

        dialog.show()
    }

    private fun showUnlockRedPacketDialog(rewardPoint: Int) {
        // The reward shown is the points converted to yuan with two decimals, the same conversion
        // used for the balance.
        val rewardString = MoneyFormatter.format(rewardPoint.toDouble() / MoneyBalance.coinsPerYuan, 2)
        val unlockRedpacketDialog = UnlockRedpacketDialog(this, rewardString)
        unlockRedpacketDialog.show()
        // Both buttons play the coin animation for the reward; the second also loads a further ad.
        unlockRedpacketDialog.setDialogListener({
            playRewardAnim(rewardPoint)
        }, {
            playRewardAnim(rewardPoint)

            AdLoader.loadAd(
                this@DramaDetailActivity,
                StringDecoder.decode("")
            )
        })
    }

    private fun showNewUserRedDialogNew() {
        val dialog = NewUserRedDialogNew(this)
        dialog.setDialogListener({
            // At stage 1 with a red reward available, the reward needs a watched video first and
            // then leads to withdrawing; otherwise it is claimed at once, with withdrawal only
            // when the stage is 1.
            if (MoneyBalance.newUserStage == 1 && MoneyBalance.hasRedReward()) {
                AdLoader.loadVideoAd(this, StringDecoder.decode(""), object : AdLoader.AdCallback {
                    override fun onSuccess(ecpm: Int?) {
                        dialog.dismiss()
                        receiveNewUserReward(ecpm, true)
                    }

                    override fun onFailed() {
                    }
                })
            } else {
                dialog.dismiss()
                val withdraw = MoneyBalance.newUserStage == 1
                receiveNewUserReward(withdraw = withdraw)
            }
        }, {
            // Declining skips the reward and starts the player directly.
            newUserStartDrama()
        })

        dialog.show()
    }

    /**
     * Creates the player for the current drama once the new-user flow ends; this and
     * initDramaWidget are the two places that create it.
     */
    private fun newUserStartDrama() {
        mCurrentDrama?.let {
            if (it.videoSource == StringDecoder.decode("")) {
                initCsjDramaWidget(it)
            } else if (it.videoSource == StringDecoder.decode("")) {
                initKsDramaWidget(it)
            }
        }
    }

    private fun receiveNewUserReward(ecpm: Int? = 0, withdraw: Boolean? = false) {
        val jsonObject = JSONObject()
        jsonObject.put(StringDecoder.decode(""), StringDecoder.decode(""))

        val content = JSONObject()
        content.put(StringDecoder.decode(""), ecpm)
        jsonObject.put(StringDecoder.decode(""), content)

        RequestNetData.request(jsonObject) {
            val code = it.optInt(StringDecoder.decode(""))
            val success = code in 200..299
            val data = it.optString(StringDecoder.decode(""), "")
            if (success && data.isNotBlank()) {
                val dataBean = Gson().fromJson(data, NewUserRewardData::class.java)
                // A missing reward value or a failed request starts the player without showing the
                // reward guide.
                dataBean?.data?.rewardPoint?.let { reward ->
                    MoneyBalance.balance = MoneyBalance.balance + reward
                    updateMoney()

                    showNewUserRedRewardGuide(reward, withdraw)
                } ?: newUserStartDrama()
            } else {
                newUserStartDrama()
            }
        }
    }

    private fun showNewUserRedRewardGuide(rewardPoint: Int, withdraw: Boolean? = false) {
        val dialog = NewUserRedRewardDialog(this, rewardPoint)
        dialog.setDialogListener({
            // Continuing from the guide fetches withdraw options when withdraw is true, otherwise
            // starts the player; the second listener is null.
            if (withdraw == true) {
                getNewUserWithdrawData()
            } else {
                newUserStartDrama()
            }
        }, null)
        dialog.show()
    }

    private fun stopFingerAnim() {
        mIvFinger.visibility = View.GONE
        // The finger is hidden and its animator cancelled and detached; playFingerAnim builds a
        // new animator for each run.
        mAnimFinger?.let { anim ->
            anim.cancel()
            anim.removeAllUpdateListeners()
            anim.removeAllListeners()
        }
    }

    private fun playFingerAnim() {
        // The visibility check keeps a second result from starting a second animator while one is
        // already running.
        if (mIvFinger.visibility == View.VISIBLE) {
            return
        }

        mIvFinger.visibility = View.VISIBLE
        // The finger moves diagonally from 15 dp back to 0 in 350 ms and reverses forever, until
        // stopFingerAnim cancels it.
        mAnimFinger = ValueAnimator
            .ofInt(DensityUtil.dp2px(this, 15), 0)
        mAnimFinger?.duration = 350
        mAnimFinger?.repeatMode = ValueAnimator.REVERSE
        mAnimFinger?.repeatCount = ValueAnimator.INFINITE
        mAnimFinger?.interpolator = LinearInterpolator()
        mAnimFinger?.addUpdateListener { valueAnimator ->
            val offset = valueAnimator.animatedValue as Int
            mIvFinger.translationX = offset.toFloat()
            mIvFinger.translationY = offset.toFloat()
        }
        mAnimFinger?.start()
    }

    /**
     * Lets the unlock dialog report a rewarded unlock or a cancel back to the player that asked
     * for the ad.
     */
    interface UnlockCallback {
        fun onSuccess()

        fun onCancel()
    }
}
