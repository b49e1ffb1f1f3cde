// Stand-in for Minecraft 26.1: the volume slider a sound belongs to.
package net.minecraft.sounds;

public enum SoundSource {
    PLAYERS
}
