// Stand-in for blaze3d (com.mojang.blaze3d.buffers.Std140Builder): writes values into a buffer with std140 alignment.
package com.mojang.blaze3d.buffers;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Std140Builder {
    private final ByteBuffer buffer;
    private final int start;

    private Std140Builder(ByteBuffer buffer) {
        this.buffer = buffer.order(ByteOrder.nativeOrder());
        this.start = buffer.position();
    }

    public static Std140Builder intoBuffer(ByteBuffer buffer) { return new Std140Builder(buffer); }

    public Std140Builder align(int alignment) {
        int offset = buffer.position() - start;
        buffer.position(start + (offset + alignment - 1) / alignment * alignment);
        return this;
    }

    public Std140Builder putFloat(float value) {
        align(4).buffer.putFloat(value);
        return this;
    }

    public Std140Builder putInt(int value) {
        align(4).buffer.putInt(value);
        return this;
    }

    public ByteBuffer get() { return buffer.flip(); }
}
