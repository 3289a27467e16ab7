// Stand-in for Minecraft's Minecraft: the client of the single-player game; its drawing, sounds and particles are recorded.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.client.gui.components.DebugScreenOverlay;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.WolfRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.attachment.AttachmentHolder;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;
import standin.ClientLink;

public class Minecraft implements ClientLink.Client {
    private static Minecraft instance;
    /** The entity renderers, made once; mods add layers to them. */
    private static final Map<EntityType<?>, LivingEntityRenderer<?, ?>> RENDERERS = Map.of(EntityType.WOLF, new WolfRenderer());

    @Nullable
    public LocalPlayer player;
    @Nullable
    public ClientLevel level;
    @Nullable
    public Screen screen;
    public final Font font = new Font();
    public final Options options = new Options();
    private final Window window = new Window();
    private final SoundManager soundManager = new SoundManager();
    private final TextureManager textureManager = new TextureManager();
    private final ResourceManager resourceManager = ResourceManager.classpath("assets");
    private final RenderTarget mainRenderTarget = new RenderTarget();
    private final DebugScreenOverlay debugOverlay = new DebugScreenOverlay();
    /** Frames are drawn on the tick, so no partial tick is ever pending. */
    private final DeltaTracker deltaTracker = runsNormally -> 0;
    @Nullable
    private ServerPlayer serverPlayer;
    private double mouseX = -1;
    private double mouseY = -1;

    private Minecraft() {}

    /**
     * Gives null until create has run. The game sets its instance while the client is being built.
     */
    public static Minecraft getInstance() {
        return instance;
    }

    /** Starts the client (the mod bus events have been fired) and loads its resources. */
    public static Minecraft create() {
        instance = new Minecraft();
        instance.reloadResources();
        return instance;
    }

    /**
     * Only wolves have a renderer in this stub, so any other entity type gives null. The game's
     * renderer dispatcher builds one for each entity type.
     */
    @Nullable
    public static LivingEntityRenderer<?, ?> renderer(EntityType<?> type) {
        return RENDERERS.get(type);
    }

    public Window getWindow() { return window; }
    public SoundManager getSoundManager() { return soundManager; }
    public TextureManager getTextureManager() { return textureManager; }
    public ResourceManager getResourceManager() { return resourceManager; }
    public RenderTarget getMainRenderTarget() { return mainRenderTarget; }
    public DebugScreenOverlay getDebugOverlay() { return debugOverlay; }

    /** Runs the client reload listeners on the assets. */
    public void reloadResources() {
        RegisterClientReloadListenersEvent.listeners().forEach(listener -> listener.reload(resourceManager));
    }

    /**
     * Only the open screen decides here. The game's client pauses only with a single-player server
     * that is not published.
     */
    public boolean isPaused() {
        return screen != null && screen.isPauseScreen();
    }

    /**
     * Unlike the game, this does not call removed on the old screen and posts no screen opening or
     * closing events. A null screen with no level also stays null instead of showing the title
     * screen.
     */
    public void setScreen(@Nullable Screen next) {
        screen = next;
        if (next != null) next.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
    }

    // ---------------------------------------------------------------- joining

