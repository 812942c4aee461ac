// Stand-in for authlib (com.mojang.authlib.minecraft.UserApiService): the user API handle.
package com.mojang.authlib.minecraft;

public interface UserApiService {
    UserApiService OFFLINE = new UserApiService() { };
}
