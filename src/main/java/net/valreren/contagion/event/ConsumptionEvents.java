/*
 * On the single use tick where six ticks of eating or drinking remain, a server player with any
 * active disease rolls against the swallow-fail chance from their current modifiers. A failed roll
 * stops the use before the item is consumed and costs 0.5 exhaustion. It also plays a gag sound
 * for everyone nearby, sends a gag cue scaled by the chance, and shows an action-bar message.
 */
package net.valreren.contagion.event;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.UseAnim;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.valreren.contagion.disease.DiseaseManager;
import net.valreren.contagion.disease.symptom.SymptomCue;
import net.valreren.contagion.network.ModNetwork;
import net.valreren.contagion.registry.ModSounds;

/**
 * Symptoms that interfere with eating.
 *
 * <p>Shortly before eating or drinking finishes, a sick player may fail to swallow: the use is
 * stopped, some exhaustion is added, and a gag sound, cue and message are sent.
 */
public final class ConsumptionEvents {

    private static final int CHECK_AT_REMAINING_TICKS = 6;

    private ConsumptionEvents() {}

    public static void register(IEventBus events) {
        events.addListener(ConsumptionEvents::onUseTick);
    }

    private static void onUseTick(LivingEntityUseItemEvent.Tick event) {
        // getDuration counts down the remaining use ticks, so the check fires once per use, and an
        // item whose use is shorter than six ticks is never checked.
        if (event.getDuration() != CHECK_AT_REMAINING_TICKS) {
            return;
        }
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        UseAnim anim = event.getItem().getUseAnimation();
        if (anim != UseAnim.EAT && anim != UseAnim.DRINK) {
            return;
        }
        if (!DiseaseManager.record(player).hasActiveDiseases()) {
            return;
        }

        float refusal = DiseaseManager.currentModifiers(player).swallowFailChance();
        // For example, a chance of 0.3 makes about 30% of attempts fail, while zero or a negative
        // chance skips the roll.
        if (refusal <= 0f || player.getRandom().nextFloat() >= refusal) {
            return;
        }

        player.stopUsingItem();

        // The failed attempt still costs hunger.
        player.causeFoodExhaustion(0.5f);

        // Passing null as the player makes the sound reach nearby players, including the sick one.
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                ModSounds.GAG.get(), SoundSource.PLAYERS, 0.9f, 1.0f);
        ModNetwork.sendCue(player, SymptomCue.GAG, refusal);
        String key = anim == UseAnim.DRINK ? "symptom.contagion.cannot_drink" : "symptom.contagion.cannot_eat";
        player.displayClientMessage(Component.translatable(key).withStyle(ChatFormatting.RED), true);
    }
}
