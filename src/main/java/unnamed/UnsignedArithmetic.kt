package unnamed

/**
 * Unsigned arithmetic on the signed bits of Int and Long, as UnsignedMathKt's helpers need it.
 */
object UnsignedArithmetic {

    fun uintCompare(v1: Int, v2: Int): Int = Integer.compareUnsigned(v1, v2)

    fun uintDivide(v1: Int, v2: Int): Int = Integer.divideUnsigned(v1, v2)

    fun uintRemainder(v1: Int, v2: Int): Int = Integer.remainderUnsigned(v1, v2)

    fun ulongDivide(v1: Long, v2: Long): Long = java.lang.Long.divideUnsigned(v1, v2)

    fun ulongRemainder(v1: Long, v2: Long): Long = java.lang.Long.remainderUnsigned(v1, v2)
}
