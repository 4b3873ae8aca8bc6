package com.braviria.internal

@OptIn(AptInternal::class)
internal data object EmptyBuilderBlock : (AdParams) -> Unit {
    override fun invoke(params: AdParams) {}
}
