/*
 * Builds property delegates: notNull hands back a NotNullDelegate, while observable and vetoable
 * wrap the caller's callback in private subclasses of the standard ObservableProperty, seeded with
 * the initial value. The callback gets the property, the old value and the new value. The
 * observable one runs it after each assignment. The vetoable one runs it before, and the stored
 * value is left unchanged whenever the callback returns false.
 */
package unnamed

import kotlin.properties.ObservableProperty
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

object Delegates {

    fun <T : Any> notNull(): ReadWriteProperty<Any?, T> = NotNullDelegate()

    fun <T> observable(
        initialValue: T,
        onChange: Function3<KProperty<*>, T, T, Unit>
    ): ReadWriteProperty<Any?, T> = ObservableDelegate(onChange, initialValue)

    fun <T> vetoable(
        initialValue: T,
        onChange: Function3<KProperty<*>, T, T, Boolean>
    ): ReadWriteProperty<Any?, T> = VetoableDelegate(onChange, initialValue)

    private class ObservableDelegate<T : Any?>(
        private val onChange: Function3<KProperty<*>, T, T, Unit>,
        initial: T
    ) : ObservableProperty<T>(initial) {
        override fun afterChange(property: KProperty<*>, oldValue: T, newValue: T) = onChange.invoke(property, oldValue, newValue)
    }

    private class VetoableDelegate<T : Any?>(
        private val onChange: Function3<KProperty<*>, T, T, Boolean>,
        initial: T
    ) : ObservableProperty<T>(initial) {
        override fun beforeChange(property: KProperty<*>, oldValue: T, newValue: T): Boolean = onChange.invoke(property, oldValue, newValue)
    }
}
