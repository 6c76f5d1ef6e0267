/*
 * Persists app flags, drama lists and unlocked episodes in an MMKV store obtained from MmkvHelper
 * with the application context. Boolean flags read as true until their setter stores false. Like,
 * history and collect lists are stored as Gson JSON arrays and changed by read-modify-write: each
 * call loads the whole list, edits it, then writes the whole list back. Unlocked episodes are a
 * JSON map from drama id to episode numbers. getUnlockIndex merges in the free episodes, numbered
 * 1 to DramaDataCache.getFreeEpisodeCount(), but does not save that merge.
 */
package unnamed

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.relax.game.utils.util.MmkvHelper
import com.obraren.game.commongamenew.GameApplication
import com.obraren.game.commongamenew.drama.data.DramaBean
import com.obraren.game.commongamenew.drama.data.DramaRecordItem

object DramaPrefs {
    /**
     * Storage keys: renaming one leaves any value already saved under the old string unreadable.
     */
    const val historyKey = "drama_history"
    const val collectKey = "drama_collect"
    const val likeKey = "drama_like"
    const val firstStartKey = "is_first_start"
    const val feedSlideGuideKey = "drama_feed_slide_guide"
    const val detailSlideGuideKey = "drama_detail_slide_guide"
    const val newUserRecommendKey = "new_user_recommend"
    const val newUserRedKey = "new_user_red"
    const val newUserTurnGuideKey = "new_user_turn_guide"
    const val newUserTurnRewardGuideKey = "new_user_turn_reward_guide"
    const val needUploadFirstVideoEcpmKey = "need_upload_first_video_ecpm"
    const val unlockIndexKey = "drama_unlock_index"


    /**
     * 是否需要上传首个视频的ecpm
     */
    fun getNeedUploadFirstVideoEcpm(): Boolean {
        // Like every flag getter here, an unset key reads as true, so the flag stays on until the
        // matching setter writes false.
        return MmkvHelper
            .getMmkv(GameApplication.getContext())
            .getBoolean(needUploadFirstVideoEcpmKey, true)
    }

    /**
     * 是否需要上传首个视频的ecpm
     */
    fun setNeedUploadFirstVideoEcpm(need: Boolean) {
        MmkvHelper
            .getMmkv(GameApplication.getContext())
            .putBoolean(needUploadFirstVideoEcpmKey, need)
    }


    /**
     * 是否存在用户抽奖引导
     */
    fun isNewUserTurnRewardGuide(): Boolean {
        return MmkvHelper
            .getMmkv(GameApplication.getContext())
            .getBoolean(newUserTurnRewardGuideKey, true)
    }

    /**
     * 设置用户抽奖引导
     */
    fun setNewUserTurnRewardGuide(need: Boolean) {
        MmkvHelper
            .getMmkv(GameApplication.getContext())
            .putBoolean(newUserTurnRewardGuideKey, need)
    }

    /**
     * 是否存在用户抽奖引导
     */
    fun isNewUserTurnGuide(): Boolean {
        return MmkvHelper
            .getMmkv(GameApplication.getContext())
            .getBoolean(newUserTurnGuideKey, true)
    }

    /**
     * 设置用户抽奖引导
     */
    fun setNewUserTurnGuide(need: Boolean) {
        MmkvHelper
            .getMmkv(GameApplication.getContext())
            .putBoolean(newUserTurnGuideKey, need)
    }

    /**
     * 是否存在新用户推荐
     */
    fun isNewUserRecommend(): Boolean {
        return MmkvHelper
            .getMmkv(GameApplication.getContext())
            .getBoolean(newUserRecommendKey, true)
    }

    /**
     * 设置新用户推荐
     */
    fun setNewUserRecommend(need: Boolean) {
        MmkvHelper
            .getMmkv(GameApplication.getContext())
            .putBoolean(newUserRecommendKey, need)
    }

    /**
     * 获取新用户红点
     */
    fun getNewUserRed(): Boolean {
        return MmkvHelper
            .getMmkv(GameApplication.getContext())
            .getBoolean(newUserRedKey, true)
    }

    /**
     * 设置新用户红点
     */
    fun setNewUserRed(need: Boolean) {
        MmkvHelper
            .getMmkv(GameApplication.getContext())
            .putBoolean(newUserRedKey, need)
    }

