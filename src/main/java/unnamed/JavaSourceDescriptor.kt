package unnamed

import kotlin.reflect.jvm.internal.impl.descriptors.SourceElement
import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaElement

/**
 * A [SourceElement] backed by an element of the Java structure model.
 */
interface JavaSourceDescriptor : SourceElement {
    fun javaElement(): JavaElement
}
