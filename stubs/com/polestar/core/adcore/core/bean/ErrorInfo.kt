// Stand-in for the ad SDK: why an ad could not be shown.
package com.polestar.core.adcore.core.bean

class ErrorInfo
