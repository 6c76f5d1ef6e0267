/*
 * Steps an int progression from first to last by step, ordering the two bounds as unsigned ints;
 * its whole state is the hasNext flag and the next value to hand out.
 */
package unnamed

import java.util.NoSuchElementException

import kotlin.SinceKotlin

@SinceKotlin("1.3")
private class IntProgressionIterator(first: Int, last: Int, private val step: Int) : IntIterator() {
    private val finalElement: Int = last
    // compares first with last to decide whether the progression is empty
    private var hasNext: Boolean = UnsignedArithmetic.uintCompare(first, last).let { if (step > 0) it <= 0 else it >= 0 }
    /**
     * When the progression is empty, next is set to the last value so that the first nextInt takes
     * the final-element branch and throws; for example first 5, last 3, step 1 gives hasNext false
     * and next 3.
     */
    private var next: Int = if (hasNext) first else finalElement

    override fun hasNext(): Boolean = hasNext

    override fun nextInt(): Int {
        val value = next
        // Iteration ends only when value equals the last element, e.g. 0, 2, 4, 6 for first 0,
        // last 6, step 2; the flag then drops so a further call throws.
        if (value == finalElement) {
            if (!hasNext) throw NoSuchElementException()
            hasNext = false
        }
        else {
            next = step + value
        }
        return value
    }
}
