/*
 * Runs the drama home screen: a balance readout with a reward fly-in animation, a horizontal strip
 * of recent watches, a tab bar driving a ViewPager2 of DramaListFragment pages, a lottery entry
 * fed by the activity-scoped LotteryViewModel, and a new-user onboarding chain. initView wires
 * every view, listener and helper, while onResume refreshes the history strip and the balance
 * text. MoneyBalance, DramaDataCache and DramaPrefs are shared objects that several callbacks both
 * read and change. The new-user path runs from handleNewUserProcess through network requests and
 * reward, guide, withdraw and success dialogs, and most of its branches end in
 * showNewUserRecommend.
 */
package com.obraren.game.commongamenew.drama.fragment

import android.animation.TypeEvaluator
import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.Typeface
import android.media.MediaPlayer
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.gson.Gson
import com.relax.game.business.ad.AdManager
import com.relax.game.data.net.RequestNetData
import com.relax.game.utils.util.DensityUtil
import com.obraren.game.commongamenew.StringDecoder
import com.obraren.game.commongamenew.R
import com.obraren.game.commongamenew.drama.activity.DramaDetailActivity
import com.obraren.game.commongamenew.drama.activity.DramaRecordActivity
import com.obraren.game.commongamenew.drama.activity.DramaSearchActivity
import com.obraren.game.commongamenew.drama.ad.AdLoader
import com.obraren.game.commongamenew.drama.adapter.DramaListRecordAdapter
import com.obraren.game.commongamenew.drama.adapter.FragmentPageAdapter
import com.obraren.game.commongamenew.drama.data.DramaRecordDataBean
import com.obraren.game.commongamenew.drama.data.DramaRecordItem
import com.obraren.game.commongamenew.drama.data.NewUserRewardData
import com.obraren.game.commongamenew.drama.data.RecommendDataBean
import com.obraren.game.commongamenew.drama.data.WithdrawItem
import com.obraren.game.commongamenew.drama.dialog.NewUserDialog
import com.obraren.game.commongamenew.drama.dialog.NewUserRedDialog
import com.obraren.game.commongamenew.drama.dialog.NewUserWithdrawGuideDialog
import com.obraren.game.commongamenew.drama.dialog.WithdrawDialog
import com.obraren.game.commongamenew.drama.dialog.WithdrawSuccessDialog
import com.obraren.game.commongamenew.drama.model.LotteryViewModel
import com.obraren.game.commongamenew.drama.widget.RedRewardFlyView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject
import unnamed.DramaDataCache
import unnamed.LotteryDialogController
import unnamed.MoneyBalance
import unnamed.MoneyFormatter
import unnamed.DramaPrefs
import unnamed.StatTracker
import unnamed.WithdrawHelper
import unnamed.ResponseCallback

/**
 * The delay flag is passed straight to BaseFragment; nothing in this class reads it.
 */
class DramaFragment(delay: Boolean? = false) : BaseFragment(R.layout.fragment_drama, delay) {

    private val TAG = DramaFragment::class.java.simpleName
    /**
     * Holds one DramaListFragment per tab name, in the same order as mTabNameList. The tab
     * listeners index it by tab position, so the two lists must stay aligned.
     */
    private val mFragmentList = mutableListOf<Fragment>()
    /**
     * Backing list for mRecordAdapter. getHistoryRecord keeps at most six entries here, while the
     * full list goes to DramaDataCache.
     */
    private val mRecordList = mutableListOf<DramaRecordItem>()
    private lateinit var mTopTab: TabLayout
    private lateinit var mVpDrama: ViewPager2
    private var mPageAdapter: FragmentStateAdapter? = null
    //最近观看记录列表
    private lateinit var mRecordAdapter: DramaListRecordAdapter
    private lateinit var mHistoryLayout: View
    private lateinit var mMoneyView: View
    private lateinit var mRcyRecord: RecyclerView
    private lateinit var mIvRedpacket: ImageView
    private lateinit var mIvFinger: ImageView
    private val mTabNameList = mutableListOf<String>()
    /**
     * Main-thread scope for the delayed balance refresh in playRewardAnim. onDestroy cancels it so
     * that refresh cannot run after the fragment is destroyed.
     */
    private val appScope = CoroutineScope(Dispatchers.Main)

