/*
 * Lists the cached watch records and opens DramaDetailActivity for a tapped one, passing the
 * record itself as a Serializable extra.
 */
package com.obraren.game.commongamenew.drama.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obraren.game.commongamenew.R
import com.obraren.game.commongamenew.StringDecoder
import com.obraren.game.commongamenew.activity.BaseActivity
import com.obraren.game.commongamenew.drama.adapter.DramaListRecordAdapter
import unnamed.DramaDataCache

/**
 * The whole watch history; a tap opens the drama at the episode last watched.
 */
class DramaRecordActivity : BaseActivity(R.layout.activity_drama_record) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<View>(R.id.btn_back).setOnClickListener { finish() }
        val recyclerView = findViewById<RecyclerView>(R.id.rcy_records)
        recyclerView.layoutManager = LinearLayoutManager(this)
        // The adapter gets its own mutable list built from the cached records.
        val adapter = DramaListRecordAdapter(DramaDataCache.recordList.toMutableList())
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            val item = adapter.getItem(position)
            // Sets index to the last watched episode so the detail page starts there; for example,
            // watchEpisode 5 makes index 5 before the item is sent.
            item.index = item.watchEpisode
            val intent = Intent(this, DramaDetailActivity::class.java)
            intent.putExtra(StringDecoder.decode(""), item)
            startActivity(intent)
        }
    }
}
