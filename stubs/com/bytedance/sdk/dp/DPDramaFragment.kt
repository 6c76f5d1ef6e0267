// Stand-in for the drama-player SDK: the drama widget. Its fragment shows the drama and the episode as text and
// calls the listener as the player would: block check and showAdIfNeeded before a blocked episode, play, pause and
// continue with the fragment, completion and page change. Event maps carry this stand-in's own keys. On its first
// resume it loads for LOAD_DELAY_MS before it plays, as a real player does.
package com.bytedance.sdk.dp

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment

class DPDramaFragment internal constructor(private val params: DPWidgetDramaDetailParams) : Fragment(), IDPWidget {
    private val drama = params.mDrama
    var index = drama?.index?.coerceAtLeast(1) ?: 1
        private set
    private var started = false
    private var playing = false
    private var paused = false
    private var destroyed = false
    private var episodeView: TextView? = null
    private val loader = Handler(Looper.getMainLooper())

    override fun getFragment(): Fragment = this

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = LinearLayout(requireContext())
        root.orientation = LinearLayout.VERTICAL
        root.setPadding(0, 0, 0, (params.mBottomOffset * resources.displayMetrics.density).toInt())
        root.addView(TextView(requireContext()).apply { text = drama?.title })
        episodeView = TextView(requireContext()).also { root.addView(it) }
        if (!params.mHideClose) {
            root.addView(TextView(requireContext()).apply {
                text = "Close"
                setOnClickListener(params.mCloseListener)
            })
        }
        showEpisode()
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        episodeView = null
    }

    override fun onResume() {
        super.onResume()
        resumePlay()
    }

    override fun onPause() {
        super.onPause()
        pausePlay()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) pausePlay() else resumePlay()
    }

    /** The episode plays to its end: completion, then the next episode. */
    fun complete() {
        if (!playing || destroyed) return
        playing = false
        params.mListener?.onDPVideoCompletion(eventMap())
        if (index < (drama?.total ?: 0)) {
            params.mListener?.onDPPageChange(index + 1, eventMap(index + 1))
            play(index + 1)
        }
    }

    override fun setCurrentDramaIndex(index: Int) = play(index)

    override fun destroy() {
        destroyed = true
    }

    private fun resumePlay() {
        if (!started) load() else if (playing && paused && !destroyed) {
            paused = false
            params.mListener?.onDPVideoContinue(eventMap())
        }
    }

    /** The first episode starts once it has loaded, if the player is still on screen then. */
    private fun load() {
        loader.removeCallbacksAndMessages(null)
        loader.postDelayed({ if (!started && isResumed && !isHidden) play(index) }, LOAD_DELAY_MS)
    }

    private fun pausePlay() {
        if (playing && !paused && !destroyed) {
            paused = true
            params.mListener?.onDPVideoPause(eventMap())
        }
    }

    private fun play(episode: Int) {
        if (destroyed) return
        started = true
        playing = false
        paused = false
        index = episode
        val listener = params.mListener
        val map = eventMap()
        if (listener != null && listener.isNeedBlock(drama, episode, map)) {
            showEpisode(locked = true)
            listener.showAdIfNeeded(drama, { if (index == episode && !playing) start(map) }, map)
        } else {
            start(map)
        }
    }

    private fun start(map: MutableMap<String, Any>) {
        if (destroyed) return
        playing = true
        showEpisode()
        params.mListener?.onDPVideoPlay(map)
    }

    private fun showEpisode(locked: Boolean = false) {
        episodeView?.text = "Episode $index / ${drama?.total ?: 0}" + if (locked) " (locked)" else ""
    }

    private fun eventMap(episode: Int = index): MutableMap<String, Any> = mutableMapOf(
        "drama_id" to (drama?.id ?: 0L), "title" to (drama?.title ?: ""), "index" to episode, "total" to (drama?.total ?: 0)
    )

    companion object {
        /** How long the player loads before its first episode plays. */
        const val LOAD_DELAY_MS = 300L
    }
}
