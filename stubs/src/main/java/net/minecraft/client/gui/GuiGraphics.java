// Stand-in for Minecraft's GuiGraphics: records each thing drawn as a readable line instead of rendering it.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;
import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public class GuiGraphics {
    private final List<String> out;
    private final int width;
    private final int height;
    private final PoseStack pose = new PoseStack();
    private final Deque<int[]> scissors = new ArrayDeque<>();
    private float[] color = {1, 1, 1, 1};

    /** Draws into {@code out}, on a GUI of the given size. */
    public GuiGraphics(List<String> out, int width, int height) {
        this.out = out;
        this.width = width;
        this.height = height;
    }

    public int guiWidth() { return width; }
    public int guiHeight() { return height; }
    public PoseStack pose() { return pose; }

    /**
     * Does nothing here, since nothing is buffered; Minecraft's flush draws the batched geometry.
     */
    public void flush() {}

    public void setColor(float r, float g, float b, float a) {
        color = new float[] {r, g, b, a};
    }

    /**
     * The new rectangle replaces the outer one until it is popped, where Minecraft intersects a
     * nested scissor with the one around it.
     */
    public void enableScissor(int x1, int y1, int x2, int y2) {
        float[] a = at(x1, y1), b = at(x2, y2);
        scissors.push(new int[] {Math.round(a[0]), Math.round(a[1]), Math.round(b[0]), Math.round(b[1])});
    }

    public void disableScissor() {
        scissors.pop();
    }

    public void fill(int x1, int y1, int x2, int y2, int argb) {
        float[] a = at(Math.min(x1, x2), Math.min(y1, y2)), b = at(Math.max(x1, x2), Math.max(y1, y2));
        if (visible(a, b)) out.add("fill " + n(a[0]) + "," + n(a[1]) + "-" + n(b[0]) + "," + n(b[1]) + " color " + hex(argb, 8));
    }

    public void renderOutline(int x, int y, int w, int h, int argb) {
        float[] a = at(x, y), b = at(x + w, y + h);
        if (visible(a, b)) out.add("outline " + n(a[0]) + "," + n(a[1]) + "-" + n(b[0]) + "," + n(b[1]) + " color " + hex(argb, 8));
    }

    /**
     * The shadow flag is ignored here, while Minecraft draws a darker copy one pixel down and
     * right when it is set.
     */
    public void drawString(Font font, String text, int x, int y, int argb, boolean shadow) {
        float[] a = at(x, y), b = at(x + font.width(text), y + font.lineHeight);
        if (!text.isEmpty() && visible(a, b)) {
            // Text drawn with an alpha below 4 is drawn opaque.
            out.add("text '" + text + "' at " + n(a[0]) + "," + n(a[1]) + " color " + hex(argb, (argb & 0xFC000000) == 0 || argb >>> 24 == 0xFF ? 6 : 8) + scale());
        }
    }

    public void drawString(Font font, Component text, int x, int y, int argb, boolean shadow) {
        drawString(font, text.getString(), x, y, argb, shadow);
    }

    public void drawString(Font font, FormattedCharSequence text, int x, int y, int argb, boolean shadow) {
        drawString(font, text.text(), x, y, argb, shadow);
    }

    public void renderItem(ItemStack stack, int x, int y) {
        float[] a = at(x, y), b = at(x + 16, y + 16);
        if (!stack.isEmpty() && visible(a, b)) {
            // An item with a colour handler is drawn with its two layers tinted (a spawn egg's background and dots).
            int base = Minecraft.getInstance().itemColor(stack, 0);
            String tint = base == -1 ? "" : " tint " + hex(base, 8) + " " + hex(Minecraft.getInstance().itemColor(stack, 1), 8);
            out.add("item " + BuiltInRegistries.ITEM.getKey(stack.getItem()) + " at " + n(a[0]) + "," + n(a[1]) + scale() + tint);
        }
    }

    /** Draws a region of a texture (u, v, regionWidth x regionHeight of a textureWidth x textureHeight image) stretched to width x height. */
    public void blit(ResourceLocation texture, int x, int y, int w, int h, float u, float v, int regionWidth, int regionHeight,
                     int textureWidth, int textureHeight) {
        float[] a = at(x, y), b = at(x + w, y + h);
        if (!visible(a, b)) return;
        boolean tinted = color[0] != 1 || color[1] != 1 || color[2] != 1 || color[3] != 1;
        out.add("texture " + texture + " at " + n(a[0]) + "," + n(a[1]) + " size " + n(b[0] - a[0]) + "x" + n(b[1] - a[1])
                + (tinted ? String.format(Locale.ROOT, " tint %.2f,%.2f,%.2f,%.2f", color[0], color[1], color[2], color[3]) : ""));
    }

    public void renderTooltip(Font font, List<? extends FormattedCharSequence> lines, int x, int y) {
        out.add("tooltip at " + x + "," + y + ": " + lines.stream().map(l -> "'" + l.text() + "'").collect(Collectors.joining(" ")));
    }

    /** A GUI point through the current pose. */
    private float[] at(float x, float y) {
        Vector3f p = pose.last().transformPosition(new Vector3f(x, y, 0));
        return new float[] {p.x, p.y};
    }

    /**
     * An element is kept whole if it overlaps the top scissor rectangle and dropped otherwise,
     * while Minecraft clips the drawn pixels to that rectangle.
     */
    private boolean visible(float[] a, float[] b) {
        int[] s = scissors.peek();
        return s == null || (Math.max(a[0], b[0]) > s[0] && Math.min(a[0], b[0]) < s[2] && Math.max(a[1], b[1]) > s[1] && Math.min(a[1], b[1]) < s[3]);
    }

    private String scale() {
        Matrix4f m = pose.last();
        float s = (float) Math.hypot(m.m00(), m.m01());
        return Math.abs(s - 1) < 0.005f ? "" : " scale " + n(s);
    }

    private static String n(float v) {
        return Math.abs(v - Math.round(v)) < 0.005f ? String.valueOf(Math.round(v)) : String.format(Locale.ROOT, "%.2f", v);
    }

    private static String hex(int argb, int digits) {
        return String.format("%0" + digits + "x", digits == 6 ? argb & 0xFFFFFF : argb);
    }
}
