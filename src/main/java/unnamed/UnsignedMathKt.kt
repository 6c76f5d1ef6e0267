/*
 * Private inline helpers that divide or take the remainder of Int and Long values handled as
 * unsigned, each forwarding to UnsignedArithmetic. The file-level suppression is what lets the
 * compiler-internal InlineOnly annotation be used here, so calls are inlined at each call site.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.ExperimentalUnsignedTypes
import kotlin.SinceKotlin
import kotlin.WasExperimental
import kotlin.internal.InlineOnly

@SinceKotlin("1.5")
@WasExperimental(ExperimentalUnsignedTypes::class)
@InlineOnly
private inline fun ulongDiv(a: Long, b: Long): Long {
    return UnsignedArithmetic.ulongDivide(a, b)
}

@SinceKotlin("1.5")
@WasExperimental(ExperimentalUnsignedTypes::class)
@InlineOnly
private inline fun uintDiv(a: Int, b: Int): Int {
    return UnsignedArithmetic.uintDivide(a, b)
}

@SinceKotlin("1.5")
@WasExperimental(ExperimentalUnsignedTypes::class)
@InlineOnly
private inline fun ulongRem(a: Long, b: Long): Long {
    return UnsignedArithmetic.ulongRemainder(a, b)
}

@SinceKotlin("1.5")
@WasExperimental(ExperimentalUnsignedTypes::class)
@InlineOnly
private inline fun uintRem(a: Int, b: Int): Int {
    return UnsignedArithmetic.uintRemainder(a, b)
}
