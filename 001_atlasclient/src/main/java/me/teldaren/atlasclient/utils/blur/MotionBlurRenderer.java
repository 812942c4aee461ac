/*
 * Blends each new frame of the main render target with a kept history frame on the GPU to leave a
 * motion trail. apply is the single per-frame entry point. It first builds the shader, the quad
 * and the blit framebuffers, and checks once that the main target binds as a 2D texture. It
 * reallocates three private textures on size change, copies the main target into curTex, and draws
 * the blend of curTex and prevTex into outTex. It then copies outTex back to the main target and
 * into prevTex. All state is static, and any failure sets disabled, which stops all later work.
 */
package me.teldaren.atlasclient.utils.blur;

import com.mojang.blaze3d.textures.GpuTexture;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

import net.minecraft.class_276;
import net.minecraft.class_310;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;
import org.lwjgl.system.MemoryStack;

public class MotionBlurRenderer {
    /**
     * curTex holds this frame's copy, prevTex the previous blended output, and outTex the shader
     * result; all three are sized lastW by lastH and are rebuilt together by reallocate.
     */
    private static int curTex    = 0;
    private static int prevTex   = 0;
    private static int outTex    = 0;
    /**
     * workFbo renders into outTex, while the two blit framebuffers are reattached to whatever
     * textures blitOwnTex is given on each call.
     */
    private static int workFbo   = 0;
    private static int blitReadFbo = 0;
    private static int blitDrawFbo = 0;

    private static int shaderProg = 0;
    private static int uCurrLoc  = -1;
    private static int uPrevLoc  = -1;
    private static int uBlendLoc = -1;

    private static int vaoId  = 0;
    private static int vboId  = 0;

    /**
     * A zero size never matches a real window, so it forces reallocation on the next apply.
     */
    private static int  lastW = 0, lastH = 0;
    private static boolean ready         = false;
    /**
     * hasHistory is false whenever prevTex holds no usable frame, such as after allocation;
     * disabled is never cleared anywhere in this class, so once set the effect stays off.
     */
    private static boolean hasHistory    = false;
    private static boolean disabled      = false;
    private static boolean targetTypeChecked = false;

    /**
     * Two triangles covering all of clip space, each vertex laid out as x, y, u, v, so texture
     * corners map to screen corners; drawn as six vertices with GL_TRIANGLES.
     */
    private static final float[] QUAD = {
        -1, -1, 0, 0,
         1, -1, 1, 0,
         1,  1, 1, 1,
        -1, -1, 0, 0,
         1,  1, 1, 1,
        -1,  1, 0, 1
    };

    /**
     * Attributes aPos and aUV are pinned to locations 0 and 1 in initShader to match the pointers
     * set in initGeometry.
     */
    private static final String VS =
        "#version 150 core\n" +
        "in vec2 aPos;\n" +
        "in vec2 aUV;\n" +
        "out vec2 vUV;\n" +
        "void main() { vUV = aUV; gl_Position = vec4(aPos, 0.0, 1.0); }\n";

    // Squares the colours to blend in approximately linear space, then converts back with sqrt.
    private static final String FS =
        "#version 150 core\n" +
        "uniform sampler2D uCurr;\n" +
        "uniform sampler2D uPrev;\n" +
        "uniform float uBlend;\n" +
        "in vec2 vUV;\n" +
        "out vec4 fragColor;\n" +
        "void main() {\n" +
        "    vec3 curr = texture(uCurr, vUV).rgb;\n" +
        "    vec3 prev = texture(uPrev, vUV).rgb;\n" +
        "    vec3 currLinear = curr * curr;\n" +
        "    vec3 prevLinear = prev * prev;\n" +
        "    vec3 blended = mix(currLinear, prevLinear, uBlend);\n" +
        "    fragColor = vec4(sqrt(max(blended, vec3(0.0))), 1.0);\n" +
        "}\n";

