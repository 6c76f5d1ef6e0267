/*
 * Shows a vertical, page-snapping feed of short dramas with banner-ad pages mixed in, plus a coin
 * balance and a lottery entry. The drama list is built once from DramaDataCache. When a scroll
 * settles, the current page is set on the adapter, and the adapter's convert callback calls
 * onPageShow. onPageShow then embeds either a Pangle (DPSdk) drama widget or a Kuaishou tube page
 * into that page's container. Player callbacks keep the pause flags current, and the lottery
 * dialog reads those flags to pause and resume the Pangle player. Lottery rewards add coins, play
 * five fly-in animations and refresh the balance text after they land.
 */
package com.obraren.game.commongamenew.drama.fragment

import android.animation.TypeEvaluator
import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.PointF
import android.media.MediaPlayer
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.sdk.dp.DPDrama
import com.bytedance.sdk.dp.DPSdk
import com.bytedance.sdk.dp.DPWidgetDramaDetailParams
import com.bytedance.sdk.dp.IDPDramaListener
import com.bytedance.sdk.dp.IDPWidget
import com.google.gson.Gson
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsContentPage
import com.kwad.sdk.api.KsScene
import com.kwad.sdk.api.KsTubePage
import com.kwad.sdk.api.tube.KSTubeParam
import com.kwad.sdk.api.tube.request.KSTubeLoadListener
import com.kwad.sdk.api.tube.request.KSTubeResult
import com.relax.game.utils.util.DensityUtil
import com.obraren.game.commongamenew.R
import com.obraren.game.commongamenew.StringDecoder
import com.obraren.game.commongamenew.drama.activity.DramaDetailActivity
import com.obraren.game.commongamenew.drama.ad.AdLoader
import com.obraren.game.commongamenew.drama.adapter.DramaDetailAdapter
import com.obraren.game.commongamenew.drama.data.DramaDetailItem
import com.obraren.game.commongamenew.drama.dialog.DialogSlideGuide
import com.obraren.game.commongamenew.drama.model.DramaViewModel
import com.obraren.game.commongamenew.drama.model.LotteryViewModel
import com.obraren.game.commongamenew.drama.widget.RedRewardFlyView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject
import unnamed.DramaDataCache
import unnamed.DramaLogger
import unnamed.DramaPrefs
import unnamed.LotteryDialogController
import unnamed.MoneyBalance
import unnamed.MoneyFormatter
import unnamed.PlaybackHelper
import unnamed.StatTracker
import unnamed.WithdrawHelper

