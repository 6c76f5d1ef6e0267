package com.obraren.game.commongamenew.drama.data

/**
 * A task: type 1 is the ad task, type 2 sends the user to another tab (state 0) or is received (state 1).
 */
class TaskItem {
    var taskType: Int = 0
    var remainingTimes: Int = 0
    var state: Int = 0
}
