// Stand-in for Minecraft's Attribute: a named number with a default value and bounds.
package net.minecraft.world.entity.ai.attributes;

public record Attribute(String descriptionId, double defaultValue, double min, double max) {
    public double sanitize(double value) {
        return Math.max(min, Math.min(max, value));
    }
}
