package unnamed

/**
 * Marks a type that hands out a reflection descriptor.
 */
interface DescriptorProvider
