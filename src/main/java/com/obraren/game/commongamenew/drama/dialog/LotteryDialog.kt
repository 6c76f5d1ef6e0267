/*
 * Shows a nine-cell prize grid that runs a lottery. On setup it fetches the prize list and fills
 * the grid; a cell tap sends a draw request, first through a rewarded video when the server asks
 * for one. The draw result drives a decelerating highlight around the eight outer cells. When that
 * animation ends, the dialog closes after half a second and hands the stored reward to the
 * listener. bCanLottery is cleared when a request is sent and restored on failure or at animation
 * end, so draws never overlap; convertMap links ring order, used by the server data and the
 * animation, to grid indices.
 */
package com.obraren.game.commongamenew.drama.dialog

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Activity
import android.graphics.drawable.AnimationDrawable
import android.media.MediaPlayer
import android.os.Build
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.relax.game.data.net.RequestNetData
import com.obraren.game.commongamenew.R
import com.obraren.game.commongamenew.StringDecoder
import com.obraren.game.commongamenew.drama.ad.AdLoader
import com.obraren.game.commongamenew.drama.adapter.LotteryAdapter
import com.obraren.game.commongamenew.drama.data.LotteryDataBean
import com.obraren.game.commongamenew.drama.data.LotteryItem
import com.obraren.game.commongamenew.drama.data.LotteryRewardDataBean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject
import unnamed.AdSwitch
import unnamed.ResponseCallback
import unnamed.StatTracker

/**
 *　转盘抽奖
 */
class LotteryDialog(val activity: Activity) : BaseDialog(activity, R.layout.dialog_lottery, false) {

    private lateinit var mLotteryAdapter: LotteryAdapter
    private var mLightAnim: AnimationDrawable? = null
    private var mLotteryAnimator: ValueAnimator? = null
    private val mLotteryList: MutableList<LotteryItem> = ArrayList()
    /**
     * Set from the prize-list response; when true, a tap loads a rewarded video before drawing.
     */
    private var bNeedVideo: Boolean = false
    private val appScope = CoroutineScope(Dispatchers.Main)
    private val mMediaPlayer = MediaPlayer()

    /**
     * Stored before the animation starts so onAnimationEnd can pass it on; stays null until a draw
     * succeeds.
     */
    private var mLotteryRewardData: LotteryRewardDataBean.Data? = null  // 抽奖返回的中奖数据
    private var mLotteryListener: LotteryListener? = null

    /**
     * Index 4 is the centre of the 3x3 grid, so that cell gets type 1 and is left out of the ring.
     */
    private var mButtonPosition: Int = 4                    // 按钮在转盘中的位置
    /**
     * Maps ring positions 0..7, clockwise from the top-left corner, to row-major grid indices;
     * e.g. ring 3 is grid 5, the right cell of the middle row.
     */
    private val convertMap: MutableMap<Int, Int> = mutableMapOf()

    // 转盘顺序下标 -> 九宫格列表下标
    init {
        convertMap[0] = 0
        convertMap[1] = 1
        convertMap[2] = 2
        convertMap[3] = 5
        convertMap[4] = 8
        convertMap[5] = 7
        convertMap[6] = 6
        convertMap[7] = 3
    }

    /**
     * Cleared while a draw request or its animation is in progress; see lottery and
     * onAnimationEnd.
     */
    private var bCanLottery = true

    interface LotteryListener {
        fun onResult(data: LotteryRewardDataBean.Data?)
    }

