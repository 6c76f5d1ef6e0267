// Stand-in for the drama-player SDK: the short-video (draw) widget. Its fragment shows the current video as text
// and calls the listener as the player would: play on first resume, pause and continue with the fragment
// (a player its host has hidden stays paused when resumed),
// completion and the next video. Event maps carry this stand-in's own keys.
package com.bytedance.sdk.dp

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment

class DPDrawFragment internal constructor(private val params: DPWidgetDrawParams) : Fragment(), IDPWidget {
    var position = 0
        private set
    private var playing = false
    private var paused = false
    private var destroyed = false
    private var hidden = false
    private var videoView: TextView? = null

    override fun getFragment(): Fragment = this

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = LinearLayout(requireContext())
        root.orientation = LinearLayout.VERTICAL
        videoView = TextView(requireContext()).also { root.addView(it) }
        if (!params.mHideClose) {
            root.addView(TextView(requireContext()).apply {
                text = "Close"
                setOnClickListener(params.mCloseListener)
            })
        }
        showVideo()
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        videoView = null
    }

    override fun onResume() {
        super.onResume()
        if (!hidden) resumePlay()
    }

    override fun onPause() {
        super.onPause()
        pausePlay()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        this.hidden = hidden
        if (hidden) pausePlay() else resumePlay()
    }

    /** The video plays to its end: completion, then the next video of the stream. */
    fun complete() {
        if (!playing || paused || destroyed) return
        params.mListener?.onDPVideoCompletion(eventMap())
        position++
        showVideo()
        params.mListener?.onDPPageChange(position, eventMap())
        params.mListener?.onDPVideoPlay(eventMap())
    }

    override fun setCurrentDramaIndex(index: Int) {}

    override fun destroy() {
        destroyed = true
    }

    private fun resumePlay() {
        if (destroyed) return
        if (!playing) {
            playing = true
            params.mListener?.onDPVideoPlay(eventMap())
        } else if (paused) {
            paused = false
            params.mListener?.onDPVideoContinue(eventMap())
        }
    }

    private fun pausePlay() {
        if (playing && !paused && !destroyed) {
            paused = true
            params.mListener?.onDPVideoPause(eventMap())
        }
    }

    private fun showVideo() {
        videoView?.text = "Video ${position + 1}"
    }

    private fun eventMap(): MutableMap<String, Any> = mutableMapOf("position" to position)
}
