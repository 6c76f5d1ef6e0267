/*
 * Dialog listing the dramas in DramaDataCache.recommendList. Tapping one dismisses the dialog and
 * starts DramaDetailActivity with that drama as an extra; the close button only dismisses.
 */
package com.obraren.game.commongamenew.drama.dialog

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obraren.game.commongamenew.R
import com.obraren.game.commongamenew.StringDecoder
import com.obraren.game.commongamenew.drama.activity.DramaDetailActivity
import com.obraren.game.commongamenew.drama.adapter.DramaListAdapter
import unnamed.DramaDataCache

/**
 * 新用户推荐短剧弹窗，点击短剧进入详情
 */
class NewUserDialog(val activity: Activity) :
    BaseDialog(activity, R.layout.dialog_new_user) {

    override fun initView() {
        val recyclerView = findViewById<RecyclerView>(R.id.rcy_recommend)
        val adapter = DramaListAdapter(DramaDataCache.recommendList)
        recyclerView?.layoutManager = LinearLayoutManager(context)
        recyclerView?.adapter = adapter
        // The drama is read from the adapter at the tapped position before the dialog goes away.
        // The intent is then built and started from the host activity, not from the dialog.
        adapter.setOnItemClickListener { _, _, position ->
            val drama = adapter.getItem(position)
            dismiss()
            val intent = Intent(activity, DramaDetailActivity::class.java)
            intent.putExtra(StringDecoder.decode(""), drama)
            activity.startActivity(intent)
        }

        findViewById<View>(R.id.btn_close)?.setOnClickListener {
            dismiss()
        }
    }
}
