// Stand-in for NeoForge's EntityRenderersEvent: mods add layers to the game's entity renderers.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.world.entity.EntityType;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import org.jetbrains.annotations.Nullable;

public abstract class EntityRenderersEvent extends Event implements IModBusEvent {
    /** Fired once the client's renderers exist. */
    public static class AddLayers extends EntityRenderersEvent {
        @Nullable
        public LivingEntityRenderer<?, ?> getRenderer(EntityType<?> type) {
            return Minecraft.renderer(type);
        }
    }
}
