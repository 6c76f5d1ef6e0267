/*
 * Shows a grid of withdrawal options, the user's coin balance converted to money, and the
 * condition text for the chosen option, and sends a withdrawal when the button is pressed.
 * onCreate runs initView before initData because the network callback writes into mWithdrawAdapter
 * and the condition views, which are lateinit and set only in initView. initData fills
 * mWithdrawList and the shared MoneyBalance.withdrawItems and selects the first entry. Grid taps
 * change mWithdrawItem, and updateCondition redraws the condition area from it. A finished
 * withdrawal, through the server call or the dialog for type 2, lowers MoneyBalance.balance
 * locally, refreshes the balance text and reloads the list.
 */
package com.obraren.game.commongamenew.drama.activity

import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.qmuiteam.qmui.layout.QMUILinearLayout
import com.relax.game.data.bean.BaseData
import com.relax.game.data.net.RequestNetData
import com.relax.game.utils.util.DensityUtil
import com.obraren.game.commongamenew.R
import com.obraren.game.commongamenew.StringDecoder
import com.obraren.game.commongamenew.drama.adapter.WithdrawAdapter
import com.obraren.game.commongamenew.drama.data.WithdrawItem
import com.obraren.game.commongamenew.drama.data.WithdrawListData
import com.obraren.game.commongamenew.drama.dialog.WithdrawSuccessDialog
import org.json.JSONObject
import unnamed.MoneyBalance
import unnamed.MoneyFormatter
import unnamed.ResponseCallback
import unnamed.StatTracker

class WithdrawActivity: AppCompatActivity(R.layout.activity_withdraw) {
    /**
     * The option the withdraw button acts on. It stays null until the list loads or a cell is
     * tapped, and while it is null the button and updateCondition do nothing.
     */
    private var mWithdrawItem: WithdrawItem? = null
    /**
     * Backing list handed to WithdrawAdapter by reference, so initData changes it in place and
     * then notifies the adapter rather than building a new one.
     */
    private val mWithdrawList = mutableListOf<WithdrawItem>()
    private lateinit var mRcyWithdraw: RecyclerView
    private lateinit var mWithdrawAdapter: WithdrawAdapter
    private lateinit var mTvCondition: TextView
    private lateinit var mTvMoneyRemain: TextView
    private lateinit var mProgressLayout: View
    private lateinit var mTvUserState: TextView
    private lateinit var mConditionLayout: View

    /**
     * Requests the option list and parses it into WithdrawListData only on a 2xx code with a
     * non-blank payload. An empty or missing list leaves the grid, the selection and
     * MoneyBalance.withdrawItems as they were.
     */
    private fun initData() {
        val postData = JSONObject()
        postData.put(StringDecoder.decode(""), StringDecoder.decode(""))
        RequestNetData.request(postData, object : ResponseCallback {
            override fun callback(jsonObject: JSONObject) {
                val code = jsonObject.optInt(StringDecoder.decode(""))
                val isSuccess = code in 200..299

                val dataString = jsonObject.optString(StringDecoder.decode(""), "")

                if (isSuccess && dataString.isNotBlank()) {
                    val listData = Gson().fromJson(dataString, WithdrawListData::class.java)

                    listData.data?.list?.let {
                        if (it.isNotEmpty()) {
                            // MoneyBalance.withdrawItems keeps every returned item whatever its
                            // state, while the grid below gets only the filtered ones.
                            MoneyBalance.withdrawItems.clear()
                            MoneyBalance.withdrawItems.addAll(it)

                            mWithdrawList.clear()
                            // 只显示 state 为 0 的提现项
                            it.forEach { withdrawItem ->
                                if (withdrawItem.state == 0) {
                                    mWithdrawList.add(withdrawItem)
                                }
                            }

                            // The selection returns to the first cell on every reload, matching
                            // the mWithdrawItem assigned just below.
                            mWithdrawAdapter.selectPosition = 0
                            mWithdrawAdapter.notifyDataSetChanged()

                            // 默认选中第一个提现项
                            mWithdrawItem = mWithdrawList.firstOrNull()
                            // If no item has state 0, mWithdrawItem becomes null and
                            // updateCondition leaves the condition views unchanged.
                            updateCondition()
                        }
                    }
                }
            }
        })
    }

