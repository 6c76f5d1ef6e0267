package unnamed

interface Transformer<P1, R> : kotlin.taiyang<R> {
    operator fun invoke(p1: P1): R
}
