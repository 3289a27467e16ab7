// Stand-in for Minecraft's OverlayTexture: packed coordinates of the white-flash and red-hurt overlay.
package net.minecraft.client.renderer.texture;

public final class OverlayTexture {
    /** v 10 is the untinted row. */
    public static final int NO_OVERLAY = pack(0, 10);

    private OverlayTexture() {}

    public static int pack(int u, int v) {
        return u | v << 16;
    }
}
