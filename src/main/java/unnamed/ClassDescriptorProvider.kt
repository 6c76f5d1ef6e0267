/*
 * Extends DescriptorProvider with a method that returns a reflection ClassDescriptor.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor

interface ClassDescriptorProvider : DescriptorProvider {
    fun descriptor(): ClassDescriptor
}
