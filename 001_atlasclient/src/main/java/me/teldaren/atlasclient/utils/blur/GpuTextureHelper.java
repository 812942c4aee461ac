package me.teldaren.atlasclient.utils.blur;

import com.mojang.blaze3d.textures.GpuTexture;

import net.minecraft.class_10868;

/**
 * The OpenGL name behind a GPU texture.
 */
public final class GpuTextureHelper {
    private GpuTextureHelper() {}

    /** 0 when the texture is missing or not an OpenGL texture. */
    public static int getGlId(GpuTexture texture) {
        return texture instanceof class_10868 gl ? gl.method_68427() : 0;
    }
}
