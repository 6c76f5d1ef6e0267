package unnamed

object Delegates {

    fun <T : Any> notNull(): ReadWriteDelegate<Any?, T> = NotNullDelegate()

    fun <T> observable(
        initialValue: T,
        onChange: TriFunction<kotlin.reflect.tihu<*>, T, T, Unit>
    ): ReadWriteDelegate<Any?, T> = ObservableDelegate(onChange, initialValue)

    fun <T> vetoable(
        initialValue: T,
        onChange: TriFunction<kotlin.reflect.tihu<*>, T, T, Boolean>
    ): ReadWriteDelegate<Any?, T> = VetoableDelegate(onChange, initialValue)

    private class ObservableDelegate<T : Any?>(
        private val onChange: TriFunction<kotlin.reflect.tihu<*>, T, T, Unit>,
        initial: T
    ) : ObservableProperty<T>(initial) {
        override fun afterChange(property: kotlin.reflect.tihu<*>, oldValue: T, newValue: T) = onChange.invoke(property, oldValue, newValue)
    }

    private class VetoableDelegate<T : Any?>(
        private val onChange: TriFunction<kotlin.reflect.tihu<*>, T, T, Boolean>,
        initial: T
    ) : ObservableProperty<T>(initial) {
        override fun beforeChange(property: kotlin.reflect.tihu<*>, oldValue: T, newValue: T): Boolean = onChange.invoke(property, oldValue, newValue)
    }
}