    /**
     * strength is the weight of the previous frame in the shader mix. For example, with strength
     * 0.5, a pixel at 1.0 now and 0.0 before gives sqrt((1 + 0) / 2), about 0.707.
     */
    public static void apply(class_310 mc, float strength) {
        if(disabled || strength <= 0.0f || mc == null) return;

        class_276 mainFb = mc.method_1522();
        if(mainFb == null) return;

        GpuTexture mainGpuTex = mainFb.method_30277();
        if(mainGpuTex == null) return;

        final int mainGlId = GpuTextureHelper.getGlId(mainGpuTex);
        // A zero id is treated as unusable and turns the effect off for good rather than retrying
        // each frame.
        if(mainGlId == 0) { disabled = true; return; }

        int w = mc.method_22683().method_4489();
        int h = mc.method_22683().method_4506();
        // Unlike GL failures, a non-positive size only skips this frame, so the effect resumes
        // once the size is valid again.
        if(w <= 0 || h <= 0) return;

        if(!ready) {
            try {
                // Any exception from these steps disables the effect; ready is set only after all
                // three succeed.
                initShader();
                initGeometry();
                initBlitFbos();
                ready = true;
            } catch(Exception e) {
                System.err.println("[Atlas] MotionBlur init failed, disabling: " + e);
                disabled = true;
                return;
            }
        }

        // Binding the main target as GL_TEXTURE_2D raises an error if it uses another texture target.
        if(!targetTypeChecked) {
            targetTypeChecked = true;
            // Pending errors are cleared first so the glGetError below reports only the result of
            // this bind.
            drainGlErrors();

            GL11.glBindTexture(GL11.GL_TEXTURE_2D, mainGlId);
            int err = GL11.glGetError();
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, 0);

            if(err != GL11.GL_NO_ERROR) {
                System.err.println(
                    "[Atlas] MotionBlur: ana render target GL_TEXTURE_2D degil "
                    + "(muhtemelen multisample/farkli bir texture target'i kullaniyor, "
                    + "GL error 0x" + Integer.toHexString(err) + "). "
                    + "Motion blur bu haliyle desteklenmiyor, devre disi birakiliyor.");
                disabled = true;
                return;
            }
        }

        // workFbo is zero before the first allocation, so this branch also performs the initial
        // setup.
        if(workFbo == 0 || lastW != w || lastH != h) {
            reallocate(w, h);
            lastW = w; lastH = h;
        }

        // Clearing stale errors lets checkGl blame only this blit.
        drainGlErrors();
        blitOwnTex(mainGlId, curTex, w, h);
        if(!checkGl("blit main->cur")) { disabled = true; return; }

        // The first frame after allocation has no history: prevTex is seeded with the current
        // frame and the main target is left untouched, so blending begins on the next frame.
        if(!hasHistory) {
            blitOwnTex(curTex, prevTex, w, h);
            hasHistory = true;
            return;
        }