class DramaFeedFragment @JvmOverloads constructor(delay: Boolean? = false) :
    BaseFragment(R.layout.fragment_drama_feed, delay) {

    private val TAG = DramaFeedFragment::class.java.simpleName

    /**
     * onActivityResult matches this code so it refreshes state only after returning from
     * DramaDetailActivity.
     */
    private val REQUEST_CODE_DETAIL = 1000

    /**
     * Only the Pangle player is held here. playCsjDrama destroys the previous widget before
     * creating a new one, so at most one widget is alive through this field.
     */
    private var mDpFragment: Fragment? = null
    private var mDpWidget: IDPWidget? = null
    /**
     * Replaced on every Kuaishou page show. The video callbacks are set on the local page object,
     * not read back through this field.
     */
    private var mKsTubePage: KsTubePage? = null

    /**
     * Stops initData from appending the drama list and ad slots again when it runs more than once.
     */
    private var bIsLoad = false
    /**
     * Set in onHiddenChanged. The play-start callbacks read it and call PlaybackHelper.pauseOthers
     * when playback begins while the fragment is hidden.
     */
    private var bIsHidden = false
    /**
     * Starts true and is switched only by the player callbacks. The lottery pauseVideo callback
     * reads it to decide whether anything is playing.
     */
    private var bVideoPause = true
    /**
     * Marks a pause made by the lottery dialog, so resumeVideo only undoes its own pause and never
     * a pause the user made.
     */
    private var bForcePause = false

    /**
     * Feed rows, where itemType 0 and 1 are drama sources and 2 is an ad slot. The adapter
     * receives this same list, so changes here need a notify call.
     */
    private val mDramaDetailList = mutableListOf<DramaDetailItem>()
    /**
     * Shared with the adapter, which uses it to show the collect state. It is rebuilt from the
     * cache by getCollectData and toggled in place by the collect button.
     */
    private val mCollectList = mutableListOf<DramaDetailItem>()
    private lateinit var mDramaDetailAdapter: DramaDetailAdapter

    /**
     * Runs on the main thread so delayed UI updates can touch views. It is cancelled in onDestroy.
     */
    private val appScope = CoroutineScope(Dispatchers.Main)

    /**
     * The page whose player was last set up. onPageShow compares against it, so rebinding the same
     * page does not recreate its player.
     */
    private var mLastPosition = -1

    // 视图控件
    private lateinit var mMoneyView: View
    private lateinit var mTvEarnMoney: TextView
    private lateinit var mIvRedpacket: ImageView
    private lateinit var mTvLotteryProgress: TextView
    private lateinit var mIvFinger: ImageView
    private var mAnimFinger: ValueAnimator? = null
    /**
     * Filled in initView in reward_fly1..5 order. Index i must line up with the animator at index
     * i of mRewardFlyAnimList.
     */
    private val mRewardFlyViewList = mutableListOf<RedRewardFlyView>()
    private val mRewardFlyAnimList = mutableListOf<ValueAnimator>()
    /**
     * Assigned in a post callback after layout, so playRewardAnim must not run before the root
     * view has been laid out.
     */
    private lateinit var mRewardAnimStartPoint: PointF
    private lateinit var mRewardAnimEndPoint: PointF
    private lateinit var mRcyDramaDetail: RecyclerView
    private lateinit var mPagerSnapHelper: PagerSnapHelper

    // 视图帮助类对象
    private lateinit var mLotteryHelper: LotteryDialogController
    private lateinit var mWithdrawHelper: WithdrawHelper

    // ViewModel
    private val mLotteryViewModel: LotteryViewModel by lazy {
        getActivityScopeViewModel(LotteryViewModel::class.java)
    }
    private val mDramaViewModel: DramaViewModel by lazy {
        getActivityScopeViewModel(DramaViewModel::class.java)
    }

    // 获取收藏列表数据
    private fun getCollectData() {
        // Each call clears the list and rebuilds it from the cache. The Gson round trip copies
        // every cached record into a DramaDetailItem by matching JSON field names.
        mCollectList.clear()
        val gson = Gson()
        val list = DramaDataCache.collectRecords()
        for (item in list) {
            val str = gson.toJson(item)
            val detailItem = gson.fromJson(str, DramaDetailItem::class.java)
            mCollectList.add(detailItem)
        }
    }

    // 获取抽奖进度数据
    private fun getLotteryProgressData() {
        mLotteryViewModel.requestLotteryProgressData()
    }

    // 更新我的金币
    private fun getUserMoneyData() {
        // The balance is held in coins and converted to yuan. For example, 12345 coins with
        // coinsPerYuan 10000 gives 1.2345, which is then formatted to two decimal places.
        val totalMoney = MoneyBalance.balance.toDouble() / MoneyBalance.coinsPerYuan
        // 保留2位小数
        val money = MoneyFormatter.format(totalMoney, 2)
        mTvEarnMoney.text = money + StringDecoder.decode("")
    }

    // 点击抽奖按钮
    private fun onLotteryBtnClick() {
        mLotteryHelper.showLottery()
    }

    // 滚动页面展示了广告
    private fun onPageAd(position: Int, lastPosition: Int, view: View) {
        // Layouts without an ad container skip the banner. Both ad callbacks are left empty, so a
        // failed load leaves the page blank.
        val adContainer = view.findViewById<ViewGroup>(R.id.ad_container)
        if (adContainer != null) {
            AdLoader.loadBannerAd(requireActivity(), adContainer, StringDecoder.decode(""), object: AdLoader.AdCallback {
                override fun onFailed() {}
                override fun onSuccess(ecpm: Int?) {}
            })
        }
    }

    // 滚动页面展示了短剧
    private fun onPageDrama(position: Int, item: DramaDetailItem, view: View) {
        // The item's videoSource selects the player SDK. If it matches neither decoded tag, no
        // player is attached.
        if (item.videoSource == StringDecoder.decode("")) {
            playCsjDrama(position, item, view)
        } else if (item.videoSource == StringDecoder.decode("")) {
            playKsDrama(position, item, view)
        }
    }

    // 滚动页面时展示当前页
    private fun onPageShow(position: Int, item: DramaDetailItem, view: View) {
        // The adapter's convert callback fires on every rebind of the current page. This guard
        // lets only a new position create a player or load an ad, and mLastPosition is updated
        // only after dispatch.
        if (position == mLastPosition) return
        if (item.itemType == 2) {
            onPageAd(position, mLastPosition, view)
        } else {
            onPageDrama(position, item, view)
        }
        mLastPosition = position
    }

    // 点击我要提现按钮
    private fun onWithdrawBtnClick() {
        mWithdrawHelper.showWithdraw()
    }

    // 播放金币声音
    private fun playCoinSound() {
        // Skipped while the fragment isn't running. MediaPlayer.create returns null on failure,
        // and each player releases itself when playback completes.
        if (!isRunning) return
        val player = MediaPlayer.create(context, R.raw.coin) ?: return
        player.setOnCompletionListener { it.release() }
        player.start()
    }

    // 播放穿山甲短剧
    private fun playCsjDrama(position: Int, item: DramaDetailItem, view: View) {
        val fragmentContainer = view.findViewById<FrameLayout>(R.id.fragment_container)

        val gson = Gson()
        // Gson serialises the feed item and reads it back as the SDK's DPDrama, copying fields
        // whose JSON names match.
        val str = gson.toJson(item)
        val drama = gson.fromJson(str, DPDrama::class.java)

        val params = DPWidgetDramaDetailParams.obtain().drama(drama)
            .hideClose(true, null)
            .bottomOffset(5)
            .listener(object : IDPDramaListener() {
                override fun onDPPageChange(position: Int, extra: Map<String, Any>?) {
                    super.onDPPageChange(position, extra)
                    val json = JSONObject(extra as Map<*, *>)
                    DramaLogger.log(TAG, StringDecoder.decode("") + json)
                }
                // On play start, the pause flag is cleared, other playback is paused if the
                // fragment is hidden, the one-time slide guide may show, and a play event is
                // tracked.
                override fun onDPVideoPlay(extra: Map<String, Any>?) {
                    super.onDPVideoPlay(extra)
                    DramaLogger.log(TAG, StringDecoder.decode(""))
                    bVideoPause = false
                    if (bIsHidden) PlaybackHelper.pauseOthers(requireContext())
                    showSlideGuide()
                    StatTracker.trackDramaInfo(StringDecoder.decode(""), StringDecoder.decode(""), item)
                }
                override fun onDPVideoPause(extra: Map<String, Any>?) {
                    super.onDPVideoPause(extra)
                    DramaLogger.log(TAG, StringDecoder.decode(""))
                    bVideoPause = true
                }
                override fun onDPVideoContinue(extra: Map<String, Any>?) {
                    super.onDPVideoContinue(extra)
                    DramaLogger.log(TAG, StringDecoder.decode(""))
                    bVideoPause = false
                }
                override fun onDPVideoCompletion(extra: Map<String, Any>?) {
                    super.onDPVideoCompletion(extra)
                    // Auto-advances to the next feed row when an episode ends. The next row may be
                    // an ad slot. position is the row this player was created for, so with 10 rows
                    // and position 9 nothing scrolls.
                    if (position < mDramaDetailList.size - 1) {
                        mRcyDramaDetail.smoothScrollToPosition(position + 1)
                    }
                }
            })

        // The old widget is destroyed first. If the factory returns null, mDpFragment becomes null
        // and the container is left unchanged.
        mDpWidget?.destroy()
        mDpWidget = DPSdk.factory()?.createDramaDetail(params)
        mDpFragment = mDpWidget?.fragment
        if (mDpFragment != null) {
            // commitAllowingStateLoss lets the swap happen even after state has been saved, such
            // as when a callback arrives late, without throwing.
            childFragmentManager.beginTransaction()
                .replace(fragmentContainer.id, mDpFragment!!)
                .commitAllowingStateLoss()
        }
    }

    // 播放红包奖励手指点击动画
    private fun playFingerAnim() {
        // Returns early while the finger is already visible, so repeated progress updates don't
        // stack animators.
        if (mIvFinger.visibility == View.VISIBLE) return
        mIvFinger.visibility = View.VISIBLE
        // 创建一个ValueAnimator，定义动画的取值范围，以及设置动画的执行时间和重复次数
        mAnimFinger = ValueAnimator.ofInt(DensityUtil.dp2px(requireContext(), 15), 0)
        mAnimFinger?.duration = 350
        mAnimFinger?.repeatMode = ValueAnimator.REVERSE
        mAnimFinger?.repeatCount = ValueAnimator.INFINITE
        mAnimFinger?.interpolator = LinearInterpolator()
        mAnimFinger?.addUpdateListener { animation ->
            val animatedValue = animation.animatedValue as Int
            mIvFinger.translationX = animatedValue.toFloat()
            mIvFinger.translationY = animatedValue.toFloat()
        }
        mAnimFinger?.start() // 开始动画
    }

    // 播放快手短剧
    private fun playKsDrama(position: Int, item: DramaDetailItem, view: View) {
        val fragmentContainer = view.findViewById<FrameLayout>(R.id.fragment_container)

        val id = ""
        val scene = KsScene.Builder(id.toLong()).build()
        // These flags turn off the unlock tip, the automatic play page and the tube panel entry,
        // so only the embedded content page plays.
        val param = KSTubeParam.obtain()
            .setDisableUnLockTipDialog(true)
            .setDisableAutoOpenPlayPage(true)
            .setDisableShowTubePanelEntry(true)
        // The tube page can be null. The safe calls that follow then do nothing and no content is
        // shown for this row.
        val tubePage = KsAdSDK.getLoadManager().loadTubePage(scene, param)
        mKsTubePage = tubePage
        tubePage?.setVideoListener(object : KsContentPage.VideoListener {
            override fun onVideoPlayStart(contentItem: KsContentPage.ContentItem?) {
                DramaLogger.log(TAG, StringDecoder.decode(""))
                bVideoPause = false
                if (bIsHidden) PlaybackHelper.pauseOthers(requireContext())
                showSlideGuide()
                StatTracker.trackDramaInfo(StringDecoder.decode(""), StringDecoder.decode(""), item)
            }

            override fun onVideoPlayError(
                contentItem: KsContentPage.ContentItem?,
                errorCode: Int,
                extra: Int
            ) {
            }

            override fun onVideoPlayPaused(item: KsContentPage.ContentItem?) {
                DramaLogger.log(TAG, StringDecoder.decode(""))
                bVideoPause = true
            }

            override fun onVideoPlayResume(item: KsContentPage.ContentItem?) {
                DramaLogger.log(TAG, StringDecoder.decode(""))
                bVideoPause = false
            }

            override fun onVideoPlayCompleted(contentItem: KsContentPage.ContentItem?) {
                // Same auto-advance as the Pangle player. It does nothing on the last row.
                if (position < mDramaDetailList.size - 1) {
                    mRcyDramaDetail.smoothScrollToPosition(position + 1)
                }
            }
        })

        // Requests only this item's tube and uses the first result. An empty result or an error
        // leaves the page without a player.
        mKsTubePage?.requestTube(listOf(item.id), object : KSTubeLoadListener {
            override fun onSuccess(tubeResult: KSTubeResult?) {
                val tube = tubeResult?.tubeList?.firstOrNull()
                if (tube == null) return
                // Resumes at the episode index that initData copied from the watch record.
                tube.setWatchEpisodeNum(item.index)
                val contentPage = tubePage.loadTubeContentPage(tube)
                childFragmentManager.beginTransaction()
                    .replace(fragmentContainer.id, contentPage.fragment)
                    .commitAllowingStateLoss()
            }

            override fun onError(code: Int, msg: String?) {
            }
        })
    }

    // 播放五个红包飞向我的金额的动画
    private fun playRewardAnim(rewardPoint: Int) {
        // The list is cleared so each playSingleRewardAnim call can add its animator at its own
        // index, 0 to 4 in order.
        mRewardFlyAnimList.clear()
        // Five animations of 300 ms each start 60 ms apart. The last one ends at 240 + 300 = 540
        // ms, which matches the delay before the balance text changes.
        playSingleRewardAnim(0, 300, 0, mRewardAnimStartPoint, mRewardAnimEndPoint)
        playSingleRewardAnim(1, 300, 60, mRewardAnimStartPoint, mRewardAnimEndPoint)
        playSingleRewardAnim(2, 300, 120, mRewardAnimStartPoint, mRewardAnimEndPoint)
        playSingleRewardAnim(3, 300, 180, mRewardAnimStartPoint, mRewardAnimEndPoint)
        playSingleRewardAnim(4, 300, 240, mRewardAnimStartPoint, mRewardAnimEndPoint)
        // 延迟更新金币
        appScope.launch {
            delay(540)
            val totalMoney = MoneyBalance.balance.toDouble() / MoneyBalance.coinsPerYuan
            // 保留2位小数
            val money = MoneyFormatter.format(totalMoney, 2)
            mTvEarnMoney.text = money + StringDecoder.decode("")
        }
        playCoinSound()
    }

    private fun playSingleRewardAnim(
        index: Int, duration: Long, delay: Long, startPointF: PointF, endPointF: PointF
    ) {
        val animator = ValueAnimator.ofObject(object : TypeEvaluator<PointF> {
            override fun evaluate(
                fraction: Float, startValue: PointF, endValue: PointF
            ): PointF {
                // 按进度在起点和终点之间线性插值
                return PointF(
                    startValue.x + fraction * (endValue.x - startValue.x),
                    startValue.y + fraction * (endValue.y - startValue.y)
                )
            }
        }, startPointF, endPointF)
        // add(index, ...) needs the list size to equal index. That holds only when calls run in
        // order 0, 1, 2, … after the clear.
        mRewardFlyAnimList.add(index, animator)
        animator.interpolator = AccelerateDecelerateInterpolator()
        animator.addUpdateListener { animation ->
            val newPoint = animation.animatedValue as PointF
            val fraction = animation.animatedFraction
            val flyView = mRewardFlyViewList[index]
            flyView.run {
                x = newPoint.x
                y = newPoint.y
                // 随进度从1.5倍缩小到1倍
                val scale = -0.5f * fraction + 1.5f
                scaleX = scale
                scaleY = scale
                // Fades in over the first 10% of progress (fraction 0.05 gives alpha 0.5), stays
                // opaque, then hides at the end so the view disappears after landing.
                if (fraction < 0.1) {
                    alpha = fraction * 10f
                } else if (fraction >= 1) {
                    // 结束隐藏
                    alpha = 0f
                } else {
                    alpha = 1f
                }
            }
        }
        animator.duration = duration
        animator.startDelay = delay
        animator.start()
    }

    // 展示滑动指引
    private fun showSlideGuide() {
        // Shown only once. The preference is cleared right after the first play start shows the
        // guide.
        if (DramaPrefs.isFeedSlideGuide()) {
            val activity = requireActivity()
            DialogSlideGuide(activity).show()
            DramaPrefs.setFeedSlideGuide(false)
        }
    }

    // 停止红包奖励手指点击动画
    private fun stopFingerAnim() {
        // Hides the finger and detaches the animator. The null-safe calls make this a no-op on the
        // animator when it was never started.
        mIvFinger.visibility = View.GONE
        mAnimFinger?.cancel()
        mAnimFinger?.removeAllUpdateListeners()
        mAnimFinger?.removeAllListeners()
    }

    // 取消收藏短剧
    private fun unCollect(item: DramaDetailItem) {
        mDramaViewModel.unCollectDrama(item)
    }

    // 更新我的金币
    private fun updateMoney() {
        val totalMoney = MoneyBalance.balance.toDouble() / MoneyBalance.coinsPerYuan
        // 保留2位小数
        val money = MoneyFormatter.format(totalMoney, 2)
        mTvEarnMoney.text = money + StringDecoder.decode("")
    }

    // 此处传递数据初始化界面
    override fun initData() {
        // Collect state is refreshed on every call, while the drama rows are built only on the
        // first one.
        getCollectData()
        if (!bIsLoad) {
            // A missing entry under the decoded key gives an empty feed, which gets no ad slots
            // either.
            val dramaList = DramaDataCache.dramaMap[StringDecoder.decode("")] ?: mutableListOf()
            for (item in dramaList) {
                // Matches by equals against watch records and copies the recorded episode into
                // item.index, which both players use as their starting episode.
                val index = DramaDataCache.recordList.indexOf(item)
                if (index >= 0) {
                    val recordItem = DramaDataCache.recordList[index]
                    item.index = recordItem.watchEpisode
                }
                val detailItem = item.convertToDramaDetail()
                // Sets the row type from the source. A source that matches neither tag keeps the
                // default type returned by convertToDramaDetail.
                if (item.videoSource == StringDecoder.decode("")) {
                    detailItem.itemType = 0
                } else if (item.videoSource == StringDecoder.decode("")) {
                    detailItem.itemType = 1
                }
                mDramaDetailList.add(detailItem)
            }
            bIsLoad = true
            // Inserts an ad after every adInterval - 1 dramas. For example, with interval 4 and 10
            // dramas, slots go in at 3, 7 and 11 as the list grows to 13. An interval of 1 or less
            // gives a start of 0 or below, so no ads are added.
            var index = DramaDataCache.adInterval - 1
            while (index > 0 && index < mDramaDetailList.size) {
                val item = DramaDetailItem(2)
                mDramaDetailList.add(index, item)
                index += DramaDataCache.adInterval
            }
            // The adapter holds this same list, so it must be told about the in-place changes.
            mDramaDetailAdapter.notifyDataSetChanged()
        }
        getUserMoneyData()
    }

    /**
     * 加载布局后，初始化控件
     */
    override fun initView() {
        // If the view is missing, every lateinit view field stays unset, and later use of those
        // fields throws.
        val rootView = view ?: return
        mMoneyView = rootView.findViewById(R.id.layout_money)
        mTvEarnMoney = rootView.findViewById(R.id.tv_earn_money)
        mIvRedpacket = rootView.findViewById(R.id.iv_redpacket)
        mIvFinger = rootView.findViewById(R.id.iv_finger)
        mRewardFlyViewList.run {
            add(rootView.findViewById(R.id.reward_fly1))
            add(rootView.findViewById(R.id.reward_fly2))
            add(rootView.findViewById(R.id.reward_fly3))
            add(rootView.findViewById(R.id.reward_fly4))
            add(rootView.findViewById(R.id.reward_fly5))
        }
        // Posting waits for layout so the sizes are real. The start point is the centre of the
        // root view and the end point is the money view's top-left corner.
        mMoneyView.post{
            mRewardAnimStartPoint = PointF(rootView.width / 2f, rootView.height / 2f)
            mRewardAnimEndPoint = PointF(mMoneyView.x, mMoneyView.y)
        }

        rootView.findViewById<View>(R.id.btn_withdraw).setOnClickListener {
            onWithdrawBtnClick()
            StatTracker.trackTitleBtnClick(StringDecoder.decode(""), StringDecoder.decode(""))
        }

        mRcyDramaDetail = rootView.findViewById(R.id.rcy_drama_detail)
        mRcyDramaDetail.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        mPagerSnapHelper = PagerSnapHelper()
        mPagerSnapHelper.attachToRecyclerView(mRcyDramaDetail)
        mDramaDetailAdapter = DramaDetailAdapter(requireActivity(), 0, mDramaDetailList, mCollectList)
        mRcyDramaDetail.adapter = mDramaDetailAdapter
        mRcyDramaDetail.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // When scrolling settles, the fully visible row becomes the current page. This
                // gives -1 between pages, which is ignored.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val manager = recyclerView.layoutManager
                    val index = (manager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
                    if (index >= 0 && index < mDramaDetailList.size && index != mLastPosition) {
                        mDramaDetailAdapter.setCurPosition(index)
                        // A full rebind makes convert run for bound rows. Only the row matching
                        // getCurPosition reaches onPageShow.
                        mDramaDetailAdapter.notifyDataSetChanged()
                    }
                }
            }
        })
        mDramaDetailAdapter.addChildClickViewIds(R.id.btn_to_detail, R.id.btn_collect)
        mDramaDetailAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as DramaDetailItem
            if (view.id == R.id.btn_to_detail) {
                // Ad rows are not dramas, so the detail button does nothing on them.
                if (item.isDrama()) {
                    val intent = Intent(requireContext(), DramaDetailActivity::class.java)
                    intent.putExtra(StringDecoder.decode(""), item)
                    intent.putExtra(StringDecoder.decode(""), StringDecoder.decode(""))
                    startActivityForResult(intent, REQUEST_CODE_DETAIL)
                    StatTracker.trackDramaBtnClick(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), item)
                }
            } else if (view.id == R.id.btn_collect) {
                // Membership depends on DramaDetailItem equality. The view model and the local
                // list are updated together so the adapter shows the new state without a reload.
                val isCollect = mCollectList.contains(item)
                if (isCollect) {
                    unCollect(item)
                    mCollectList.remove(item)
                } else {
                    collect(item)
                    mCollectList.add(item)
                }
                // The selected state shows the collect state after the toggle, the opposite of
                // isCollect.
                view.isSelected = !isCollect
                val toast = StringDecoder.decode(if (isCollect) "" else "")
                Toast.makeText(requireContext(), toast, Toast.LENGTH_SHORT).show()
                val key = StringDecoder.decode(if (isCollect) "" else "")
                StatTracker.trackDramaBtnClick(StringDecoder.decode(""), StringDecoder.decode(""), key, item)
            }
        }
        mDramaDetailAdapter.setConvertListener(object: DramaDetailAdapter.ConvertListener {
            override fun convert(position: Int, item: DramaDetailItem, view: View) {
                // convert fires on every bind, but only the adapter's current page starts its
                // player or ad.
                if (position == mDramaDetailAdapter.getCurPosition()) {
                    onPageShow(position, item, view)
                }
            }
        })

        mTvLotteryProgress = rootView.findViewById(R.id.tv_lottery_progress)
        mTvLotteryProgress.setOnClickListener {
            onLotteryBtnClick()
            StatTracker.trackTitleBtnClick(StringDecoder.decode(""), StringDecoder.decode(""))
        }
        rootView.findViewById<View>(R.id.iv_lottery).setOnClickListener {
            onLotteryBtnClick()
            StatTracker.trackTitleBtnClick(StringDecoder.decode(""), StringDecoder.decode(""))
        }
        mLotteryViewModel.lotteryResult.observe(this) {
            if (it == null) return@observe
            mLotteryHelper.progressData = it
            // Once currentTimes reaches nextTargetTimes, the text shows the ready message and the
            // finger animates. For example, 3 of 5 shows progress and stops the finger, while 5 of
            // 5 starts it.
            val text = if (it.currentTimes >= it.nextTargetTimes) {
                StringDecoder.decode("")
            } else {
                StringDecoder.decode("") + it.currentTimes + StringDecoder.decode("") + it.nextTargetTimes
            }
            mTvLotteryProgress.text = HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY)
            if (it.currentTimes >= it.nextTargetTimes) {
                playFingerAnim()
            } else {
                stopFingerAnim()
            }
        }
        mLotteryHelper = LotteryDialogController(requireActivity(), object : LotteryDialogController.Callback {
            override fun onRedReward(rewardPoint: Int) {
                // Coins are added here right away. The visible balance only changes after the 540
                // ms animation delay in playRewardAnim.
                MoneyBalance.balance += rewardPoint
                playRewardAnim(rewardPoint)
            }
            override fun onSpinFinished() {
                getLotteryProgressData()
            }
            override fun pauseVideo() {
                // Pauses the Pangle fragment only when a video is actually playing, and records
                // that this pause came from the lottery. A Kuaishou page is not touched.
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
                updateMoney()
            }
        })
    }

    private fun collect(item: DramaDetailItem) {
        mDramaViewModel.collectDrama(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The detail screen may change collections or coins, so both are reloaded and the rows are
        // rebound.
        if (requestCode == REQUEST_CODE_DETAIL) {
            getCollectData()
            mDramaDetailAdapter.notifyDataSetChanged()
            getUserMoneyData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels pending balance updates, destroys the Pangle widget, and stops every fly and
        // finger animator so none keeps running.
        appScope.cancel()
        mDpWidget?.destroy()
        for (anim in mRewardFlyAnimList) {
            anim.removeAllUpdateListeners()
            anim.removeAllListeners()
            anim.cancel()
        }
        stopFingerAnim()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        DramaLogger.log(TAG, StringDecoder.decode("") + hidden)
        bIsHidden = hidden
        // The embedded Pangle fragment is notified by hand so it can react when this tab is hidden
        // or shown.
        mDpFragment?.onHiddenChanged(hidden)
        if (!hidden) {
            StatTracker.trackTitleShown(StringDecoder.decode(""))
            // Other playback is resumed only when the tab is shown again.
            PlaybackHelper.resumeOthers(requireContext())
        }
    }

    override fun onPause() {
        super.onPause()
        DramaLogger.log(TAG, StringDecoder.decode(""))
        // Lifecycle events are forwarded to the Pangle fragment by direct calls. The Kuaishou
        // content fragment is not forwarded here.
        mDpFragment?.onPause()
    }

    override fun onResume() {
        super.onResume()
        DramaLogger.log(TAG, StringDecoder.decode(""))
        mDpFragment?.onResume()
    }

}
