// Stand-in for Minecraft's NBT NumericTag: the common face of the number tags.
package net.minecraft.nbt;

public interface NumericTag extends Tag {
    Number getAsNumber();
}
