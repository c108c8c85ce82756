// Stand-in for Minecraft's SimpleSoundInstance: a sound id with its playback settings.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public class SimpleSoundInstance implements SoundInstance {
    private final Identifier id;

    public SimpleSoundInstance(Identifier id, SoundSource source, float volume, float pitch, RandomSource random,
                               boolean looping, int delay, Attenuation attenuation,
                               double x, double y, double z, boolean relative) {
        // Only the id is kept; the game keeps every setting.
        this.id = id;
    }

    @Override
    public Identifier getIdentifier() {
        return id;
    }
}
