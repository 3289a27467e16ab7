// Stand-in for Mojang's RenderTarget: a framebuffer; here, the list of what was drawn onto it.
package com.mojang.blaze3d.pipeline;

import java.util.ArrayList;
import java.util.List;

public class RenderTarget {
    public final List<String> drawn = new ArrayList<>();

    public void bindWrite(boolean setViewport) {}
}
