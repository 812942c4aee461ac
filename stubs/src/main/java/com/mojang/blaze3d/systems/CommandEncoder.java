// Stand-in for blaze3d (com.mojang.blaze3d.systems.CommandEncoder): records GPU commands such as buffer mapping.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.GpuBufferSlice;

public interface CommandEncoder {
    GpuBuffer.MappedView mapBuffer(GpuBufferSlice slice, boolean read, boolean write);

    default GpuBuffer.MappedView mapBuffer(GpuBuffer buffer, boolean read, boolean write) {
        return mapBuffer(buffer.slice(), read, write);
    }
}
