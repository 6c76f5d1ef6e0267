package com.obraren.game.commongamenew.drama.data

/**
 * A withdraw option: its amount in yuan, the points it costs, and the conditions to meet.
 */
class WithdrawItem {
    var id: Long = 0
    var amount: String? = null
    var point: Int = 0
    var state: Int = 0
    var type: Int = 0
    var ruleType: Int = 0
    var targetDemand: Int = 0
    var targetExtraDemand: Int = 0
    var completedDemand: Int = 0
    var completedExtraDemand: Int = 0
}
