/*
 * JavaScript URL strings that call page functions for pause, resume, game music and back presses,
 * as each constant's name shows.
 */
package unnamed

object JsBridgeScripts {

    const val onPauseScript = "javascript:onPause()"
    const val onResumeScript = "javascript:onResume()"
    const val pauseMusicScript = "javascript:pauseGameMusic()"
    const val replayMusicScript = "javascript:replayGameMusic()"
    const val onBackPressedScript = "javascript:onBackPressed()"
}