    private lateinit var mTvEarnMoney: TextView
    private lateinit var mTvLotteryProgress: TextView
    private lateinit var mLotteryHelper: LotteryDialogController
    private lateinit var mWithdrawHelper: WithdrawHelper

    /**
     * Lazy, so the model is fetched from the activity scope on first use in initView. Any other
     * screen using the same activity model shares its lottery state.
     */
    private val mLotteryViewModel: LotteryViewModel by lazy {
        getActivityScopeViewModel(LotteryViewModel::class.java)
    }
    /**
     * Filled with exactly five views in initView. playSingleRewardAnim uses its index argument to
     * pick a view, so every index from 0 to 4 must exist before playRewardAnim runs.
     */
    private val mRewardFlyViewList = mutableListOf<RedRewardFlyView>()
    /**
     * Keeps the animators from the latest reward burst so onDestroy can strip and cancel them.
     */
    private val mRewardFlyAnimList = mutableListOf<ValueAnimator>()
    private var mAnimFinger: ValueAnimator? = null

    /**
     * Both points are assigned only inside the post callback in initView, after layout. Any read
     * before that callback runs throws, because lateinit properties have no default.
     */
    private lateinit var mRewardAnimStartPoint: PointF
    private lateinit var mRewardAnimEndPoint: PointF

    override fun initData() {

    }


