/*
 * Data wrapper holding the updated tasks and the reward points.
 */
package com.obraren.game.commongamenew.drama.data

class TaskRewardBean {
    var data: Data? = null

    class Data {
        var taskList: MutableList<TaskItem>? = null
        var rewardPoint: Int = 0
    }
}
