// Stand-in for Minecraft's SoundManager: plays a sound by recording it.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    private final List<String> played = new ArrayList<>();

    public void play(SoundInstance sound) {
        played.add(String.format(Locale.ROOT, "%s %s volume %.2f pitch %.2f", sound.getLocation(),
                sound.getSource().name().toLowerCase(Locale.ROOT), sound.getVolume(), sound.getPitch()));
    }

    /** What was played since the last call. */
    public List<String> drain() {
        List<String> lines = List.copyOf(played);
        played.clear();
        return lines;
    }
}
