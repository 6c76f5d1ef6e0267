package unnamed

interface ClassDescriptorProvider : DescriptorProvider {
    fun descriptor(): kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
}
