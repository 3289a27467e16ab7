// Stand-in for Minecraft's TextureManager: textures are only named here, never loaded.
package net.minecraft.client.renderer.texture;

public class TextureManager {
}