    /**
     * 是否存在短剧信息流滑动引导
     */
    fun isFeedSlideGuide(): Boolean {
        return MmkvHelper
            .getMmkv(GameApplication.getContext())
            .getBoolean(feedSlideGuideKey, true)
    }

    /**
     * 设置短剧信息流滑动引导
     */
    fun setFeedSlideGuide(need: Boolean) {
        MmkvHelper
            .getMmkv(GameApplication.getContext())
            .putBoolean(feedSlideGuideKey, need)
    }

    /**
     * 是否需要显示短剧详情页滑动提示
     */
    fun isDetailSlideGuide(): Boolean {
        return MmkvHelper
            .getMmkv(GameApplication.getContext())
            .getBoolean(detailSlideGuideKey, true)
    }

    /**
     * 设置是否需要显示短剧详情页滑动提示
     */
    fun setDetailSlideGuide(need: Boolean) {
        MmkvHelper
            .getMmkv(GameApplication.getContext())
            .putBoolean(detailSlideGuideKey, need)
    }

    /**
     * 设置是否首次启动
     */
    fun setFirstStart(isFirstStart: Boolean) {
        MmkvHelper
            .getMmkv(GameApplication.getContext())
            .putBoolean(firstStartKey, isFirstStart)
    }

    /**
     * 是否首次启动
     */
    fun isFirstStart(): Boolean {
        return MmkvHelper
            .getMmkv(GameApplication.getContext())
            .getBoolean(firstStartKey, true)
    }

    /**
     * 添加点赞
     */
    fun addLike(dramaBean: DramaBean) {
        // An entry equal to dramaBean (per DramaBean's equals) is taken out and added again at the
        // end, so liking an item twice moves it to the tail instead of duplicating it.
        val likeList = getLikeList()
        if (likeList.contains(dramaBean)) {
            likeList.remove(dramaBean)
        }
        likeList.add(dramaBean)
        // The full list is serialized again and replaces the stored JSON; nothing is appended in
        // place.
        val json = Gson().toJson(likeList)
        MmkvHelper
            .getMmkv(GameApplication.getContext())
            .putString(likeKey, json)
    }

    /**
     * 移除点赞
     */
    fun removeLike(dramaBean: DramaBean) {
        val likeList = getLikeList()
        // Removing an absent item still rewrites the stored JSON, with unchanged content.
        if (likeList.contains(dramaBean)) {
            likeList.remove(dramaBean)
        }
        val json = Gson().toJson(likeList)
        MmkvHelper
            .getMmkv(GameApplication.getContext())
            .putString(likeKey, json)
    }

    /**
     * 获取点赞列表
     */
    fun getLikeList(): MutableList<DramaBean> {
        val json = MmkvHelper
            .getMmkv(GameApplication.getContext())
            .getString(likeKey, "") ?: ""
        // A missing key comes back as "" through the elvis fallback, and blank JSON gives a new
        // empty list without calling Gson.
        if (json.isBlank()) {
            return ArrayList()
        }
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // DramaBean objects rather than generic maps.
        return Gson().fromJson(
            json,
            object : TypeToken<MutableList<DramaBean>>() {
            }.type
        )
    }

    /**
     * 记录播放历史
     */
    fun addHistory(dramaRecordItem: DramaRecordItem) {
        // Each read of historyList decodes storage again, so this is a private copy that is only
        // kept if it is written back below.
        val history = historyList
        if (history.contains(dramaRecordItem)) {
            history.remove(dramaRecordItem)
        }
        // The most recent play ends up last, and no size limit is applied, so the list grows with
        // every distinct item.
        history.add(dramaRecordItem)
        val json = Gson().toJson(history)
        MmkvHelper
            .getMmkv(GameApplication.getContext())
            .putString(historyKey, json)
    }

    /**
     * A computed property, not a cached field: every access re-reads and re-parses the stored JSON
     * and returns a new mutable list, so edits to it are lost unless saved.
     */
    val historyList: MutableList<DramaRecordItem>
        /**
         * 获取播放历史
         */
        get() {
            val json = MmkvHelper
                .getMmkv(GameApplication.getContext())
                .getString(historyKey, "") ?: ""
            if (json.isBlank()) {
                return ArrayList()
            }
            return Gson().fromJson(
                json,
                object : TypeToken<MutableList<DramaRecordItem>>() {
                }.type
            )
        }

