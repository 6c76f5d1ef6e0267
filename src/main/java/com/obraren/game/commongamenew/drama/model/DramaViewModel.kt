/*
 * Collect and uncollect each turn the DramaBean into a DramaRecordItem and update DramaPrefs and
 * the in-memory collect list. Each then posts a request carrying the drama id and video source,
 * and the response is only logged.
 */
package com.obraren.game.commongamenew.drama.model

import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.obraren.game.commongamenew.StringDecoder
import com.obraren.game.commongamenew.drama.data.DramaBean
import com.obraren.game.commongamenew.drama.data.DramaRecordItem
import com.relax.game.data.net.RequestNetData
import org.json.JSONObject
import unnamed.DramaDataCache
import unnamed.DramaLogger
import unnamed.DramaPrefs

/**
 * Collect and uncollect: kept in DramaPrefs and DramaDataCache's collect list, and sent to the server.
 */
class DramaViewModel : ViewModel() {

    fun collectDrama(dramaBean: DramaBean) {
        val record = toRecord(dramaBean)
        DramaPrefs.addCollect(record)
        // Removing before adding keeps a single entry and moves a re-collected drama to the end.
        // This works only when DramaRecordItem's equals matches the earlier entry.
        DramaDataCache.collectRecords().remove(record)
        DramaDataCache.collectRecords().add(record)
        upload(dramaBean, true)
    }

    fun unCollectDrama(dramaBean: DramaBean) {
        val record = toRecord(dramaBean)
        DramaPrefs.removeCollect(record)
        DramaDataCache.collectRecords().remove(record)
        upload(dramaBean, false)
    }

    private fun toRecord(dramaBean: DramaBean): DramaRecordItem {
        val gson = Gson()
        // Copies the fields the two classes share through a Gson JSON round trip. Record fields
        // with no match stay as Gson creates them. The watched episode is then set from the bean's
        // index.
        val record = gson.fromJson(gson.toJson(dramaBean), DramaRecordItem::class.java)
        record.watchEpisode = dramaBean.index
        return record
    }

    private fun upload(dramaBean: DramaBean, collect: Boolean) {
        val json = JSONObject()
        json.put(StringDecoder.decode(""), StringDecoder.decode(if (collect) "" else ""))
        val content = JSONObject()
        content.put(StringDecoder.decode(""), dramaBean.id)
        content.put(StringDecoder.decode(""), dramaBean.videoSource)
        json.put(StringDecoder.decode(""), content)
        RequestNetData.request(json) {
            DramaLogger.log(DramaViewModel::class.java.simpleName, it.toString())
        }
    }
}
