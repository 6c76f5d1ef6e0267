/*
 * Reads the area code through AreaCodeUtil, passing "61" as its second argument, and reports
 * whether the code falls in a fixed set.
 */
package unnamed

import android.content.Context

import com.relax.game.business.util.AreaCodeUtil

/**
 * 地区检测工具类
 */
object RegionChecker {

    /**
     * 判断当前地区编码是否命中指定范围
     */
    fun isBlockedRegion(context: Context): Boolean {
        val zoneCode = AreaCodeUtil.getAreaCode(context, "61")
        // toInt throws NumberFormatException on non-numeric text; a code of 40 matches, while 25
        // does not.
        val code = zoneCode.toInt()
        // 命中以下任一编码范围即视为受限地区
        return (code in 17..24) or
                (code in 37..60) or
                (code == 1) or
                (code == 72) or
                (code == 95)
    }
}