    /**
     * 添加收藏
     */
    fun addCollect(dramaRecordItem: DramaRecordItem) {
        // The same move-to-end dedupe as addHistory, applied to the collect list.
        val collectList = getCollectList()
        if (collectList.contains(dramaRecordItem)) {
            collectList.remove(dramaRecordItem)
        }
        collectList.add(dramaRecordItem)
        val json = Gson().toJson(collectList)
        MmkvHelper
            .getMmkv(GameApplication.getContext())
            .putString(collectKey, json)
    }

    /**
     * 移除收藏
     */
    fun removeCollect(dramaRecordItem: DramaRecordItem) {
        val collectList = getCollectList()
        if (collectList.contains(dramaRecordItem)) {
            collectList.remove(dramaRecordItem)
        }
        val json = Gson().toJson(collectList)
        MmkvHelper
            .getMmkv(GameApplication.getContext())
            .putString(collectKey, json)
    }

    /**
     * 获取收藏列表
     */
    fun getCollectList(): MutableList<DramaRecordItem> {
        val json = MmkvHelper
            .getMmkv(GameApplication.getContext())
            .getString(collectKey, "") ?: ""
        if (json.isBlank()) {
            return ArrayList()
        }
        return Gson().fromJson(
            json,
            object : TypeToken<MutableList<DramaRecordItem>>() {
            }.type
        )
    }

    /**
     * 添加解锁集数
     *
     * @param dramaId 短剧Id
     * @param indexSet 集数列表
     */
    fun addUnlockIndex(dramaId: Long, indexSet: Set<Int>) {
        val gson = Gson()
        val json = MmkvHelper
            .getMmkv(GameApplication.getContext())
            .getString(unlockIndexKey, "") ?: ""
        // Stored as a JSON object keyed by drama id; Gson writes the Long keys as strings and
        // converts them back through the TypeToken on read.
        val map: MutableMap<Long, MutableSet<Int>> = if (json.isBlank()) {
            LinkedHashMap()
        } else {
            gson.fromJson(json, object : TypeToken<MutableMap<Long, MutableSet<Int>>>() {}.type)
        }
        // Example: with {"42":[1,2]} stored, addUnlockIndex(42, setOf(2,4)) gives {"42":[1,2,4]};
        // the set drops the repeated 2, and a drama with no entry starts from an empty set.
        val unlockSet = map[dramaId] ?: LinkedHashSet<Int>()
        unlockSet.addAll(indexSet)
        map.put(dramaId, unlockSet)
        val newJson = gson.toJson(map)
        MmkvHelper
            .getMmkv(GameApplication.getContext())
            .putString(unlockIndexKey, newJson)
    }

    /**
     * 获取解锁集数，包含 1 至 DramaDataCache.getFreeEpisodeCount() 的集数
     *
     * @param dramaId 短剧id
     */
    fun getUnlockIndex(dramaId: Long): Set<Int> {
        val json = MmkvHelper
            .getMmkv(GameApplication.getContext())
            .getString(unlockIndexKey, "") ?: ""
        val map: MutableMap<Long, MutableSet<Int>> = if (json.isBlank()) {
            LinkedHashMap()
        } else {
            Gson().fromJson(json, object : TypeToken<MutableMap<Long, MutableSet<Int>>>() {}.type)
        }
        // Free episodes are merged into the returned set only and the map is not written back, so
        // storage keeps just the explicitly unlocked episodes. Example: stored [5,6] with a free
        // count of 3 returns 1, 2, 3, 5 and 6.
        val indexes = map[dramaId] ?: LinkedHashSet<Int>()
        indexes.addAll(getAllEpisodeIndexes())
        return indexes
    }

    /**
     * 返回 1 至 DramaDataCache.getFreeEpisodeCount() 的集数集合
     */
    fun getAllEpisodeIndexes(): MutableSet<Int> {
        val targetSet = mutableSetOf<Int>()
        // A count of 0 or below makes 1..episodeCount empty and gives an empty set; a count of 3
        // gives {1, 2, 3}.
        val episodeCount = DramaDataCache.getFreeEpisodeCount()
        for (i in 1..episodeCount) {
            targetSet.add(i)
        }
        return targetSet
    }
}