    // 获取抽奖信息
    private fun getLotteryData() {
        val json = JSONObject()
        json.put(StringDecoder.decode(""), StringDecoder.decode(""))
        RequestNetData.request(json, object : ResponseCallback {
            override fun callback(jsonObject: JSONObject) {
                val success = jsonObject.optInt(StringDecoder.decode("")) in 200..299
                val data: String? = jsonObject.optString(StringDecoder.decode(""), "")
                if(success && !data.isNullOrBlank()){
                    val lotteryData: LotteryDataBean? = Gson().fromJson(data, LotteryDataBean::class.java)

                    lotteryData?.data?.let {
                        bNeedVideo = it.needWatchVideo
                        val list: List<LotteryItem> = it.list ?: ArrayList()
                        // An empty or missing list leaves the previous grid as it was.
                        if (list.isNotEmpty()){
                            mLotteryList.clear()
                            // Nine placeholders are built first so every grid index exists before
                            // server items are written into them.
                            val listSize = 9
                            for (index in 0 until (listSize)){    // 占位
                                val type = if(index == mButtonPosition) 1 else 0
                                mLotteryList.add(LotteryItem(type))
                            }

                            val listSizeFromServer = list.size
                            if(listSizeFromServer > 0){
                                // 根据 mapping数据 填充奖励
                                for(index in 0 until listSizeFromServer){
                                    // Server items are placed in ring order; only ring indices
                                    // 0..7 have an entry in convertMap.
                                    val refIndex: Int = convertMap[index]!!
                                    val refData  = list[index]
                                    val selfData = mLotteryList[refIndex]
                                    // Fields are copied into the placeholder rather than replacing
                                    // it, so the centre cell keeps its button type.
                                    selfData.withdrawAmount = refData.withdrawAmount
                                    selfData.type = refData.type
                                }
                            }

                            mLotteryAdapter.notifyDataSetChanged()
                        }
                    }
                }
            }
        })
    }

    // 抽奖
    private fun lottery(videoECPM: Int? =null){
        // Returns silently while an earlier draw is still in flight or animating.
        if(!bCanLottery) return
        bCanLottery = false
        val json = JSONObject()
        json.put(StringDecoder.decode(""), StringDecoder.decode(""))
        val msgJson = JSONObject()
        msgJson.put(StringDecoder.decode(""), videoECPM ?: 0)  // 注：未看视频时也要传
        msgJson.put(StringDecoder.decode(""), 1)
        json.put(StringDecoder.decode(""), msgJson)
        RequestNetData.request(json, object : ResponseCallback {
            override fun callback(jsonObject: JSONObject) {
                val success = jsonObject.optInt(StringDecoder.decode("")) in 200..299
                val data: String? = jsonObject.optString(StringDecoder.decode(""), "")

                if(success && !data.isNullOrBlank()) {
                    val lotteryRewardData = Gson().fromJson(data, LotteryRewardDataBean::class.java)
                    // On a parsed reward the flag stays false until the animation ends; the return
                    // skips the reset below.
                    lotteryRewardData?.data?.let { reward ->
                        mLotteryRewardData = reward
                        startLotteryAnim(reward.position)
                        return
                    }
                }
                // Any failure (code outside 200..299, blank body, or no data object) re-enables
                // tapping so the user can retry.
                bCanLottery = true
            }
        })
    }

    /**
     * MediaPlayer.setDataSource(AssetFileDescriptor) exists from API 24, which this annotation
     * reflects.
     */
    @RequiresApi(Build.VERSION_CODES.N)
    private fun playLotterySound() {
        // Skips playback if the host activity is finishing or destroyed.
        if (!isRunning()) return
        val afd = context.assets.openFd(StringDecoder.decode(""))
        mMediaPlayer.setDataSource(afd)
        afd.close()
        mMediaPlayer.setOnCompletionListener { it.release() }
        // Preparation runs asynchronously; playback starts in the prepared listener.
        mMediaPlayer.prepareAsync()
        mMediaPlayer.setOnPreparedListener {
            it.start()
        }
    }

