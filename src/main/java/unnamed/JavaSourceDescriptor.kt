package unnamed

/**
 * A [kotlin.reflect.jvm.internal.impl.descriptors.n] backed by an element of the Java structure model.
 */
interface JavaSourceDescriptor : kotlin.reflect.jvm.internal.impl.descriptors.n {
    fun javaElement(): kotlin.reflect.jvm.internal.impl.load.java.structure.machi
}
