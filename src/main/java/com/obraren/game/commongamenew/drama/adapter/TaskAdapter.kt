package com.obraren.game.commongamenew.drama.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obraren.game.commongamenew.R
import com.obraren.game.commongamenew.drama.data.TaskItem

/**
 * The task list: the task, how many times are left, and its button (btn_task).
 */
class TaskAdapter(list: MutableList<TaskItem>) :
    BaseQuickAdapter<TaskItem, BaseViewHolder>(R.layout.item_task, list) {

    override fun convert(holder: BaseViewHolder, item: TaskItem) {
        val title = if (item.taskType == 1) R.string.adapter_task_ad else R.string.adapter_task_feed
        val button = when {
            item.taskType == 1 -> if (item.remainingTimes > 0) R.string.adapter_task_watch else R.string.adapter_task_done
            item.state == 0 -> R.string.adapter_task_go
            item.state == 1 -> R.string.adapter_task_receive
            else -> R.string.adapter_task_done
        }
        holder.setText(R.id.tv_task_title, title)
        holder.setText(R.id.tv_task_remaining, context.getString(R.string.adapter_task_remaining, item.remainingTimes))
        holder.setText(R.id.btn_task, button)
    }
}
