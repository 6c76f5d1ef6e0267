package unnamed

import java.math.BigDecimal
import java.math.RoundingMode

object MoneyFormatter {

    /**
     * [value] rounded down to [digits] decimals, trailing zeros kept
     */
    fun format(value: Double, digits: Int): String {
        return BigDecimal.valueOf(value).setScale(digits, RoundingMode.DOWN).toPlainString()
    }
}
