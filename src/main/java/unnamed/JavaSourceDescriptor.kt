package unnamed

/**
 * A [kotlin.reflect.jvm.internal.impl.descriptors.SourceElement] backed by an element of the Java structure model.
 */
interface JavaSourceDescriptor : kotlin.reflect.jvm.internal.impl.descriptors.SourceElement {
    fun javaElement(): kotlin.reflect.jvm.internal.impl.load.java.structure.JavaElement
}
