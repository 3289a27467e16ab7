package net.valreren.contagion.client;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.valreren.contagion.data.PlayerHealthRecord;
import net.valreren.contagion.disease.DiseaseInstance;
import net.valreren.contagion.outbreak.Outbreak;
import net.valreren.contagion.registry.ModAttachments;

import org.jetbrains.annotations.Nullable;

/**
 * Client-side view of the local player's health record and the known outbreaks.
 */
public final class ClientState {

    /**
     * Only ever replaced as a whole with an immutable list and never changed in place, so readers
     * can iterate it without copying.
     */
    private static List<Outbreak> outbreaks = List.of();

    private ClientState() {
    }

    /** Null when there is no local player. */
    @Nullable
    public static PlayerHealthRecord record() {
        LocalPlayer player = Minecraft.getInstance().player;
        return player == null ? null : player.getData(ModAttachments.HEALTH_RECORD);
    }

    /**
     * The active diseases that are noticeable to the player.
     */
    public static List<DiseaseInstance> noticeableDiseases() {
        PlayerHealthRecord record = record();
        // Returns an empty list, not null, when there is no local player.
        return record == null ? List.of() : record.activeDiseases().stream()
                .filter(DiseaseInstance::isNoticeable)
                .toList();
    }

    /** Every outbreak currently known to the client. */
    public static List<Outbreak> outbreaks() {
        return outbreaks;
    }

    /**
     * Replaces the whole list with a copy of the given one.
     */
    public static void setOutbreaks(final List<Outbreak> active) {
        // List.copyOf throws on a null list or on null elements.
        outbreaks = List.copyOf(active);
    }

    /**
     * The first outbreak that contains the local player's position, or null.
     */
    @Nullable
    public static Outbreak currentOutbreak() {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) return null;
        // When outbreaks overlap, their order in the list decides which one is returned.
        for (Outbreak outbreak : outbreaks) {
            if (outbreak.contains(player.level().dimension(), player.blockPosition())) {
                return outbreak;
            }
        }
        return null;
    }

    public static void tick() {
        PlayerHealthRecord record = record();
        if (record == null) return;

        // Only instances whose course is not in progress and whose stage is not over advance on
        // the client.
        for (DiseaseInstance instance : record.activeDiseases()) {
            if (instance.isCourseInProgress() || instance.isStageOver()) continue;
            instance.tick();
        }
    }

    /**
     * Only the outbreaks are cleared. The health record is read from the player on each call, so
     * there is nothing here to reset.
     */
    public static void reset() {
        outbreaks = List.of();
    }
}
