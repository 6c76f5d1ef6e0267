/*
 * A Serializable drama model passed between screens as an extra. Its copy and convert methods move
 * the fields into a plain DramaBean, a feed item or an SDK DPDrama.
 */
package com.obraren.game.commongamenew.drama.data

import com.bytedance.sdk.dp.DPDrama
import java.io.Serializable

/**
 * A drama of the catalog; two dramas are the same drama when their ids are equal,
 * whatever kind of item (record, feed item) carries them.
 */
open class DramaBean : Serializable {
    var id: Long = 0
    var title: String? = null
    var status: Int = 0
    var total: Int = 0
    var index: Int = 0
    var videoSource: String? = null
    var coverImage: String? = null
    var desc: String? = null
    var scriptAuthor: String? = null
    var scriptName: String? = null
    var type: String? = null

    /**
     * The new item keeps its default itemType 0 and gets all eleven fields through copyTo.
     */
    fun convertToDramaDetail(): DramaDetailItem {
        val item = DramaDetailItem()
        copyTo(this, item)
        return item
    }

    /**
     * Copies every field except videoSource, which is not set on the DPDrama here.
     */
    fun convertToDPDrama(): DPDrama {
        val drama = DPDrama()
        drama.id = id
        drama.title = title
        drama.index = index
        drama.total = total
        drama.status = status
        drama.coverImage = coverImage
        drama.desc = desc
        drama.type = type
        drama.scriptName = scriptName
        drama.scriptAuthor = scriptAuthor
        return drama
    }

    /**
     * Because equality is by id alone, a record item equals a feed item of the same drama;
     * contains and distinct depend on this.
     */
    override fun equals(other: Any?): Boolean {
        return other is DramaBean && other.id == id
    }

    /**
     * Hashes only the id, matching equals, so hash sets and distinct agree with it.
     */
    override fun hashCode(): Int {
        return id.hashCode()
    }

    companion object {
        /**
         * Always returns a plain DramaBean, so copying a DramaRecordItem drops watchEpisode.
         */
        fun copy(current: DramaBean): DramaBean {
            val bean = DramaBean()
            copyTo(current, bean)
            return bean
        }

        private fun copyTo(from: DramaBean, to: DramaBean) {
            to.id = from.id
            to.title = from.title
            to.status = from.status
            to.total = from.total
            to.index = from.index
            to.videoSource = from.videoSource
            to.coverImage = from.coverImage
            to.desc = from.desc
            to.scriptAuthor = from.scriptAuthor
            to.scriptName = from.scriptName
            to.type = from.type
        }
    }
}
