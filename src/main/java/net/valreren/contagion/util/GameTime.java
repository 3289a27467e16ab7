package net.valreren.contagion.util;

import net.minecraft.network.chat.Component;

/**
 * Tick-based time helpers.
 */
public final class GameTime {

    public static final int TICKS_PER_SECOND = 20;
    /**
     * 60 × 20 = 1200 ticks.
     */
    public static final int TICKS_PER_MINUTE = 60 * TICKS_PER_SECOND;
    public static final int TICKS_PER_DAY = 24000;

    private GameTime() {
    }

    /** Converts minutes to ticks. */
    public static int minutesToTicks(float minutes) {
        return Math.round(minutes * TICKS_PER_MINUTE);
    }

    /** Converts in-game days to ticks. */
    public static long daysToTicks(float days) {
        // The multiplication is done in double, so large or fractional day counts keep their
        // precision. For example, 1.5 days gives 36000 ticks.
        return Math.round(days * (double) TICKS_PER_DAY);
    }

    /** Approximate duration for a tick count: "under a minute" → "X minute(s)" → "X hour(s)". */
    public static Component approximate(long ticks) {
        if (ticks < TICKS_PER_MINUTE) {
            return Component.translatable("time.contagion.under_minute");
        }
        // This rounds to the nearest minute before the hour check, so 59.5 minutes becomes 60 and
        // is shown as 1 hour.
        long minutes = Math.round(ticks / (double) TICKS_PER_MINUTE);
        if (minutes < 60) {
            return Component.translatable("time.contagion.minutes", minutes);
        }
        // Hours are also rounded, so 90 minutes shows as 2 hours.
        return Component.translatable("time.contagion.hours", Math.max(1, Math.round(minutes / 60.0)));
    }

    /** Rounded in-game days for a tick count, or "less than a day" below one day. */
    public static Component inGameDays(long ticks) {
        if (ticks < TICKS_PER_DAY) {
            return Component.translatable("time.contagion.less_than_day");
        }
        return Component.translatable("time.contagion.game_days", Math.round(ticks / (double) TICKS_PER_DAY));
    }
}