    /**
     * Counts from 0 to 32 + lotteryIndex, and each value mod 8 is a ring position, so the
     * highlight makes four full loops before stopping; e.g. lotteryIndex 3 ends at 35, 35 % 8 = 3,
     * which is grid cell 5.
     */
    private fun startLotteryAnim(lotteryIndex: Int){
        // 32 为转多圈的基数，使转盘转过几圈后停在中奖位置
        mLotteryAnimator = ValueAnimator.ofInt(0, 32 + lotteryIndex).apply {
            interpolator = DecelerateInterpolator()
            duration = 2000
            addUpdateListener { animation ->
                val index = (animation.animatedValue as Int) % 8
                val itemIndex = convertMap[index]!!
                // Each animated value moves the selection and refreshes the whole adapter.
                mLotteryAdapter.setSelectPosition(itemIndex)
                mLotteryAdapter.notifyDataSetChanged()
            }
            addListener(object : Animator.AnimatorListener{
                override fun onAnimationStart(animation: Animator?) {
                }

                override fun onAnimationEnd(animation: Animator?) {
                    mLightAnim?.stop()
                    bCanLottery = true
                    // Waits 500 ms on the main thread so the final highlight stays visible, then
                    // checks the activity is alive before closing.
                    appScope.launch {
                        delay(500)
                        if (!isRunning()) return@launch
                        dismiss()
                        // Called after dismiss with the reward saved in lottery().
                        mLotteryListener?.onResult(mLotteryRewardData)
                    }
                }

                override fun onAnimationCancel(animation: Animator?) {
                }

                override fun onAnimationRepeat(animation: Animator?) {
                }

            })
            start()
        }
        // Marquee frames run only during the spin and are stopped in onAnimationEnd.
        mLightAnim?.start()

        playLotterySound()
    }

    /**
     * Wires the close button, marquee, grid and tap handling, then requests prize data; the
     * adapter must be created first because the data callback calls notifyDataSetChanged on it.
     */
    override fun initView() {
        StatTracker.trackTitleShown(StringDecoder.decode(""))

        findViewById<View>(R.id.btn_close)?.setOnClickListener {
            dismiss()
            // Runs the negative listener held by the base dialog after closing.
            mNegativeListener?.run()

            // 轮盘关闭
            StatTracker.trackTitleShown(StringDecoder.decode(""))
        }

        // 初始化跑马灯动画
        val viewLightMarquee = findViewById<ImageView>(R.id.marquee_view)
        // Kept so the spin can start and stop the marquee frames.
        mLightAnim = viewLightMarquee?.drawable as AnimationDrawable

        // 初始化转盘物品
        val count = 3
        val recyclerView = findViewById<RecyclerView>(R.id.rcy_lottery)
        // Three columns turn the nine items into the 3x3 grid that convertMap and mButtonPosition
        // assume.
        recyclerView?.layoutManager = GridLayoutManager(context, count)
        mLotteryAdapter = LotteryAdapter(mLotteryList, -1)
        recyclerView?.adapter = mLotteryAdapter
        // A tap on any cell, not only the centre, starts a draw.
        mLotteryAdapter.setOnItemClickListener { _, _, _ -> // view, position
            StatTracker.trackTitleShown(StringDecoder.decode(""))

            // 被拦截时不抽奖
            if(AdSwitch.isBlocked()) return@setOnItemClickListener

            // The draw is sent only when the video reports success, carrying its eCPM; on failure
            // nothing happens and the user can tap again.
            if(bNeedVideo){
                AdLoader.loadVideoAd(activity,
                    StringDecoder.decode(""), object : AdLoader.AdCallback {
                        override fun onSuccess(ecpm: Int?) {
                            // 开始抽奖
                            lottery(ecpm)
                        }

                        override fun onFailed() {
                        }
                    })
            } else {
                lottery()
            }
        }

        getLotteryData()
    }

    /**
     * Checked before playing sound and before dismissing after the spin.
     */
    fun isRunning(): Boolean {
        return !(activity.isFinishing || activity.isDestroyed)
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    fun setLotteryListener(lotteryListener: LotteryListener){
        mLotteryListener = lotteryListener
    }
}