    /** Joins the world as the given server player: a client level and player mirroring it, connected to the server side. */
    public void join(ServerPlayer serverPlayer) {
        this.serverPlayer = serverPlayer;
        level = new ClientLevel(serverPlayer.level());
        player = new LocalPlayer(level, serverPlayer);
        level.addPlayer(player);
        ClientLink.connect(this);
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn());
    }

    public void leave() {
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        ClientLink.connect(null);
        setScreen(null);
        serverPlayer = null;
        player = null;
        level = null;
    }

    @Override
    public boolean isFor(ServerPlayer player) {
        return player == serverPlayer;
    }

    @Override
    public void particles(ParticleOptions particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        if (level != null) level.addParticles(particle, x, y, z, count, dx, dy, dz, speed);
    }

    @Override
    public void receive(CustomPacketPayload payload) {
        LocalPlayer receiver = player;
        PayloadRegistrar.handle(payload, () -> receiver);
    }

    /** Decodes a synced attachment into the client's copy of its holder. */
    @Override
    public <T> void syncAttachment(Entity serverEntity, AttachmentType<T> type, RegistryFriendlyByteBuf buf) {
        if (level == null || type.syncHandler() == null) return;
        AttachmentHolder holder = serverEntity == serverPlayer ? player : level.copyOf(serverEntity);
        if (holder == null) return;
        T value = type.syncHandler().read(holder, buf, holder.hasData(type) ? holder.getData(type) : null);
        if (value != null) holder.setData(type, value);
    }

    // ---------------------------------------------------------------- ticking and input

    /** One client tick. */
    public void tick() {
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        if (player != null && serverPlayer != null && level != null) {
            player.copyFrom(serverPlayer);
            level.tick();
        }
        if (screen != null) screen.tick();
        while (options.keyInventory.consumeClick()) {
            if (screen == null && player != null) setScreen(new InventoryScreen(player));
        }
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /**
     * Presses a key, named by its mapping ("key.contagion.medical_record") or its label ("H", "E", "Escape", "Right").
     * An open screen takes the key; otherwise the mapping is clicked and a client tick handles it, as the next tick would.
     */
    public void pressKey(String name) {
        List<KeyMapping> mappings = new ArrayList<>(RegisterKeyMappingsEvent.mappings());
        mappings.add(options.keyInventory);
        KeyMapping mapping = mappings.stream()
                .filter(m -> m.getName().equals(name) || KeyMapping.keyName(m.getKey()).equalsIgnoreCase(name)).findFirst().orElse(null);
        int key = mapping != null ? mapping.getKey() : keyCode(name);
        if (key == GLFW.GLFW_KEY_F3) {
            debugOverlay.toggleOverlay();
        } else if (screen != null) {
            screen.keyPressed(key, 0, 0);
        } else if (mapping != null) {
            mapping.click();
            tick();
        } else if (key < 0) {
            throw new IllegalArgumentException("Unknown key " + name);
        }
    }

    private static int keyCode(String name) {
        for (int key = GLFW.GLFW_KEY_SPACE; key <= GLFW.GLFW_KEY_LAST; key++) {
            if (KeyMapping.keyName(key).equalsIgnoreCase(name)) return key;
        }
        return -1;
    }

    public void click(double x, double y) {
        mouseX = x;
        mouseY = y;
        if (screen != null) screen.mouseClicked(x, y, GLFW.GLFW_MOUSE_BUTTON_LEFT);
    }

    public void scroll(double amount) {
        if (screen != null) screen.mouseScrolled(mouseX, mouseY, 0, amount);
    }

    public void escape() {
        if (screen != null) screen.keyPressed(GLFW.GLFW_KEY_ESCAPE, 0, 0);
    }

    // ---------------------------------------------------------------- what the client shows

    /** Draws the HUD: the camera as the viewport events leave it (when they change it visibly), then every GUI layer in order. */
    public List<String> renderHud() {
        if (player == null) return List.of();
        List<String> out = frame();
        float partial = deltaTracker.getGameTimeDeltaPartialTick(false);
        ViewportEvent.ComputeCameraAngles angles = NeoForge.EVENT_BUS.post(
                new ViewportEvent.ComputeCameraAngles(partial, player.getYRot(), player.getXRot(), 0));
        ViewportEvent.ComputeFov fov = NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeFov(partial, options.fov));
        String camera = String.format(Locale.ROOT, "camera yaw %.2f pitch %.2f roll %.2f fov %.2f", angles.getYaw(), angles.getPitch(),
                angles.getRoll(), fov.getFOV());
        // Shown only when the events changed it visibly.
        if (!camera.equals(String.format(Locale.ROOT, "camera yaw %.2f pitch %.2f roll %.2f fov %.2f", player.getYRot(), player.getXRot(), 0f,
                (double) options.fov))) out.add(camera);
        GuiGraphics graphics = new GuiGraphics(out, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        for (Map.Entry<ResourceLocation, LayeredDraw.Layer> layer : RegisterGuiLayersEvent.layers()) {
            if (NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Pre(graphics, deltaTracker, layer.getKey())).isCanceled()) continue;
            layer.getValue().render(graphics, deltaTracker);
            NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Post(graphics, deltaTracker, layer.getKey()));
        }
        return List.copyOf(out);
    }

    /** Draws the open screen; empty when none is open. */
    public List<String> renderScreen() {
        if (screen == null) return List.of();
        List<String> out = frame();
        GuiGraphics graphics = new GuiGraphics(out, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        if (!NeoForge.EVENT_BUS.post(new ScreenEvent.Render.Pre(screen)).isCanceled()) {
            screen.render(graphics, (int) mouseX, (int) mouseY, deltaTracker.getGameTimeDeltaPartialTick(false));
        }
        return List.copyOf(out);
    }

    /** Draws an entity (or the client copy of a server entity) with its renderer and layers: one line per model drawn. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public List<String> renderEntity(Entity entity) {
        Entity shown = level == null || entity.level() == level ? entity : level.copyOf(entity);
        LivingEntityRenderer renderer = shown == null ? null : RENDERERS.get(shown.getType());
        if (renderer == null || !(shown instanceof LivingEntity living)) return List.of("no renderer for " + entity);
        List<String> out = new ArrayList<>();
        renderer.render(living, 0, new PoseStack(), type -> (model, light, overlay, color) ->
                out.add(String.format("model %s %s light %x overlay %x color %08x", model, type, light, overlay, color)), LightTexture.pack(0, 15));
        return out;
    }

    /** The tint an item layer is drawn with, -1 for none. */
    public int itemColor(ItemStack stack, int tintIndex) {
        return RegisterColorHandlersEvent.Item.color(stack, tintIndex);
    }

    public List<String> drainSounds() {
        return soundManager.drain();
    }

    public List<String> drainParticles() {
        return level == null ? List.of() : level.drainParticles();
    }

    /** A fresh frame on the main target. */
    private List<String> frame() {
        mainRenderTarget.drawn.clear();
        return mainRenderTarget.drawn;
    }
}
