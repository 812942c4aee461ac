package me.teldaren.atlasclient.utils.blur;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.systems.RenderSystem;

/**
 * GPU buffer helpers for the motion-blur uniforms.
 */
public final class AtlasGpuBufferUtil {
    private AtlasGpuBufferUtil() {}

    /** Closes the buffer if there is one and it is still open; errors are ignored. */
    public static void closeQuietly(GpuBuffer buffer) {
        if (buffer == null || buffer.isClosed()) return;
        try {
            buffer.close();
        } catch (Throwable ignored) {}
    }

    /** A uniform buffer of size bytes that the CPU can map for writing. */
    public static GpuBuffer createUBO(String label, int size) {
        return RenderSystem.getDevice().createBuffer(() -> label, GpuBuffer.USAGE_UNIFORM | GpuBuffer.USAGE_MAP_WRITE, size);
    }
}
