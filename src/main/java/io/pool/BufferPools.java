/*
 * Shares one Ktor ByteBufferPool, built at class load, that keeps up to 2048 buffers of 4098 bytes
 * each.
 */
package io.pool;

import io.ktor.utils.io.pool.ByteBufferPool;

import io.ktor.utils.io.pool.ObjectPool;

public abstract class BufferPools {
    private static final ObjectPool pool = new ByteBufferPool(2048, 4098);

    public static final ObjectPool getPool() {
        return pool;
    }
}
