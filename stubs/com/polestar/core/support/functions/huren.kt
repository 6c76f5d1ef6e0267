// Stand-in for the ad SDK's support functions: leiting opens the privacy page, qishi the user agreement page,
// each at the URL set here (an unset URL is only logged).
package com.polestar.core.support.functions

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log

object huren {
    @JvmStatic var privacyUrl = ""
    @JvmStatic var agreementUrl = ""

    @JvmStatic fun leiting(context: Context) = open(context, privacyUrl)

    @JvmStatic fun qishi(context: Context) = open(context, agreementUrl)

    private fun open(context: Context, url: String) {
        if (url.isEmpty()) {
            Log.i("huren", "no page url set")
            return
        }
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
