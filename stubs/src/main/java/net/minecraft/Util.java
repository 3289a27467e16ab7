// Stand-in for Minecraft's Util: small helpers the mod calls.
package net.minecraft;

import java.util.function.Consumer;
import net.minecraft.resources.ResourceLocation;

public final class Util {
    private Util() {}

    public static <T> T make(T object, Consumer<? super T> init) {
        init.accept(object);
        return object;
    }

    /**
     * Unlike the game's helper, a null id is not handled and throws.
     */
    public static String makeDescriptionId(String type, ResourceLocation id) {
        return type + "." + id.getNamespace() + "." + id.getPath().replace('/', '.');
    }
}
