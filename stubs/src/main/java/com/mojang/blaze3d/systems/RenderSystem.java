// Stand-in for Mojang's RenderSystem: GL state switches, which have nothing to drive here.
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    private RenderSystem() {}

    public static void enableBlend() {}

    public static void disableBlend() {}

    public static void defaultBlendFunc() {}

    public static void disableDepthTest() {}
}