        // The blend pass changes these bindings and flags, and they are put back right after the
        // draw so later rendering sees its own state.
        int savedFbo    = GL11.glGetInteger(GL30.GL_FRAMEBUFFER_BINDING);
        int savedProg   = GL11.glGetInteger(GL20.GL_CURRENT_PROGRAM);
        int savedVao    = GL11.glGetInteger(GL30.GL_VERTEX_ARRAY_BINDING);
        int savedActiveTex = GL11.glGetInteger(GL13.GL_ACTIVE_TEXTURE);
        boolean savedBlend = GL11.glIsEnabled(GL11.GL_BLEND);
        boolean savedDepth = GL11.glIsEnabled(GL11.GL_DEPTH_TEST);

        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, workFbo);
        // outTex is reattached every frame because reallocate replaces it with a new texture id.
        GL30.glFramebufferTexture2D(GL30.GL_FRAMEBUFFER, GL30.GL_COLOR_ATTACHMENT0,
                GL11.GL_TEXTURE_2D, outTex, 0);

        int fbStatus = GL30.glCheckFramebufferStatus(GL30.GL_FRAMEBUFFER);
        if(fbStatus != GL30.GL_FRAMEBUFFER_COMPLETE) {
            System.err.println("[Atlas] MotionBlur: workFbo incomplete (0x" + Integer.toHexString(fbStatus) + "), disabling.");
            GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, savedFbo);
            disabled = true;
            return;
        }

        GL11.glViewport(0, 0, w, h);
        GL11.glDisable(GL11.GL_BLEND);
        GL11.glDisable(GL11.GL_DEPTH_TEST);

        GL20.glUseProgram(shaderProg);
        GL13.glActiveTexture(GL13.GL_TEXTURE0);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, curTex);
        // Texture units 0 and 1 are tied to the two samplers here; the unit bindings must match
        // these integer values.
        GL20.glUniform1i(uCurrLoc, 0);
        GL13.glActiveTexture(GL13.GL_TEXTURE1);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, prevTex);
        GL20.glUniform1i(uPrevLoc, 1);
        GL20.glUniform1f(uBlendLoc, strength);

        GL30.glBindVertexArray(vaoId);
        GL11.glDrawArrays(GL11.GL_TRIANGLES, 0, 6);
        GL30.glBindVertexArray(0);

        // The old framebuffer binding is restored before error checking, so a failed pass still
        // leaves the caller's target bound.
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, savedFbo);
        GL20.glUseProgram(savedProg);
        GL30.glBindVertexArray(savedVao);
        GL13.glActiveTexture(savedActiveTex);
        if(savedBlend) GL11.glEnable(GL11.GL_BLEND); else GL11.glDisable(GL11.GL_BLEND);
        if(savedDepth) GL11.glEnable(GL11.GL_DEPTH_TEST); else GL11.glDisable(GL11.GL_DEPTH_TEST);

        if(!checkGl("blend pass")) { disabled = true; return; }

        // Writing the result back into the main target is what makes the blur visible to the rest
        // of the frame.
        blitOwnTex(outTex, mainGlId, w, h);
        if(!checkGl("blit out->main")) { disabled = true; return; }

        // Feeding the output back as history makes the trail decay geometrically in squared space.
        // For example, with strength 0.5, a frame's share after three further frames is 0.5 × 0.5
        // × 0.5 = 0.125.
        blitOwnTex(outTex, prevTex, w, h);
    }

    /**
     * Zeroing the size makes the next apply reallocate, which also resets the history; clearing
     * hasHistory here covers a call made before that.
     */
    public static void onResize() {
        lastW = 0; lastH = 0; hasHistory = false;
    }

    /**
     * Copies the full w by h colour area from srcTex to dstTex through the two private
     * framebuffers, then restores the read and draw bindings. Both textures must be at least w by
     * h, and NEAREST suffices because source and destination sizes are equal.
     */
    private static void blitOwnTex(int srcTex, int dstTex, int w, int h) {
        int savedRead = GL11.glGetInteger(GL30.GL_READ_FRAMEBUFFER_BINDING);
        int savedDraw = GL11.glGetInteger(GL30.GL_DRAW_FRAMEBUFFER_BINDING);

        GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, blitReadFbo);
        GL30.glFramebufferTexture2D(GL30.GL_READ_FRAMEBUFFER, GL30.GL_COLOR_ATTACHMENT0,
                GL11.GL_TEXTURE_2D, srcTex, 0);

        GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, blitDrawFbo);
        GL30.glFramebufferTexture2D(GL30.GL_DRAW_FRAMEBUFFER, GL30.GL_COLOR_ATTACHMENT0,
                GL11.GL_TEXTURE_2D, dstTex, 0);

        GL30.glBlitFramebuffer(0, 0, w, h, 0, 0, w, h, GL11.GL_COLOR_BUFFER_BIT, GL11.GL_NEAREST);

        GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, savedRead);
        GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, savedDraw);
    }


    /**
     * The guard caps the loop at 17 glGetError calls, so it always terminates even if errors keep
     * being reported.
     */
    private static void drainGlErrors() {
        int guard = 0;
        while(GL11.glGetError() != GL11.GL_NO_ERROR && guard++ < 16);
    }

    /**
     * Returns true only if no error is pending; otherwise it logs the first error plus up to 16
     * more queued ones, leaving the queue drained for the next check.
     */
    private static boolean checkGl(String where) {
        int err = GL11.glGetError();
        if(err == GL11.GL_NO_ERROR) return true;
        System.err.println("[Atlas] MotionBlur GL error at " + where + ": 0x" + Integer.toHexString(err));
        int guard = 0;
        while((err = GL11.glGetError()) != GL11.GL_NO_ERROR && guard++ < 16)
            System.err.println("[Atlas] MotionBlur GL error (queued) at " + where + ": 0x" + Integer.toHexString(err));
        return false;
    }


    /**
     * Both framebuffers start with no attachments; blitOwnTex attaches textures on each call.
     */
    private static void initBlitFbos() {
        blitReadFbo = GL30.glGenFramebuffers();
        blitDrawFbo = GL30.glGenFramebuffers();
    }

    /**
     * New textures have undefined contents, so hasHistory is reset and the next apply reseeds
     * prevTex before blending.
     */
    private static void reallocate(int w, int h) {
        if(curTex   != 0) GL11.glDeleteTextures(curTex);
        if(prevTex  != 0) GL11.glDeleteTextures(prevTex);
        if(outTex   != 0) GL11.glDeleteTextures(outTex);
        if(workFbo  != 0) GL30.glDeleteFramebuffers(workFbo);

        curTex  = allocateColorTex(w, h);
        prevTex = allocateColorTex(w, h);
        outTex  = allocateColorTex(w, h);
        workFbo = GL30.glGenFramebuffers();
        hasHistory = false;
    }

    /**
     * Allocates RGBA8 storage with no initial data, using linear filtering and edge clamping, and
     * unbinds afterwards so the caller's texture binding is not left pointing at it.
     */
    private static int allocateColorTex(int w, int h) {
        int tex = GL11.glGenTextures();
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, tex);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL13.GL_CLAMP_TO_EDGE);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL13.GL_CLAMP_TO_EDGE);
        GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL30.GL_RGBA8, w, h, 0,
                GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, (ByteBuffer) null);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, 0);
        return tex;
    }

    /**
     * Compile or link failure throws with the driver log, which apply catches to disable the
     * effect.
     */
    private static void initShader() {
        int vs = GL20.glCreateShader(GL20.GL_VERTEX_SHADER);
        GL20.glShaderSource(vs, VS); GL20.glCompileShader(vs);
        if(GL20.glGetShaderi(vs, GL20.GL_COMPILE_STATUS) == GL11.GL_FALSE)
            throw new RuntimeException("[Atlas] MotionBlur VS: " + GL20.glGetShaderInfoLog(vs, 512));

        int fs = GL20.glCreateShader(GL20.GL_FRAGMENT_SHADER);
        GL20.glShaderSource(fs, FS); GL20.glCompileShader(fs);
        if(GL20.glGetShaderi(fs, GL20.GL_COMPILE_STATUS) == GL11.GL_FALSE)
            throw new RuntimeException("[Atlas] MotionBlur FS: " + GL20.glGetShaderInfoLog(fs, 512));

        shaderProg = GL20.glCreateProgram();
        GL20.glAttachShader(shaderProg, vs);
        GL20.glAttachShader(shaderProg, fs);
        // Locations must be bound before linking to take effect; they match the attribute indices
        // used in initGeometry.
        GL20.glBindAttribLocation(shaderProg, 0, "aPos");
        GL20.glBindAttribLocation(shaderProg, 1, "aUV");
        GL20.glLinkProgram(shaderProg);
        // Deleting the shaders after linking is allowed; the linked program keeps working without
        // them.
        GL20.glDeleteShader(vs); GL20.glDeleteShader(fs);

        if(GL20.glGetProgrami(shaderProg, GL20.GL_LINK_STATUS) == GL11.GL_FALSE)
            throw new RuntimeException("[Atlas] MotionBlur link: " + GL20.glGetProgramInfoLog(shaderProg, 512));

        GL20.glUseProgram(shaderProg);
        uCurrLoc  = GL20.glGetUniformLocation(shaderProg, "uCurr");
        uPrevLoc  = GL20.glGetUniformLocation(shaderProg, "uPrev");
        uBlendLoc = GL20.glGetUniformLocation(shaderProg, "uBlend");
        GL20.glUseProgram(0);
    }

    /**
     * The vertex array captures the buffer and both attribute pointers. The stride is 16 bytes,
     * with position at offset 0 and UV at offset 8.
     */
    private static void initGeometry() {
        vaoId = GL30.glGenVertexArrays();
        vboId = GL15.glGenBuffers();
        GL30.glBindVertexArray(vaoId);
        GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, vboId);
        // glBufferData copies the data into GPU storage, so the stack buffer can be released when
        // the block ends.
        try(MemoryStack stack = MemoryStack.stackPush()) {
            FloatBuffer fb = stack.mallocFloat(QUAD.length);
            fb.put(QUAD).flip();
            GL15.glBufferData(GL15.GL_ARRAY_BUFFER, fb, GL15.GL_STATIC_DRAW);
        }
        int stride = 4 * Float.BYTES;
        GL20.glEnableVertexAttribArray(0);
        GL20.glVertexAttribPointer(0, 2, GL11.GL_FLOAT, false, stride, 0L);
        GL20.glEnableVertexAttribArray(1);
        GL20.glVertexAttribPointer(1, 2, GL11.GL_FLOAT, false, stride, 2L * Float.BYTES);
        GL30.glBindVertexArray(0);
        GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, 0);
    }
}
