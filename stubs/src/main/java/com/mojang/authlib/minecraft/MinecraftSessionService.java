// Stand-in for authlib (com.mojang.authlib.minecraft.MinecraftSessionService): the session service handle.
package com.mojang.authlib.minecraft;

public interface MinecraftSessionService {
}
