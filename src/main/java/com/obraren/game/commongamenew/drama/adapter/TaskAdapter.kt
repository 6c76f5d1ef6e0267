/*
 * Binds a task row: the title and button texts are chosen from taskType, state and remainingTimes,
 * and the remaining count is shown between decoded strings.
 */
package com.obraren.game.commongamenew.drama.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obraren.game.commongamenew.R
import com.obraren.game.commongamenew.StringDecoder
import com.obraren.game.commongamenew.drama.data.TaskItem

/**
 * The task list: the task, how many times are left, and its button (btn_task).
 */
class TaskAdapter(list: MutableList<TaskItem>) :
    BaseQuickAdapter<TaskItem, BaseViewHolder>(R.layout.item_task, list) {

    override fun convert(holder: BaseViewHolder, item: TaskItem) {
        val title = if (item.taskType == 1) StringDecoder.decode("") else StringDecoder.decode("")
        // Type 1 picks its button text by whether any times remain, so remainingTimes 0 takes the
        // second text. Any other type picks by state: 0, 1, or anything else.
        val button = when {
            item.taskType == 1 -> if (item.remainingTimes > 0) StringDecoder.decode("") else StringDecoder.decode("")
            item.state == 0 -> StringDecoder.decode("")
            item.state == 1 -> StringDecoder.decode("")
            else -> StringDecoder.decode("")
        }
        holder.setText(R.id.tv_task_title, title)
        holder.setText(R.id.tv_task_remaining, StringDecoder.decode("") + item.remainingTimes + StringDecoder.decode(""))
        holder.setText(R.id.btn_task, button)
    }
}
