// Stand-in for blaze3d (com.mojang.blaze3d.systems.RenderSystem): render thread, device and model-view stack.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.GpuBufferSlice;

import java.nio.ByteBuffer;
import java.util.function.Supplier;

import org.joml.Matrix4fStack;
import org.lwjgl.glfw.GLFW;

public final class RenderSystem {
    private static final Matrix4fStack MODEL_VIEW_STACK = new Matrix4fStack(16);
    private static Thread renderThread;
    /**
     * Starts as a heap-memory device, so getDevice never gives null here; blaze3d's getDevice
     * throws until a device is set.
     */
    private static GpuDevice device = new HeapDevice();

    private RenderSystem() {}

    /** Called by the host on the thread whose GL context is current; GL calls run only there. */
    public static void initRenderThread() { renderThread = Thread.currentThread(); }

    public static boolean isOnRenderThread() { return renderThread != null && Thread.currentThread() == renderThread; }

    public static GpuDevice getDevice() { return device; }

    public static void setDevice(GpuDevice gpuDevice) { device = gpuDevice; }

    public static Matrix4fStack getModelViewStack() { return MODEL_VIEW_STACK; }

    public static void flipFrame(long window) {
        if (!isOnRenderThread() || window == 0L) return;
        GLFW.glfwSwapBuffers(window);
        GLFW.glfwPollEvents();
    }

    /** Device used until the host sets a GL one: buffers live in heap memory. */
    private static final class HeapDevice implements GpuDevice {
        @Override
        public CommandEncoder createCommandEncoder() {
            return (slice, read, write) -> {
                HeapBuffer buffer = (HeapBuffer) slice.buffer();
                if (buffer.isClosed()) throw new IllegalStateException("Buffer already closed");
                if (read && (buffer.usage() & GpuBuffer.USAGE_MAP_READ) == 0) throw new IllegalArgumentException("Buffer is not readable");
                if (write && (buffer.usage() & GpuBuffer.USAGE_MAP_WRITE) == 0) throw new IllegalArgumentException("Buffer is not writable");
                ByteBuffer data = buffer.data.slice(slice.offset(), slice.length());
                return new GpuBuffer.MappedView() {
                    @Override public ByteBuffer data() { return data; }
                    // Closing unmaps nothing in this stub: the view is a slice of the heap buffer,
                    // so writes land in it at once.
                    @Override public void close() { }
                };
            };
        }

        @Override
        public GpuBuffer createBuffer(Supplier<String> label, int usage, int size) { return new HeapBuffer(usage, size); }
    }

    private static final class HeapBuffer extends GpuBuffer {
        private final ByteBuffer data;
        private boolean closed;

        HeapBuffer(int usage, int size) {
            super(usage, size);
            this.data = ByteBuffer.allocate(size);
        }

        @Override public boolean isClosed() { return closed; }
        @Override public void close() { closed = true; }
    }
}
