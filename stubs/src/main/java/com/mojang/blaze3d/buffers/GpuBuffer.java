// Stand-in for blaze3d (com.mojang.blaze3d.buffers.GpuBuffer): a GPU buffer handle with usage flags.
package com.mojang.blaze3d.buffers;

import java.nio.ByteBuffer;

public abstract class GpuBuffer implements AutoCloseable {
    public static final int USAGE_MAP_READ = 1;
    public static final int USAGE_MAP_WRITE = 2;
    public static final int USAGE_HINT_CLIENT_STORAGE = 4;
    public static final int USAGE_COPY_DST = 8;
    public static final int USAGE_COPY_SRC = 16;
    public static final int USAGE_VERTEX = 32;
    public static final int USAGE_INDEX = 64;
    public static final int USAGE_UNIFORM = 128;
    public static final int USAGE_UNIFORM_TEXEL_BUFFER = 256;

    private final int usage;
    private final int size;

    protected GpuBuffer(int usage, int size) {
        this.usage = usage;
        this.size = size;
    }

    public int usage() { return usage; }
    public int size() { return size; }
    public GpuBufferSlice slice() { return new GpuBufferSlice(this, 0, size); }
    /**
     * The offset and length are not checked here, unlike blaze3d's GpuBuffer, which throws
     * IllegalArgumentException when the slice would reach outside the buffer.
     */
    public GpuBufferSlice slice(int offset, int length) { return new GpuBufferSlice(this, offset, length); }

    public abstract boolean isClosed();

    @Override public abstract void close();

    /** A mapped range of the buffer; closing it unmaps. */
    public interface MappedView extends AutoCloseable {
        ByteBuffer data();

        @Override void close();
    }
}
