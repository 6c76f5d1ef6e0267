/*
 * Data wrapper holding taskList, which is null until set.
 */
package com.obraren.game.commongamenew.drama.data

class TaskDataBean {
    var data: Data? = null

    class Data {
        var taskList: MutableList<TaskItem>? = null
    }
}
