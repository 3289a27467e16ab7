package net.valreren.contagion.client.fx;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.valreren.contagion.config.ContagionConfig;

/**
 * Camera-rig and HUD modifiers. {@link ViewportEvent.ComputeCameraAngles} reshapes the first-person
 * view each frame (using the partial-tick time, and purely additive on top of the rotation vanilla
 * computed). {@link RenderGuiLayerEvent} unsteadies the player HUD by translating those layers.
 */
public final class SicknessEffects {

    /** Vanilla player-status HUD layers that get shaken. */
    private static final Set<ResourceLocation> SHAKING_LAYERS = Set.of(
            VanillaGuiLayers.PLAYER_HEALTH,
            VanillaGuiLayers.FOOD_LEVEL,
            VanillaGuiLayers.ARMOR_LEVEL,
            VanillaGuiLayers.AIR_LEVEL);

    /**
     * Layers whose Pre pushed a pose. Post pops only these, so pushes and pops stay paired even if
     * shake or config changes between them.
     */
    private static final Set<ResourceLocation> PUSHED = new HashSet<>();

    private SicknessEffects() { }

    public static void register(IEventBus gameBus) {
        gameBus.addListener(SicknessEffects::onCameraAngles);
        gameBus.addListener(SicknessEffects::onFov);
        // Runs after other listeners, so a Pre cancelled earlier never reaches here and pushes no
        // pose.
        gameBus.addListener(EventPriority.LOWEST, SicknessEffects::onLayerPre);
        gameBus.addListener(SicknessEffects::onLayerPost);
    }

    private static void onCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        if (!ContagionConfig.CLIENT.cameraEffects.get()) {
            return;
        }
        float partial = (float) event.getPartialTick();
        float t = SicknessState.time(partial);
        float sway = SicknessState.sway();
        // A spasm adds a violent yank on top of the tremor.
        float tremor = SicknessState.tremor() + SicknessState.spasm() * 2.5F;

        // Roll: lazy sway, stumble roll, and quick rhythmic juddering when tremor is high.
        float roll = sway * 3.5F * Mth.sin(t * 0.7F)
                + SicknessState.stumbleRoll() * 6.0F;
        // Pitch: a slow nod, jolts, and small rhythmic jitters.
        float pitch = sway * 1.2F * Mth.sin(t * 0.93F)
                + SicknessState.jolt() * 3.0F;
        // Yaw: drift and the disorientation distortion.
        float yaw = sway * 1.5F * Mth.sin(t * 0.47F)
                + SicknessState.disorientation(partial) * 14.0F;

        // Below this the judder is invisible, so the four extra sines are skipped.
        if (tremor > 0.01F) {
            // Averaging two fast sines keeps the judder within plus or minus 0.7 x tremor degrees
            // of roll.
            roll += tremor * 0.7F * (Mth.sin(t * 37.0F) + Mth.sin(t * 23.0F + 1.3F)) * 0.5F;
            pitch += tremor * 0.5F * (Mth.sin(t * 41.0F + 0.7F) + Mth.sin(t * 29.0F)) * 0.5F;
        }

        // Adds to the angles vanilla computed rather than replacing them.
        event.setRoll(event.getRoll() + roll);
        event.setPitch(event.getPitch() + pitch);
        event.setYaw(event.getYaw() + yaw);
    }

    private static void onFov(ViewportEvent.ComputeFov event) {
        if (!ContagionConfig.CLIENT.cameraEffects.get()) {
            return;
        }
        float partial = (float) event.getPartialTick();
        float t = SicknessState.time(partial);
        // Heartbeat pulses the field of view with each beat; a lurch narrows it.
        double factor = 1.0
                + SicknessState.pulse() * 0.025 * SicknessState.heartbeat(partial)
                + SicknessState.wobble() * 0.012 * Mth.sin(t * 1.3F)
                - SicknessState.lurch() * 0.09;
        // Example: pulse 1, heartbeat 1, no wobble, lurch 1 gives 1 + 0.025 - 0.09 = 0.935, about
        // 6.5% narrower.
        event.setFOV(event.getFOV() * factor);
    }

    private static void onLayerPre(RenderGuiLayerEvent.Pre event) {
        float shake = SicknessState.hudShake();
        if (shake < 0.02F || !ContagionConfig.CLIENT.hudShake.get()
                || !SHAKING_LAYERS.contains(event.getName())) {
            return;
        }
        float t = SicknessState.time(event.getPartialTick().getGameTimeDeltaPartialTick(false));
        // The layer name's hash offsets the phase, so each layer sways sideways out of step. Only its
        // low byte is used, so the offset stays small enough for float precision. The vertical bob
        // is shared.
        float dx = shake * 1.2F * Mth.sin(t * 31.0F + (event.getName().hashCode() & 0xFF));
        float dy = shake * 1.0F * Mth.sin(t * 27.0F + 2.1F);
        event.getGuiGraphics().pose().pushPose();
        event.getGuiGraphics().pose().translate(dx, dy, 0.0F);
        PUSHED.add(event.getName());
    }

    private static void onLayerPost(RenderGuiLayerEvent.Post event) {
        if (PUSHED.remove(event.getName())) {
            event.getGuiGraphics().pose().popPose();
        }
    }
}
