/*
 * Filters the cached dramas by title on every text change and shows the matches. mResultList is
 * the adapter's backing list, so it is cleared and refilled in place, and then the adapter is
 * notified.
 */
package com.obraren.game.commongamenew.drama.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obraren.game.commongamenew.R
import com.obraren.game.commongamenew.StringDecoder
import com.obraren.game.commongamenew.activity.BaseActivity
import com.obraren.game.commongamenew.drama.adapter.DramaListAdapter
import com.obraren.game.commongamenew.drama.data.DramaBean
import unnamed.DramaDataCache

/**
 * Searches the catalog's titles for the typed text; a tap opens the drama.
 */
class DramaSearchActivity : BaseActivity(R.layout.activity_drama_search) {

    /**
     * Shared with the adapter, so it must be changed in place rather than replaced.
     */
    private val mResultList = mutableListOf<DramaBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<View>(R.id.btn_back).setOnClickListener { finish() }
        val recyclerView = findViewById<RecyclerView>(R.id.rcy_result)
        recyclerView.layoutManager = LinearLayoutManager(this)
        val adapter = DramaListAdapter(mResultList)
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            val intent = Intent(this, DramaDetailActivity::class.java)
            intent.putExtra(StringDecoder.decode(""), adapter.getItem(position))
            startActivity(intent)
        }
        findViewById<EditText>(R.id.et_search).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(text: Editable?) {
                // The text is trimmed, so a keyword of only spaces counts as empty and leaves the
                // list empty.
                val keyword = text?.toString()?.trim() ?: ""
                mResultList.clear()
                if (keyword.isNotEmpty()) {
                    // Merges every list in dramaMap. distinct drops a drama found under several
                    // keys, because DramaBean equality is by id only. Titles match ignoring case,
                    // so the keyword love matches First Love, and a null title never matches.
                    DramaDataCache.dramaMap.values.flatten().distinct()
                        .filterTo(mResultList) { it.title?.contains(keyword, ignoreCase = true) == true }
                }
                adapter.notifyDataSetChanged()
            }
        })
    }
}
