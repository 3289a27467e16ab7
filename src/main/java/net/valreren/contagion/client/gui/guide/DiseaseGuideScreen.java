/*
 * Shows the guide as a two-page spread. `init` builds the paginated content for the current font
 * and text box. It then works out a scale and origin that centre the fixed-size book in the
 * window, and restores the session bookmark clamped to the last spread. `render`, `mouseClicked`
 * and `linkAt` all map screen coordinates into book space with the same origin and scale.
 * `mouseClicked` repeats the hit boxes that `renderControls` and `renderPage` draw, so they must
 * change together. Every page change goes through `turnTo`, which clamps the target, updates both
 * the open spread and the static bookmark, and plays the page sound.
 */
package net.valreren.contagion.client.gui.guide;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.valreren.contagion.Contagion;
import net.valreren.contagion.client.gui.BiohazardStyle;
import net.valreren.contagion.registry.ModSounds;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

/**
 * A guide booklet that always lays open to two facing pages. The whole book is drawn
 * in a fixed coordinate space and scaled to fit the window, so it keeps its proportions on
 * any screen size.
 *
 * The last opened spread is remembered for the rest of the session.
 */
public class DiseaseGuideScreen extends Screen {

    /**
     * Stretched under every page slot, including a right-hand slot past the end of the content, so
     * an odd page count still shows blank paper.
     */
    private static final ResourceLocation PAPER =
            Contagion.id("textures/gui/guide_paper.png");

    private static final int PAGE_WIDTH = 150;
    private static final int PAGE_HEIGHT = 196;
    private static final int GUTTER = 6;
    /**
     * 150 * 2 + 6 = 306 units across; all drawing and hit tests use this unscaled space.
     */
    private static final int BOOK_WIDTH = PAGE_WIDTH * 2 + GUTTER;

    private static final int MARGIN_X = 12;
    private static final int TEXT_TOP = 20;
    private static final int TEXT_BOTTOM = 20;
    /**
     * The text box is 126 by 156 units; `GuideContent.build` receives these sizes, so pagination
     * is fitted to them.
     */
    private static final int TEXT_WIDTH = PAGE_WIDTH - MARGIN_X * 2;
    private static final int TEXT_HEIGHT = PAGE_HEIGHT - TEXT_TOP - TEXT_BOTTOM;

    /**
     * Static, so it outlives a closed screen and is restored by the next one opened; only `turnTo`
     * writes it.
     */
    private static int bookmark;

    private GuideContent content;
    /**
     * Spread k shows pages 2k (left) and 2k+1 (right).
     */
    private int spread;
    private float scale;
    private float originX;
    private float originY;

    public DiseaseGuideScreen() {
        super(Component.translatable("screen.contagion.guide"));
    }

    @Override
    protected void init() {
        // Screen runs init again on resize, so content, scale and origin are all recomputed then.
        this.content = GuideContent.build(this.font, TEXT_WIDTH, TEXT_HEIGHT);
        // Fit the book with a little room for its binding into the window, never above 1.6x.
        this.scale = Math.min(1.6f,
                Math.min((this.width - 20f) / (BOOK_WIDTH + 8f),
                        (this.height - 20f) / (PAGE_HEIGHT + 8f)));
        // Example: a 427 by 240 window gives scale = min(1.6, 407/314 = 1.296, 220/204 = 1.078) =
        // 1.078, so originX = (427 - 329.9) / 2 ≈ 48.5 and originY = (240 - 211.3) / 2 ≈ 14.4.
        this.originX = (this.width - BOOK_WIDTH * scale) / 2f;
        this.originY = (this.height - PAGE_HEIGHT * scale) / 2f;
        // The clamp covers a bookmark left over from content that had more pages.
        this.spread = Math.min(bookmark, lastSpread());
    }

    private int lastSpread() {
        // With 5 pages this gives 2, whose right page is blank. With 1 or 0 pages, Java integer
        // division truncates toward zero and gives 0.
        return (content.pages().size() - 1) / 2;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);

        // Mouse coordinates in the book's own (scaled) space.
        float bookMouseX = (mouseX - originX) / scale;
        // Inverse of the translate-then-scale applied below, so hover tests compare against book
        // units.
        float bookMouseY = (mouseY - originY) / scale;

