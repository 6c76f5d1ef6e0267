package unnamed

/**
 * A message on EventBus: [code] 1000 asks MainActivity to show the tab at [value].
 */
data class EventMessage(val code: Int, val value: Int)
