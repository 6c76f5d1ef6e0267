// Stand-in for the second drama-player SDK: the answer to a tube request.
package com.kwad.sdk.api.tube.request

import com.kwad.sdk.api.tube.KSTubeData

interface KSTubeLoadListener {
    fun onSuccess(result: KSTubeResult?)
    fun onError(code: Int, msg: String?)
}

class KSTubeResult(val tubeList: List<KSTubeData>)