        graphics.pose().pushPose();
        graphics.pose().translate(originX, originY, 0);
        graphics.pose().scale(scale, scale, 1);

        // Binding behind the pages.
        graphics.fill(-5, -5, BOOK_WIDTH + 5, PAGE_HEIGHT + 5, 0xFF2E3A2C);
        // `renderOutline` takes width and height rather than a corner, hence +10 to match the
        // -5..+5 fill.
        graphics.renderOutline(-5, -5, BOOK_WIDTH + 10, PAGE_HEIGHT + 10, 0xFF161D15);
        graphics.fill(-3, -3, BOOK_WIDTH + 3, PAGE_HEIGHT + 3, 0xFF3B4A38);

        int leftIndex = spread * 2;
        renderPage(graphics, leftIndex, 0, bookMouseX, bookMouseY);
        renderPage(graphics, leftIndex + 1, PAGE_WIDTH + GUTTER, bookMouseX, bookMouseY);

        // The gutter between the facing pages.
        graphics.fill(PAGE_WIDTH, 0, PAGE_WIDTH + GUTTER, PAGE_HEIGHT, 0xFF1C241B);

        // Soft shade where the pages nearest the binding curve downwards.
        renderShadow(graphics, PAGE_WIDTH - 8, 8, true);
        // The left shade ends at the gutter and the right one starts just after it, both darkest
        // beside the gutter.
        renderShadow(graphics, PAGE_WIDTH + GUTTER, 8, false);

        renderControls(graphics, bookMouseX, bookMouseY);

