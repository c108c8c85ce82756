// Stand-in for Minecraft's SoundManager: prints and records the sounds played instead of playing them.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.Identifier;

public class SoundManager {
    public final List<Identifier> played = new ArrayList<>();

    public void play(SoundInstance sound) {
        played.add(sound.getIdentifier());
        System.out.println("[sound] " + sound.getIdentifier());
    }
}
