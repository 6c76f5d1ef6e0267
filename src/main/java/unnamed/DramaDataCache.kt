/*
 * Keeps the drama catalog and a few counters in process memory. load reads a JSON asset, fills
 * tabNames and dramaMap in asset order, and stores the feed under a decoded key. It then copies
 * the numeric settings. Readers such as DramaListFragment look tabs up by name, so load must run
 * before them.
 */
package unnamed

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.obraren.game.commongamenew.StringDecoder
import com.obraren.game.commongamenew.drama.data.DramaBean
import com.obraren.game.commongamenew.drama.data.DramaRecordItem
import org.json.JSONObject

/**
 * The drama catalog (read from assets/drama_catalog.json at start) and the lists the server fills.
 */
object DramaDataCache {

    const val CATALOG_FILE = "drama_catalog.json"

    val tabNames = mutableListOf<String>()
    val dramaMap = mutableMapOf<String, MutableList<DramaBean>>()
    val recommendList = mutableListOf<DramaBean>()
    val recordList = mutableListOf<DramaRecordItem>()
    private val collectList = mutableListOf<DramaRecordItem>()

    var adInterval = 0
    var newUserAdInterval = 0
    private var freeEpisodeCount = 0
    private var totalCount = 0
    private var currentCount = 0
    var turnRewardPoint = 0
    var turnReceivePoint = 0

    fun load(context: Context) {
        // A missing asset, a missing key or malformed JSON throws from load, and nothing here
        // catches it.
        val json = JSONObject(context.assets.open(CATALOG_FILE).bufferedReader().use { it.readText() })
        val gson = Gson()
        val listType = object : TypeToken<MutableList<DramaBean>>() {}.type
        // Each array goes through a JSON string so Gson can parse it with the list TypeToken.
        fun dramas(array: String): MutableList<DramaBean> {
            val list: MutableList<DramaBean> = gson.fromJson(array, listType)
            // the catalog names no player source: its dramas play in the one the app names first
            list.forEach { if (it.videoSource == null) it.videoSource = StringDecoder.decode("") }
            return list
        }

        // Clearing first keeps a second load from adding duplicate tabs.
        tabNames.clear()
        dramaMap.clear()
        val tabs = json.getJSONArray("tabs")
        for (i in 0 until tabs.length()) {
            val tab = tabs.getJSONObject(i)
            tabNames.add(tab.getString("name"))
            // Two tabs with the same name both appear in tabNames, but only the later list
            // survives in dramaMap.
            dramaMap[tab.getString("name")] = dramas(tab.getJSONArray("dramas").toString())
        }
        // The feed is stored in the map like a tab but is never added to tabNames.
        dramaMap[StringDecoder.decode("")] = dramas(json.getJSONArray("feed").toString())
        adInterval = json.getInt("adInterval")
        newUserAdInterval = json.getInt("newUserAdInterval")
        freeEpisodeCount = json.getInt("freeEpisodeCount")
        totalCount = json.getInt("turnTotalCount")
        turnRewardPoint = json.getInt("turnRewardPoint")
        turnReceivePoint = json.getInt("turnReceivePoint")
    }

    fun collectRecords(): MutableList<DramaRecordItem> = collectList

    fun getFreeEpisodeCount(): Int = freeEpisodeCount

    /**
     * red packets paid in the current reward circle round
     */
    fun getCurrentCount(): Int = currentCount

    fun setCurrentCount(count: Int) {
        currentCount = count
    }

    fun getTotalCount(): Int = totalCount
}