    override fun initView() {
        // The fragment view can be null, so all view wiring is skipped in that case. The new-user
        // check after this block runs either way.
        val rootLayout = view
        if (rootLayout != null) {
            mMoneyView = rootLayout.findViewById(R.id.layout_money)
            mTvEarnMoney = rootLayout.findViewById(R.id.tv_earn_money)
            // Shows the balance as balance divided by coinsPerYuan, with 2 as the precision
            // argument. For example, a balance of 12345 with a coinsPerYuan of 10000 gives 1.2345
            // before formatting.
            mTvEarnMoney.text = MoneyFormatter.format(MoneyBalance.balance.toDouble() / MoneyBalance.coinsPerYuan, 2) + StringDecoder.decode("")
            mIvRedpacket = rootLayout.findViewById(R.id.iv_redpacket)
            mIvFinger = rootLayout.findViewById(R.id.iv_finger)
            mRewardFlyViewList.add(rootLayout.findViewById(R.id.reward_fly1))
            mRewardFlyViewList.add(rootLayout.findViewById(R.id.reward_fly2))
            mRewardFlyViewList.add(rootLayout.findViewById(R.id.reward_fly3))
            mRewardFlyViewList.add(rootLayout.findViewById(R.id.reward_fly4))
            mRewardFlyViewList.add(rootLayout.findViewById(R.id.reward_fly5))
            // Posting waits until layout has run, so the measured sizes are real. The start point
            // is the centre of the root view, and the end point is the top-left of mMoneyView in
            // its parent's coordinates.
            mMoneyView.post {
                mRewardAnimStartPoint = PointF(rootLayout.width / 2F, rootLayout.height / 2F)
                mRewardAnimEndPoint = PointF(mMoneyView.x, mMoneyView.y)
            }

            // Each title button does its action first and then logs the click through StatTracker.
            rootLayout.findViewById<View>(R.id.btn_withdraw).setOnClickListener {
                onWithdrawBtnClick()
                StatTracker.trackTitleBtnClick(StringDecoder.decode(""), StringDecoder.decode(""))
            }

            rootLayout.findViewById<View>(R.id.btn_search).setOnClickListener {
                startActivity(Intent(requireContext(), DramaSearchActivity::class.java))
                StatTracker.trackTitleBtnClick(StringDecoder.decode(""), StringDecoder.decode(""))
            }

            //历史记录
            mHistoryLayout = rootLayout.findViewById(R.id.history_layout)
            mRcyRecord = rootLayout.findViewById(R.id.rcy_drama_record)
            mRcyRecord.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
            mRecordAdapter = DramaListRecordAdapter(mRecordList)
            mRcyRecord.adapter = mRecordAdapter

            mRcyRecord.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    // The outer edges get no spacing. The first item has no left gap, the last has
                    // no right gap, and every other item has 5dp on each side. Position 0 is
                    // tested first, so a list with one item gets the first-item offsets.
                    val space5 = DensityUtil.dp2px(requireContext(), 5)
                    val position = parent.getChildAdapterPosition(view)
                    if (position == 0) {
                        //首部
                        outRect.set(0, space5, space5, space5)
                        return
                    }
                    // If the adapter is missing, itemCount is null and the comparison is false, so
                    // the item gets the default offsets.
                    if (position + 1 == parent.adapter?.itemCount) {
                        //尾部
                        outRect.set(space5, space5, 0, space5)
                        return
                    }
                    outRect.set(space5, space5, space5, space5)
                }
            })

            //观看历史记录的点击事件
            mRecordAdapter.setOnItemClickListener { adapter, _, position ->
                val item = adapter.getItem(position) as DramaRecordItem
                // Copies watchEpisode into index before the item is put into the intent, so the
                // detail screen receives the last-watched episode as its index.
                item.index = item.watchEpisode
                val intent = Intent(context, DramaDetailActivity::class.java)
                intent.putExtra(StringDecoder.decode(""), item)
                intent.putExtra(StringDecoder.decode(""), StringDecoder.decode(""))
                startActivity(intent)
            }

            rootLayout.findViewById<View>(R.id.btn_drama_record).setOnClickListener {
                startActivity(Intent(context, DramaRecordActivity::class.java))
                StatTracker.trackTitleBtnClick(StringDecoder.decode(""), StringDecoder.decode(""))
            }

            mTopTab = rootLayout.findViewById(R.id.top_tab)
            mVpDrama = rootLayout.findViewById(R.id.vp_drama)
            // Tab names come from DramaDataCache, and one page is built per name. The second
            // argument is false only for the first page and true for all the others.
            mTabNameList.clear()
            mTabNameList.addAll(DramaDataCache.tabNames)
            for (i in mTabNameList.indices) {
                mFragmentList.add(DramaListFragment(mTabNameList[i], i > 0))
            }

            mPageAdapter = FragmentPageAdapter(this, mFragmentList)
            mVpDrama.adapter = mPageAdapter
            // Keeps every page alive by setting the limit to the page count. An empty list falls
            // back to the default, because ViewPager2 does not accept 0 as a limit.
            mVpDrama.offscreenPageLimit = if (mFragmentList.isEmpty()) ViewPager2.OFFSCREEN_PAGE_LIMIT_DEFAULT else mFragmentList.size
            // Swiping is turned off, so pages change only through the tabs.
            mVpDrama.isUserInputEnabled = false

            // The mediator builds a custom tab view for each position. Tab 0 starts in the
            // selected style (17sp, line visible, selected hot icon), and the rest start
            // unselected (14sp, line hidden). This matches the pager opening on page 0. Smooth
            // scroll is off, so a tab tap jumps straight to its page.
            TabLayoutMediator(mTopTab, mVpDrama, true, false) { tab, position ->
                tab.customView = LayoutInflater.from(requireContext()).inflate(R.layout.item_drama_top_tab, null)
                val textView = tab.customView?.findViewById<TextView>(android.R.id.text1)
                textView?.textSize = if (position == 0) 17F else 14F
                textView?.typeface = Typeface.DEFAULT_BOLD
                val line = tab.customView?.findViewById<View>(R.id.line)
                line?.visibility = if (position == 0) View.VISIBLE else View.INVISIBLE
                if (position == 0) {
                    ResourcesCompat.getDrawable(resources, R.mipmap.img_tab_hot_logo_select, null)?.let {
                        it.setBounds(0, 0, it.minimumWidth, it.minimumHeight)
                        textView?.setCompoundDrawables(it, null, null, null)
                    }
                }
                tab.text = mTabNameList[position]
            }.attach()
            // Applies the same selected and unselected styling as the tabs change. The tab icon is
            // swapped only at position 0.
            mTopTab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    tab?.run {
                        val position = this.position
                        val textView = this.customView?.findViewById<TextView>(android.R.id.text1)
                        textView?.textSize = 17F
                        val line = this.customView?.findViewById<View>(R.id.line)
                        line?.visibility = View.VISIBLE
                        if (position == 0) {
                            ResourcesCompat.getDrawable(resources, R.mipmap.img_tab_hot_logo_select, null)?.let {
                                it.setBounds(0, 0, it.minimumWidth, it.minimumHeight)
                                textView?.setCompoundDrawables(it, null, null, null)
                            }
                        }
                        // Calls the page's onHiddenChanged directly to tell it that it is now
                        // showing. The matching call in onTabUnselected tells the previous page it
                        // is hidden.
                        mFragmentList[position].onHiddenChanged(false)
                        StatTracker.trackTitleBtnClick(StringDecoder.decode(""), mTabNameList[position])
                    }
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {

                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                    tab?.run {
                        val position = this.position
                        val textView = this.customView?.findViewById<TextView>(android.R.id.text1)
                        textView?.textSize = 14F
                        val line = this.customView?.findViewById<View>(R.id.line)
                        line?.visibility = View.INVISIBLE
                        if (position == 0) {
                            ResourcesCompat.getDrawable(resources, R.mipmap.img_tab_hot_logo_normal, null)?.let {
                                it.setBounds(0, 0, it.minimumWidth, it.minimumHeight)
                                textView?.setCompoundDrawables(it, null, null, null)
                            }
                        }
                        mFragmentList[position].onHiddenChanged(true)
                    }
                }
            })

            //抽奖进度
            mTvLotteryProgress = rootLayout.findViewById(R.id.tv_lottery_progress)
            mTvLotteryProgress.setOnClickListener {
                onLotteryBtnClick()
                StatTracker.trackTitleBtnClick(StringDecoder.decode(""), StringDecoder.decode(""))
            }
            rootLayout.findViewById<View>(R.id.iv_lottery).setOnClickListener {
                onLotteryBtnClick()
                StatTracker.trackTitleBtnClick(StringDecoder.decode(""), StringDecoder.decode(""))
            }
            // Observes with the fragment as lifecycle owner and ignores null results. The callback
            // writes to mLotteryHelper, which is assigned further down. LiveData delivers only
            // once the owner is started, so no value can arrive before the rest of this setup
            // runs.
            mLotteryViewModel.lotteryResult.observe(this) {
                if (it == null) {
                    return@observe
                }
                mLotteryHelper.progressData = it
                // When currentTimes has reached nextTargetTimes, a fixed text is shown. Otherwise
                // the text is built from both counts, for example 3 and 5. The result is rendered
                // as HTML.
                val progressText = if (it.currentTimes >= it.nextTargetTimes) {
                    StringDecoder.decode("")
                } else {
                    StringDecoder.decode("") + it.currentTimes + StringDecoder.decode("") + it.nextTargetTimes
                }
                mTvLotteryProgress.text = HtmlCompat.fromHtml(progressText, HtmlCompat.FROM_HTML_MODE_LEGACY)
                // Once the target is reached, an ad is preloaded and the finger hint starts. Below
                // the target, the hint is stopped and hidden.
                if (it.currentTimes >= it.nextTargetTimes) {
                    //符合条件需要加载广告
                    AdManager.preloadAd(StringDecoder.decode(""), requireActivity())
                }

                if (it.currentTimes >= it.nextTargetTimes) {
                    playFingerAnim()
                } else {
                    stopFingerAnim()
                }
            }
            // onSpinFinished asks the view model for fresh progress, and the answer comes back
            // through the observer above. onRedReward adds the points to the balance before the
            // animation, so the delayed text refresh shows the new total.
            mLotteryHelper = LotteryDialogController(requireActivity(), object : LotteryDialogController.Callback {
                override fun onSpinFinished() {
                    getLotteryProgressData()
                }

                override fun pauseVideo() {

                }

                override fun resumeVideo() {

                }

                override fun onRedReward(rewardPoint: Int) {
                    MoneyBalance.balance += rewardPoint
                    playRewardAnim(rewardPoint)
                }

            })
            // Refreshes the balance text once a withdrawal through the helper completes.
            mWithdrawHelper = WithdrawHelper(requireActivity(), object : WithdrawHelper.Callback {
                override fun onComplete() {
                    updateMoney()
                }
            })
        }

        // Starts the onboarding chain only when MoneyBalance says new-user handling is due.
        if (MoneyBalance.shouldHandleNewUser) {
            handleNewUserProcess()
        }
    }


    private fun updateMoney() {
        mTvEarnMoney.text = MoneyFormatter.format(MoneyBalance.balance.toDouble() / MoneyBalance.coinsPerYuan, 2) + StringDecoder.decode("")
    }

    /**
     * Interpolates each coordinate linearly. For example, going from (0,0) to (100,200) at
     * fraction 0.5 gives (50,100).
     */
    class PointFEvaluator : TypeEvaluator<PointF> {
        override fun evaluate(fraction: Float, startValue: PointF, endValue: PointF): PointF {
            return PointF(
                startValue.x + (endValue.x - startValue.x) * fraction,
                startValue.y + (endValue.y - startValue.y) * fraction
            )
        }
    }

    /**
     * Launches five 300ms flights, each starting 60ms after the one before. The last one ends at
     * 240 + 300 = 540ms, which is why the balance text waits 540ms before it refreshes.
     */
    private fun playRewardAnim(rewardPoint: Int) {
        // Cleared first because playSingleRewardAnim inserts by index. Calling it with indices 0
        // to 4 in order keeps each insert at the list's current size. Animators from an earlier
        // burst are not cancelled here.
        mRewardFlyAnimList.clear()
        playSingleRewardAnim(0, 300, 0, mRewardAnimStartPoint, mRewardAnimEndPoint)
        playSingleRewardAnim(1, 300, 60, mRewardAnimStartPoint, mRewardAnimEndPoint)
        playSingleRewardAnim(2, 300, 120, mRewardAnimStartPoint, mRewardAnimEndPoint)
        playSingleRewardAnim(3, 300, 180, mRewardAnimStartPoint, mRewardAnimEndPoint)
        playSingleRewardAnim(4, 300, 240, mRewardAnimStartPoint, mRewardAnimEndPoint)
        appScope.launch {
            delay(540)
            mTvEarnMoney.text = MoneyFormatter.format(MoneyBalance.balance.toDouble() / MoneyBalance.coinsPerYuan, 2) + StringDecoder.decode("")
        }
        playCoinSound()
    }

    /**
     * 红包飞入钱袋动画
     */
    private fun playSingleRewardAnim(
        index: Int,
        duration: Long,
        startDelay: Long,
        startPointF: PointF,
        endPointF: PointF,
    ) {
        // Animates a PointF from the start point to the end point using PointFEvaluator and an
        // accelerate-decelerate curve.
        val flyAnim: ValueAnimator = ValueAnimator.ofObject(PointFEvaluator(), startPointF, endPointF)
        mRewardFlyAnimList.add(index, flyAnim)
        flyAnim.interpolator = AccelerateDecelerateInterpolator()
        flyAnim.addUpdateListener {
            val pointF = it.animatedValue
            val fraction = it.animatedFraction
            val rewardFlyView = mRewardFlyViewList[index]
            rewardFlyView.x = (pointF as PointF).x
            rewardFlyView.y = pointF.y
            // Scale shrinks from 1.5 to 1.0 over the flight. Alpha rises over the first tenth
            // (fraction 0.05 gives 0.5), stays at 1, and drops to 0 at the end so the view
            // vanishes on arrival.
            val scale = 1.5f - 0.5f * fraction
            rewardFlyView.scaleX = scale
            rewardFlyView.scaleY = scale
            if (fraction < 0.1) {
                rewardFlyView.alpha = 10f * fraction
            } else if (fraction >= 1f) {
                //消失阶段
                rewardFlyView.alpha = 0f
            } else {
                rewardFlyView.alpha = 1f
            }
        }
        flyAnim.duration = duration
        // The start delay staggers the five views into a stream.
        flyAnim.startDelay = startDelay
        flyAnim.start()
    }

    private fun onLotteryBtnClick() {
        mLotteryHelper.showLottery()
    }

    private fun onWithdrawBtnClick() {
        mWithdrawHelper.showWithdraw()
    }

    //抽奖进度
    private fun getLotteryProgressData() {
        mLotteryViewModel.requestLotteryProgressData()
    }

    /**
     * Cancels the coroutine scope, then removes the listeners from each reward animator before
     * cancelling it, so no update callback touches views afterwards. The finger animation is
     * stopped last.
     */
    override fun onDestroy() {
        super.onDestroy()
        appScope.cancel()
        mRewardFlyAnimList.forEach {
            it.removeAllUpdateListeners()
            it.removeAllListeners()
            it.cancel()
        }
        stopFingerAnim()
    }

    private fun playFingerAnim() {
        // The visibility check stops repeated observer updates from stacking animators. The finger
        // moves diagonally from 15dp to 0 and back every 350ms, with no end.
        if (mIvFinger.visibility != View.VISIBLE) {
            mIvFinger.visibility = View.VISIBLE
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
    }

    private fun stopFingerAnim() {
        // Setting the view to GONE lets the next playFingerAnim pass its visibility check and
        // build a new animator.
        mIvFinger.visibility = View.GONE
        mAnimFinger?.cancel()
        mAnimFinger?.removeAllUpdateListeners()
        mAnimFinger?.removeAllListeners()
    }

    private fun playCoinSound() {
        // Plays nothing unless isRunning is true. MediaPlayer.create returns null on failure, and
        // in that case nothing plays. Each player releases itself when the sound finishes.
        if (!isRunning) {
            return
        }
        val player = MediaPlayer.create(context, R.raw.coin) ?: return
        player.setOnCompletionListener { it.release() }
        player.start()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the history strip and balance pick up changes made on other
        // screens.
        getHistoryRecord()
        updateMoney()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // When the fragment becomes visible, it logs the screen and refreshes the balance. When it
        // is hidden, nothing happens.
        if (!hidden) {
            StatTracker.trackTitleShown(StringDecoder.decode(""))
            updateMoney()
        }
    }

    private fun getNewUserRecommendData() {
        val data = JSONObject()
        data.put(StringDecoder.decode(""), StringDecoder.decode(""))
        // Counts as success only for a code in 200–299 with a non-blank result. The cached
        // recommend list is replaced, and NewUserDialog is shown, only when the parsed list is
        // non-empty and the activity is still attached. Every other outcome does nothing.
        RequestNetData.request(data, object : ResponseCallback {
            override fun callback(jsonObject: JSONObject) {
                val code = jsonObject.optInt(StringDecoder.decode(""))
                val isSuc = code in 200..299
                val result = jsonObject.optString(StringDecoder.decode(""), "")
                if (isSuc) {
                    if (result.isNotBlank()) {
                        val gson = Gson()
                        val bean = gson.fromJson(result, RecommendDataBean::class.java)
                        val list = bean?.data?.recommendList ?: mutableListOf()
                        if (list.isNotEmpty()) {
                            DramaDataCache.recommendList.clear()
                            DramaDataCache.recommendList.addAll(list)
                            activity?.let { NewUserDialog(it).show() }
                        }
                    }
                }

            }
        })
    }

    private fun getHistoryRecord() {
        val requestData = JSONObject()
        requestData.put(StringDecoder.decode(""), StringDecoder.decode(""))
        RequestNetData.request(requestData, object : ResponseCallback {
            override fun callback(jsonObject: JSONObject) {
                val code = jsonObject.optInt(StringDecoder.decode(""))
                val isSuc = code in 200..299
                val result = jsonObject.optString(StringDecoder.decode(""), "")
                // If the list is empty or the request fails, the previous strip and the layout's
                // visibility stay as they were. For example, 10 records put all 10 into
                // DramaDataCache but only the first 6 into the strip.
                if (isSuc && result.isNotBlank()) {
                    val gson = Gson()
                    val bean = gson.fromJson(result, DramaRecordDataBean::class.java)
                    val list = bean?.data?.recordList ?: mutableListOf()
                    if (list.isNotEmpty()) {
                        DramaDataCache.recordList.clear()
                        DramaDataCache.recordList.addAll(list)
                        mRecordList.clear()
                        for (record in list) {
                            // The loop still walks the whole list but adds nothing after the sixth
                            // record.
                            if (mRecordList.size < 6) {
                                mRecordList.add(record)
                            }
                        }
                        mHistoryLayout.visibility = View.VISIBLE
                        mRecordAdapter.notifyDataSetChanged()
                    }
                }
            }
        })
    }

    private fun handleNewUserProcess() {
        // New users without the getNewUserRed flag, and all users who are not new, go to
        // showNewUserRecommend. New users with the flag clear it and then get either the
        // red-packet dialog (stage 3) or the first drama playback.
        if (MoneyBalance.isNewUser) {
            if (!DramaPrefs.getNewUserRed()) {
                showNewUserRecommend()
                return
            }
            // The flag is cleared before branching, so this path runs once each time the flag is
            // set.
            DramaPrefs.setNewUserRed(false)
            if (MoneyBalance.newUserStage == 3) {
                showNewUserRedDialog()
            } else {
                //第一次播放短剧
                playNewUserDrama()
            }
        } else {
            showNewUserRecommend()
        }
    }

    private fun playNewUserDrama() {
        val data = JSONObject()
        data.put(StringDecoder.decode(""), StringDecoder.decode(""))
        // Replaces the cached recommend list and opens the detail screen on the first recommended
        // item, with an extra boolean set to true. Nothing opens if the request fails or the list
        // is empty.
        RequestNetData.request(data, object : ResponseCallback {
            override fun callback(jsonObject: JSONObject) {
                val code = jsonObject.optInt(StringDecoder.decode(""))
                val isSuc = code in 200..299
                val result = jsonObject.optString(StringDecoder.decode(""), "")
                if (isSuc) {
                    if (result.isNotBlank()) {
                        val gson = Gson()
                        val bean = gson.fromJson(result, RecommendDataBean::class.java)
                        val list = bean?.data?.recommendList ?: mutableListOf()
                        if (list.isNotEmpty()) {
                            DramaDataCache.recommendList.clear()
                            DramaDataCache.recommendList.addAll(list)
                            val intent = Intent(context, DramaDetailActivity::class.java)
                            intent.putExtra(StringDecoder.decode(""), list[0])
                            intent.putExtra(StringDecoder.decode(""), StringDecoder.decode(""))
                            intent.putExtra(StringDecoder.decode(""), true)
                            context?.startActivity(intent)
                        }
                    }
                }
            }
        })
    }

    private fun showNewUserRecommend() {
        // Fires only while the preference flag is set and newUserStage is 3. The flag is cleared
        // right after the request is sent, without waiting for its result, so the request goes out
        // at most once while the flag stays cleared.
        if (DramaPrefs.isNewUserRecommend()) {
            if (MoneyBalance.newUserStage == 3) {
                getNewUserRecommendData()
                DramaPrefs.setNewUserRecommend(false)
            }
        }
    }

    private fun showNewUserRedDialog() {
        val dialog = NewUserRedDialog(requireActivity())
        // The first listener loads a rewarded video. On success it closes the dialog and claims
        // the reward using the reported ecpm. On failure the dialog stays open. The second
        // listener continues to the recommendation step and loads another ad.
        dialog.setDialogListener({
            AdLoader.loadVideoAd(requireActivity(), StringDecoder.decode(""), object : AdLoader.AdCallback {
                override fun onSuccess(ecpm: Int?) {
                    dialog.dismiss()
                    receiveNewUserReward(ecpm)
                }

                override fun onFailed() {

                }
            })
        }, {
            showNewUserRecommend()
            AdLoader.loadAd(requireActivity(), StringDecoder.decode(""))
        })
        dialog.show()
    }

    private fun receiveNewUserReward(ecpm: Int? = 0) {
        // Sends the ecpm inside a nested params object. On success the reward is added to the
        // local balance. The guide dialog opens only if the fragment is still added, because
        // requireActivity throws when it is not.
        val data = JSONObject()
        data.put(StringDecoder.decode(""), StringDecoder.decode(""))
        val params = JSONObject()
        params.put(StringDecoder.decode(""), ecpm)
        data.put(StringDecoder.decode(""), params)
        RequestNetData.request(data, object : ResponseCallback {
            override fun callback(jsonObject: JSONObject) {
                val code = jsonObject.optInt(StringDecoder.decode(""))
                val isSuc = code in 200..299
                val result = jsonObject.optString(StringDecoder.decode(""), "")
                if (isSuc) {
                    if (result.isNotBlank()) {
                        val gson = Gson()
                        val bean = gson.fromJson(result, NewUserRewardData::class.java)
                        val reward = bean?.data?.rewardPoint?.toInt()
                        if (reward != null) {
                            //新用户首次领取红包直接到余额
                            MoneyBalance.balance += reward
                            updateMoney()
                            if (isAdded) showNewUserWithdrawGuide(reward)
                            return
                        }
                    }
                }
                // Reached on any failed code, blank result or missing reward, so the chain still
                // moves on to the recommendation step.
                showNewUserRecommend()
            }
        })
    }

    private fun showNewUserWithdrawGuide(reward: Int) {
        val dialog = NewUserWithdrawGuideDialog(requireActivity(), reward)
        // Moving on from the guide opens the withdraw dialog.
        dialog.setDialogListener({
            showNewUserWithdrawDialog()
        })
        dialog.show()
    }

    private fun showNewUserWithdrawDialog() {
        val dialog = WithdrawDialog(requireActivity())
        // Both listeners continue to the recommendation step, and the first one also refreshes the
        // balance text. Picking a withdraw item closes this dialog and opens the success dialog
        // for that item.
        dialog.setDialogListener({ updateMoney(); showNewUserRecommend() }, {
            showNewUserRecommend()
        })
        dialog.setWithdrawCallback(object : WithdrawDialog.WithdrawCallback {
            override fun onWithdraw(withdrawItem: WithdrawItem) {
                dialog.dismiss()
                showNewUserWithdrawSuccessDialog(withdrawItem)
            }

        })
        dialog.show()
    }

    /**
     * 提现成功
     */
    internal fun showNewUserWithdrawSuccessDialog(withdrawItem: WithdrawItem) {
        // The first listener subtracts the item's points from the local balance and refreshes the
        // text. Both listeners then continue to the recommendation step.
        val dialog = WithdrawSuccessDialog(requireActivity(), withdrawItem)
        dialog.setDialogListener({
            MoneyBalance.balance -= withdrawItem.point
            updateMoney()
            showNewUserRecommend()
        }, {
            showNewUserRecommend()
        })
        dialog.show()
    }
}
