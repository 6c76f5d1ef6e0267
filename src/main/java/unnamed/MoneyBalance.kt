package unnamed

import com.obraren.game.commongamenew.GameApplication
import com.obraren.game.commongamenew.drama.data.WithdrawItem
import com.relax.game.utils.util.MmkvHelper

/**
 * The user's points balance and account state, kept in MmkvHelper as DramaPrefs keeps its flags.
 */
object MoneyBalance {

    private const val balanceKey = "user_balance"
    private const val withdrawnKey = "user_withdrawn"
    private const val newUserKey = "user_new"
    private const val newUserStageKey = "user_new_stage"
    private const val redRewardKey = "user_red_reward"
    private const val wechatBoundKey = "user_wechat_bound"
    private const val avatarKey = "user_avatar"

    /** points that make one yuan */
    const val coinsPerYuan = 10000

    private val mmkv get() = MmkvHelper.getMmkv(GameApplication.getContext())

    var balance: Int
        get() = mmkv.getInt(balanceKey, 0)
        set(value) = mmkv.putInt(balanceKey, value)

    val withdrawnFen: Int
        get() = mmkv.getInt(withdrawnKey, 0)

    var isNewUser: Boolean
        get() = mmkv.getBoolean(newUserKey, true)
        set(value) = mmkv.putBoolean(newUserKey, value)

    var newUserStage: Int
        get() = mmkv.getInt(newUserStageKey, 0)
        set(value) = mmkv.putInt(newUserStageKey, value)

    /** set when the app starts; the Drama tab runs the new-user process once it is set */
    var shouldHandleNewUser = true

    val withdrawItems = mutableListOf<WithdrawItem>()

    /** the smallest amount on offer, 0 while none is known */
    val withdrawThreshold: Int
        get() = withdrawItems.filter { it.state == 0 }.minOfOrNull { it.point } ?: 0

    fun isWithdrawable(): Boolean {
        return withdrawItems.isNotEmpty() && balance >= withdrawThreshold
    }

    fun hasRedReward(): Boolean = mmkv.getBoolean(redRewardKey, true)

    fun isWechatBound(): Boolean = mmkv.getBoolean(wechatBoundKey, false)

    fun setWechatBound(bound: Boolean) {
        mmkv.putBoolean(wechatBoundKey, bound)
    }

    fun setAvatarUrl(url: String?) {
        mmkv.putString(avatarKey, url ?: "")
    }
}
