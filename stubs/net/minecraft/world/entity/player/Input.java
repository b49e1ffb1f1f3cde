// Stand-in for Minecraft 26.1: the movement keys a player holds.
package net.minecraft.world.entity.player;

public record Input(boolean jump) {}