        graphics.pose().popPose();
    }

    private void renderShadow(GuiGraphics graphics, int x, int width, boolean towardsRight) {
        for (int i = 0; i < width; i++) {
            // Alpha steps by 10 over 8 columns on a black fill. The left shade rises to 70 at its
            // last column and the right shade starts at 80 and fades.
            int alpha = towardsRight ? i * 10 : (width - i) * 10;
            graphics.fill(x + i, 0, x + i + 1, PAGE_HEIGHT, alpha << 24);
        }
    }

    private void renderPage(GuiGraphics graphics, int index, int pageX, float mouseX, float mouseY) {
        graphics.blit(PAPER, pageX, 0, PAGE_WIDTH, PAGE_HEIGHT, 0f, 0f, 256, 256, 256, 256);
        // The paper is blitted before this bounds check so a missing page still looks like an
        // empty sheet.
        if (index >= content.pages().size()) return;

        // Page 0 is always the cover; its blocks are never drawn as body text.
        if (index == 0) {
            renderCover(graphics, pageX);
            return;
        }

        BiohazardStyle.hazardStripes(graphics, pageX + MARGIN_X, 8, TEXT_WIDTH, 3, 0);
        Component header = Component.translatable("screen.contagion.guide.header");
        float headerScale = 0.6f;
        drawScaled(graphics, header, pageX + MARGIN_X, 13, headerScale, GuideBlock.INK_SOFT);

        // The number shown is the page index, so the first body page reads 1.
        Component page = Component.literal(String.valueOf(index));
        graphics.drawString(font, page, pageX + PAGE_WIDTH / 2 - font.width(page) / 2,
                PAGE_HEIGHT - 14, GuideBlock.INK_SOFT, false);

        // Blocks stack downward by their fixed heights with no clipping, so staying inside
        // TEXT_HEIGHT depends on how `GuideContent` paginated.
        int y = TEXT_TOP;
        for (GuideBlock block : content.pages().get(index)) {
            int x = pageX + MARGIN_X;
            // Same rectangle as `linkAt`, so the highlight and the clickable area agree; the fill
            // is drawn one unit higher.
            if (block.link() != null && mouseX >= x && mouseX < x + TEXT_WIDTH
                    && mouseY >= y && mouseY < y + block.height()) {
                graphics.fill(x, y - 1, x + TEXT_WIDTH, y + block.height() - 1, 0x301F3F7A);
            }
            block.render(graphics, font, x, y, TEXT_WIDTH);
            y += block.height();
        }
    }

    private void renderCover(GuiGraphics graphics, int pageX) {
        int cx = pageX + PAGE_WIDTH / 2;
        BiohazardStyle.hazardStripes(graphics, pageX + 8, 10, PAGE_WIDTH - 16, 6, 0);
        BiohazardStyle.hazardStripes(graphics, pageX + 8, PAGE_HEIGHT - 16, PAGE_WIDTH - 16, 6, 0);

        drawCentered(graphics, Component.translatable("screen.contagion.guide.cover_top"),
                cx, 26, 0.7f, GuideBlock.INK_SOFT);

        drawCentered(graphics, Component.translatable("screen.contagion.guide.cover_title")
                        .withStyle(ChatFormatting.BOLD),
                cx, 38, 1.35f, GuideBlock.INK_RED);
        drawCentered(graphics, Component.translatable("screen.contagion.guide.cover_subtitle"),
                cx, 54, 0.85f, GuideBlock.INK);

        // The tint colours the icon; it is reset to white so later draws are not tinted.
        graphics.setColor(0.55f, 0.12f, 0.08f, 1f);
        BiohazardStyle.icon(graphics, BiohazardStyle.BIOHAZARD, cx - 28, 72, 56);
        graphics.setColor(1f, 1f, 1f, 1f);

        drawCentered(graphics, Component.translatable("screen.contagion.guide.cover_level"),
                cx, 138, 0.75f, GuideBlock.INK);

        // Split wide enough to fill the text width once drawn at 0.6 scale.
        List<FormattedCharSequence> disclaimer = font.split(
                Component.translatable("screen.contagion.guide.disclaimer"), 209);
        // 209 * 0.6 ≈ 125, about TEXT_WIDTH. Shifting left by width * 0.3 is half the scaled
        // width, which centres each line, and the 6-unit step approximates 9 * 0.6.
        int y = 152;
        for (FormattedCharSequence line : disclaimer) {
            graphics.pose().pushPose();
            graphics.pose().translate(cx - font.width(line) * 0.3f, y, 0);
            graphics.pose().scale(0.6f, 0.6f, 1f);
            graphics.drawString(font, line, 0, 0, GuideBlock.INK_SOFT, false);
            graphics.pose().popPose();
            y += 6;
        }
    }

    /**
     * `mouseClicked` repeats these conditions and rectangles.
     */
    private void renderControls(GuiGraphics graphics, float mouseX, float mouseY) {
        int y = PAGE_HEIGHT - 16;
        if (spread > 0) {
            // The previous arrow is drawn at x = 10 and is hit over 6..28 by y - 3..y + 11.
            renderArrow(graphics, 10, y, false,
                    isOver(mouseX, mouseY, 6, y - 3, 22, 14));
        }
        if (spread < lastSpread()) {
            // The next arrow is drawn at 306 - 26 = 280 and is hit over 276..298.
            renderArrow(graphics, BOOK_WIDTH - 26, y, true,
                    isOver(mouseX, mouseY, BOOK_WIDTH - 30, y - 3, 22, 14));
        }
        if (spread > 0) {
            Component contents = Component.translatable("screen.contagion.guide.contents_button");
            float s = 0.7f;
            int w = (int) (font.width(contents) * s);
            // Right-aligned to the right page's margin. For example, text 40 wide gives w = 28 and
            // cx = 306 - 12 - 28 = 266.
            int cx = BOOK_WIDTH - MARGIN_X - w;
            boolean hovered = isOver(mouseX, mouseY, cx - 2, TEXT_TOP - 10, w + 4, 9);
            drawScaled(graphics, contents, cx, TEXT_TOP - 7, s,
                    hovered ? GuideBlock.INK_RED : 0xFF1F3F7A);
        }
    }

    private void renderArrow(GuiGraphics graphics, int x, int y, boolean right, boolean hovered) {
        int color = hovered ? GuideBlock.INK_RED : GuideBlock.INK_SOFT;
        for (int row = 0; row < 6; row++) {
            // Six one-unit columns from x+4 to x+9. Pointing right, the half-height shrinks from 6
            // to 1 so the tip is on the right; pointing left, it grows from 1 to 6.
            int height = right ? 6 - row : row + 1;
            int column = x + 4 + row;
            graphics.fill(column, y + 4 - height, column + 1, y + 4 + height, color);
        }
        // A 2-unit shaft on the blunt side of the head: x-4..x+4 for right, x+10..x+18 for left.
        graphics.fill(right ? x - 4 : x + 10, y + 3, right ? x + 4 : x + 18, y + 5, color);
    }

    private void drawCentered(GuiGraphics graphics, Component text, int cx, int y, float s, int color) {
        // Moves left by half the scaled width.
        drawScaled(graphics, text, cx - font.width(text) * s / 2f, y, s, color);
    }

    private void drawScaled(GuiGraphics graphics, Component text, float x, float y, float s, int color) {
        graphics.pose().pushPose();
        graphics.pose().translate(x, y, 0);
        graphics.pose().scale(s, s, 1);
        graphics.drawString(font, text, 0, 0, color, false);
        graphics.pose().popPose();
    }

    private static boolean isOver(float mouseX, float mouseY, float x, float y, float width, float height) {
        // Half-open on the right and bottom edges.
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Same mapping as `render`. Checks run in order: previous, next, contents, link, then
        // `super`.
        float x = (float) ((mouseX - originX) / scale);
        float y = (float) ((mouseY - originY) / scale);
        int controlY = PAGE_HEIGHT - 16;

        if (spread > 0 && isOver(x, y, 6, controlY - 3, 22, 14)) {
            turnTo(spread - 1);
            return true;
        }
        if (spread < lastSpread()
                && isOver(x, y, BOOK_WIDTH - 30, controlY - 3, 22, 14)) {
            turnTo(spread + 1);
            return true;
        }
        if (spread > 0) {
            Component contents = Component.translatable("screen.contagion.guide.contents_button");
            int w = (int) (font.width(contents) * 0.7f);
            int cx = BOOK_WIDTH - MARGIN_X - w;
            if (isOver(x, y, cx - 2, TEXT_TOP - 10, w + 4, 9)) {
                turnTo(0);
                return true;
            }
        }

        String link = linkAt(x, y);
        if (link != null) {
            // `pageOf` gives a page index; halving it gives the spread, and `turnTo` clamps that
            // into 0..`lastSpread()`.
            turnTo(content.pageOf(link) / 2);
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    private @Nullable String linkAt(float x, float y) {
        for (int side = 0; side < 2; side++) {
            int index = spread * 2 + side;
            // Skips the cover and absent pages, matching what `renderPage` draws.
            if (index == 0 || index >= content.pages().size()) continue;
            // Includes MARGIN_X so the x matches the block x used in `renderPage`.
            int pageX = side * (PAGE_WIDTH + GUTTER) + MARGIN_X;
            int blockY = TEXT_TOP;
            for (GuideBlock block : content.pages().get(index)) {
                if (block.link() != null && isOver(x, y, pageX, blockY, TEXT_WIDTH, block.height())) {
                    return block.link();
                }
                blockY += block.height();
            }
        }
        return null;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (scrollY > 0 && spread > 0) turnTo(spread - 1);
        else if (scrollY < 0 && spread < lastSpread()) turnTo(spread + 1);
        // Always consumed, even when at either end.
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // At the first or last spread these keys fall through to `super`.
        if ((keyCode == GLFW.GLFW_KEY_LEFT || keyCode == GLFW.GLFW_KEY_PAGE_UP) && spread > 0) { turnTo(spread - 1); return true; }
        if ((keyCode == GLFW.GLFW_KEY_RIGHT || keyCode == GLFW.GLFW_KEY_PAGE_DOWN) && spread < lastSpread()) { turnTo(spread + 1); return true; }
        // Home is consumed even on the cover; `turnTo` then does nothing.
        if (keyCode == GLFW.GLFW_KEY_HOME) { turnTo(0); return true; }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    private void turnTo(int target) {
        int clamped = Math.max(0, Math.min(target, lastSpread()));
        // No sound and no bookmark write when the target equals the open spread.
        if (clamped == spread) return;
        spread = clamped;
        bookmark = clamped;
        if (minecraft != null) {
            // `forUI` takes pitch then volume: normal pitch at 0.7 volume.
            minecraft.getSoundManager().play(SimpleSoundInstance.forUI(ModSounds.PAGE_TURN.get(), 1.0f, 0.7f));
        }
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running while the guide is open.
        return false;
    }
}
