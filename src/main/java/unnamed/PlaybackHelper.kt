package unnamed

import android.content.Context
import android.media.AudioManager

/**
 * Asks other players to pause while a hidden tab's player starts, and lets them go on after.
 */
object PlaybackHelper {

    private val focusListener = AudioManager.OnAudioFocusChangeListener { }

    fun pauseOthers(context: Context) {
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
    }

    fun resumeOthers(context: Context) {
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        audioManager.abandonAudioFocus(focusListener)
    }
}
