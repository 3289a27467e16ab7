// Stand-in for Minecraft's ProfilerFiller: timing sections (the stand-in keeps no timings).
package net.minecraft.util.profiling;

public interface ProfilerFiller {
    ProfilerFiller EMPTY = new ProfilerFiller() {};

    default void push(String name) {}

    default void pop() {}
}
