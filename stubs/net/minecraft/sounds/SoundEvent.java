// Stand-in for Minecraft 26.1: a sound by name.
package net.minecraft.sounds;

public record SoundEvent(String name) {}
