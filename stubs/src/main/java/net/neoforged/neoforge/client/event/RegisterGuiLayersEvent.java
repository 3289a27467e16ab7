// Stand-in for NeoForge's RegisterGuiLayersEvent: mods place their HUD layers among the vanilla ones.
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/**
 * Only registerBelowAll and registerAbove exist here; NeoForge's event also offers
 * registerAboveAll and registerBelow.
 */
public class RegisterGuiLayersEvent extends Event implements IModBusEvent {
    private static final List<Map.Entry<ResourceLocation, LayeredDraw.Layer>> LAYERS = new ArrayList<>(Gui.LAYERS);

    /** Starts again from the vanilla layers. */
    public RegisterGuiLayersEvent() {
        LAYERS.clear();
        LAYERS.addAll(Gui.LAYERS);
    }

    /** Every layer in drawing order, as the last firing left them. */
    public static List<Map.Entry<ResourceLocation, LayeredDraw.Layer>> layers() {
        return List.copyOf(LAYERS);
    }

    public void registerBelowAll(ResourceLocation id, LayeredDraw.Layer layer) {
        insert(0, id, layer);
    }

    public void registerAbove(ResourceLocation other, ResourceLocation id, LayeredDraw.Layer layer) {
        insert(indexOf(other) + 1, id, layer);
    }

    private int indexOf(ResourceLocation id) {
        for (int i = 0; i < LAYERS.size(); i++) if (LAYERS.get(i).getKey().equals(id)) return i;
        throw new IllegalArgumentException("No GUI layer " + id);
    }

    private void insert(int index, ResourceLocation id, LayeredDraw.Layer layer) {
        if (LAYERS.stream().anyMatch(e -> e.getKey().equals(id))) throw new IllegalArgumentException("GUI layer " + id + " is already registered");
        LAYERS.add(index, Map.entry(id, layer));
    }
}