    private fun initView() {
        StatTracker.trackTitleShown(StringDecoder.decode(""))

        findViewById<View>(R.id.btn_back).setOnClickListener {
            finish()
        }

        // Clicks made before the list loads, while mWithdrawItem is null, only record the click
        // stat.
        findViewById<View>(R.id.btn_withdraw).setOnClickListener {
            // 先判断金币是否满足提现条件
            mWithdrawItem?.let {
                // Coins are compared directly: with a balance of 3000 and a point of 5000 the
                // toast is shown and no request is made.
                if (MoneyBalance.balance < it.point) {
                    Toast.makeText(this, StringDecoder.decode(""), Toast.LENGTH_SHORT).show()
                } else {
                    // Type 2 items go to WithdrawSuccessDialog instead of the server request, and
                    // the balance is lowered only from the dialog's listener.
                    if (it.type == 2) {
                        showWithdrawSuccessDialog(it)
                    } else {
                        withdraw()
                    }
                }
            }
            // Runs on every click, whether or not a withdrawal started; with mWithdrawItem null
            // the appended amount becomes the text null.
            StatTracker.trackTitleBtnClick(StringDecoder.decode(""), StringDecoder.decode("") + mWithdrawItem?.amount)
        }

        mTvMoneyRemain = findViewById(R.id.tv_money_remain)
        // The balance is coins divided by MoneyBalance.coinsPerYuan. For example, 15000 coins at
        // 10000 per yuan gives 1.5 before it is passed to MoneyFormatter with 2.
        mTvMoneyRemain.text = MoneyFormatter.format(MoneyBalance.balance.toDouble() / MoneyBalance.coinsPerYuan, 2) + StringDecoder.decode("")

        mTvCondition = findViewById(R.id.tv_condition)
        mTvUserState = findViewById(R.id.tv_user_state)
        mProgressLayout = findViewById(R.id.layout_progress)
        mConditionLayout = findViewById(R.id.layout_condition)

        val rulesLayout = findViewById<QMUILinearLayout>(R.id.layout_rules)
        rulesLayout.radius = DensityUtil.dp2px(this, 10)
        rulesLayout.shadowElevation = DensityUtil.dp2px(this, 7)
        rulesLayout.shadowColor = Color.parseColor(StringDecoder.decode(""))
        rulesLayout.shadowAlpha = 0.55f

        findViewById<TextView>(R.id.tv_rules).text = StringDecoder.decode("")

        mRcyWithdraw = findViewById(R.id.rcy_withdraw)
        // Three columns, with each cell padded by 8dp on all sides, so neighbouring cells sit 16dp
        // apart.
        mRcyWithdraw.layoutManager = GridLayoutManager(this, 3)
        mRcyWithdraw.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                val dp8 = DensityUtil.dp2px(this@WithdrawActivity, 8)
                outRect.set(dp8, dp8, dp8, dp8)
            }
        })
        mWithdrawAdapter = WithdrawAdapter(mWithdrawList, 0)
        mRcyWithdraw.adapter = mWithdrawAdapter
        mWithdrawAdapter.setOnItemClickListener { adapter, view, position ->
            mWithdrawItem = adapter.getItem(position) as WithdrawItem?
            mWithdrawAdapter.selectPosition = position
            mWithdrawAdapter.notifyDataSetChanged()

            updateCondition()
        }
    }

    /**
     * The listener given to the dialog deducts the item's points, refreshes the balance label and
     * reloads the list. Nothing changes if it never fires.
     */
    private fun showWithdrawSuccessDialog(withdrawItem: WithdrawItem) {
        val dialog = WithdrawSuccessDialog(this, withdrawItem)
        dialog.setDialogListener({
            MoneyBalance.balance -= withdrawItem.point
            updateMoney()
            initData()
        })
        dialog.show()
    }

    /**
     * Chooses what the condition area shows for mWithdrawItem. Too few coins shows the needed and
     * current amounts in money alongside the progress layout. Enough coins with type 2 hides the
     * area. Otherwise ruleType 1 or 2 shows target and completed counts as HTML text, and any
     * other ruleType leaves the views as the previous call set them.
     */
    private fun updateCondition() {
        mWithdrawItem?.let {
            // 1. 首先判断金币是否满足提现条件
            // 2. type 为 2 且满足提现条件时不展示规则
            // 3. 按 ruleType 展示任务条件

            if (MoneyBalance.balance < it.point) {

                // Both amounts use the same coins-to-money division as the balance label: point
                // 5000 and balance 3000 at 10000 per yuan give 0.5 and 0.3.
                val condition = StringDecoder.decode("") + MoneyFormatter.format(
                    it.point.toDouble() / MoneyBalance.coinsPerYuan,
                    2) + StringDecoder.decode("") + MoneyFormatter.format(
                    MoneyBalance.balance.toDouble() / MoneyBalance.coinsPerYuan,
                    2) +
                    StringDecoder.decode("")

                mTvCondition.text = HtmlCompat.fromHtml(condition, HtmlCompat.FROM_HTML_MODE_LEGACY)

                mProgressLayout.visibility = View.VISIBLE
                mTvUserState.visibility = View.GONE
                mConditionLayout.visibility = View.VISIBLE
            } else {
                if (it.type == 2) {
                    mConditionLayout.visibility = View.GONE
                } else {
                    // ruleType 1 shows two target/completed pairs and ruleType 2 only the main
                    // pair. Both hide the progress layout and show the user state text instead.
                    when (it.ruleType) {
                        1 -> {
                            val targetDemand =
                                StringDecoder.decode("") +
                                it.targetDemand +
                                StringDecoder.decode("") +
                                it.targetExtraDemand + StringDecoder.decode("")
                            mTvCondition.text = HtmlCompat.fromHtml(targetDemand, HtmlCompat.FROM_HTML_MODE_LEGACY)

                            val completedDemand =
                                StringDecoder.decode("") +
                                it.completedDemand +
                                StringDecoder.decode("") +
                                it.completedExtraDemand + StringDecoder.decode("")
                            mTvUserState.text = HtmlCompat.fromHtml(completedDemand, HtmlCompat.FROM_HTML_MODE_LEGACY)

                            mProgressLayout.visibility = View.GONE
                            mTvUserState.visibility = View.VISIBLE
                            mConditionLayout.visibility = View.VISIBLE
                        }
                        2 -> {
                            val targetDemand = StringDecoder.decode("") +
                                it.targetDemand + StringDecoder.decode("")
                            mTvCondition.text = HtmlCompat.fromHtml(targetDemand, HtmlCompat.FROM_HTML_MODE_LEGACY)

                            val completedDemand = StringDecoder.decode("") +
                                it.completedDemand + StringDecoder.decode("")
                            mTvUserState.text = HtmlCompat.fromHtml(completedDemand, HtmlCompat.FROM_HTML_MODE_LEGACY)

                            mProgressLayout.visibility = View.GONE
                            mTvUserState.visibility = View.VISIBLE
                            mConditionLayout.visibility = View.VISIBLE
                        }
                    }
                }
            }
        }
    }

    /**
     * Uses the same formula as the first label set in initView and is called after each deduction.
     */
    private fun updateMoney() {
        mTvMoneyRemain.text = MoneyFormatter.format(MoneyBalance.balance.toDouble() / MoneyBalance.coinsPerYuan, 2) + StringDecoder.decode("")
    }

    /**
     * Sends mWithdrawItem's id and type nested inside the request body. A 2xx reply whose inner
     * BaseData code is non-zero shows its message, while code 0 deducts the points locally and
     * reloads.
     */
    private fun withdraw() {
        val postData = JSONObject()
        postData.put(StringDecoder.decode(""), StringDecoder.decode(""))

        val updateParams = JSONObject()
        updateParams.put(StringDecoder.decode(""), mWithdrawItem?.id)
        updateParams.put(StringDecoder.decode(""), mWithdrawItem?.type)

        postData.put(StringDecoder.decode(""), updateParams)

        RequestNetData.request(postData, object : ResponseCallback {
            override fun callback(jsonObject: JSONObject) {
                val code = jsonObject.optInt(StringDecoder.decode(""))
                val isSuccess = code in 200..299

                val dataString = jsonObject.optString(StringDecoder.decode(""), "")

                if (isSuccess && dataString.isNotBlank()) {
                    val data = Gson().fromJson(dataString, BaseData::class.java)
                    if (data.code != 0) {
                        Toast.makeText(
                            this@WithdrawActivity,
                            data.message,
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        // Uses mWithdrawItem as it is when the reply arrives; if it is null, 0 is
                        // deducted.
                        MoneyBalance.balance -= mWithdrawItem?.point ?: 0
                        updateMoney()
                        initData()
                    }
                }
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initData()
    }
}
