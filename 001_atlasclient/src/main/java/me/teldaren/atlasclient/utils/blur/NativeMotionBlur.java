/*
 * Runs motion blur through the game's own post-processing pipeline instead of raw GL calls. update
 * installs the effect named by ID on the game renderer once, then each call writes the strength
 * into a uniform buffer owned here that replaces the BlurUniforms entry of the processor's first
 * pass. A non-positive strength removes the effect through disable. Failures log once per key and
 * return early, so the next update retries silently.
 */
package me.teldaren.atlasclient.utils.blur;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.Std140Builder;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.mixin.GameRendererPostProcessorInvoker;
import me.teldaren.atlasclient.mixin.PostEffectPassUniformAccessor;
import me.teldaren.atlasclient.mixin.PostEffectProcessorAccessor;

import net.minecraft.class_10151;
import net.minecraft.class_279;
import net.minecraft.class_283;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_757;

public final class NativeMotionBlur {

    /**
     * This single identifier is used both to install the effect on the renderer and to load its
     * processor.
     */
    public static final class_2960 ID = class_2960.method_60655("atlas-client", "motion_blur");

    private NativeMotionBlur() {}

    /**
     * Passed to the loader as the set of targets the effect may use; only the main target is
     * offered.
     */
    private static final Set<class_2960> AVAILABLE_TARGETS =
            Set.of(class_2960.method_60655("minecraft", "main"));

    private static final String UNIFORM_NAME = "BlurUniforms";

    /**
     * active records whether this class installed the effect, so disable only clears an effect it
     * set itself.
     */
    private static boolean active = false;

    /**
     * Holds failure keys already reported; each key warns at most once per run.
     */
    private static final Set<String> loggedFailures = new HashSet<>();

    private static GpuBuffer ownUniformBuffer = null;

    /**
     * Holds the processor that ownUniformBuffer was placed into, compared by identity to detect a
     * different processor instance.
     */
    private static Object ownUniformBufferOwner = null;

    // std140: one float padded to a 16-byte block
    private static final int UBO_SIZE_BYTES = 16;

    public static void update(class_310 mc, class_757 gameRenderer, float strength) {
        // Zero or negative strength turns the effect off instead of writing a zero uniform.
        if (strength <= 0.0f) {
            disable(gameRenderer);
            return;
        }

        if (!active) {
            try {
                ((GameRendererPostProcessorInvoker) gameRenderer).atlas$setPostProcessor(ID);
                active = true;
            } catch (Throwable t) {
                // active stays false on failure, so each later update tries again while the
                // warning prints only once.
                logOnce("setPostProcessorFailed", "invoker call to setPostProcessor(" + ID + ") failed", t);
                return;
            }
        }

        writeStrength(mc, strength);
    }

    public static void disable(class_757 gameRenderer) {
        if (active) {
            ((GameRendererPostProcessorInvoker) gameRenderer).atlas$clearPostProcessor();
            active = false;
        }
    }

    private static void logOnce(String key, String message) {
        if (loggedFailures.add(key)) {
            Client.LOGGER.warn("[Atlas] MotionBlur: " + message);
        }
    }

    private static void logOnce(String key, String message, Throwable t) {
        if (loggedFailures.add(key)) {
            Client.LOGGER.warn("[Atlas] MotionBlur: " + message, t);
        }
    }

    private static void writeStrength(class_310 mc, float strength) {
        class_10151 loader = mc.method_62887();
        if (loader == null) {
            logOnce("noLoader", "getShaderLoader() returned null");
            return;
        }

        class_279 processor;
        try {
            // The processor returned here is compared by identity with ownUniformBufferOwner to
            // decide whether the buffer must be installed again.
            processor = loader.method_62941(ID, AVAILABLE_TARGETS);
        } catch (Exception e) {
            logOnce("loadFailed", "loadPostEffect(" + ID + ") threw", e);
            return;
        }
        if (processor == null) {
            logOnce("nullProcessor", "loadPostEffect(" + ID + ") returned null");
            return;
        }

        List<class_283> passes = ((PostEffectProcessorAccessor) processor).atlas$getPasses();
        if (passes.isEmpty()) {
            logOnce("noPasses", "loaded processor has 0 passes");
            return;
        }

        // Only the first pass receives the strength buffer.
        class_283 blendPass = passes.get(0);
        Map<String, GpuBuffer> uniforms = ((PostEffectPassUniformAccessor) blendPass).atlas$getUniformBuffers();
        if (uniforms == null) {
            logOnce("nullUniformMap", "uniformBuffers map is null");
            return;
        }

        // Replace the pass's uniform buffer with our own writable one whenever the processor changes.
        if (ownUniformBuffer == null || ownUniformBufferOwner != processor) {
            // On the first run ownUniformBuffer is null; otherwise the buffer installed in the
            // earlier processor is closed before a new one is made.
            AtlasGpuBufferUtil.closeQuietly(ownUniformBuffer);
            try {
                ownUniformBuffer = AtlasGpuBufferUtil.createUBO(
                        "motion_blur_strength",
                        UBO_SIZE_BYTES
                );
            } catch (Throwable t) {
                logOnce("createUboFailed", "failed to create our own writable uniform buffer", t);
                ownUniformBuffer = null;
                return;
            }
            ownUniformBufferOwner = processor;
            uniforms.put(UNIFORM_NAME, ownUniformBuffer);
        }

        GpuBuffer buffer = ownUniformBuffer;

        // The mapped view is closed by try-with-resources once the four values are written.
        try (GpuBuffer.MappedView view = RenderSystem.getDevice().createCommandEncoder().mapBuffer(buffer, false, true)) {
            Std140Builder b = Std140Builder.intoBuffer(view.data());
            // Strength is capped at 0.97; for example 1.5 writes 0.97 and 0.4 writes 0.4. The
            // three zero ints pad the block to the 16 bytes of UBO_SIZE_BYTES.
            b.putFloat(Math.min(strength, 0.97f));
            b.putInt(0);
            b.putInt(0);
            b.putInt(0);
        } catch (Throwable t) {
            logOnce("mapBufferFailed", "mapBuffer/write failed", t);
        }
    }
}
