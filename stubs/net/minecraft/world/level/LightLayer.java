// Stand-in for Minecraft 26.1: the two kinds of light.
package net.minecraft.world.level;

public enum LightLayer {
    SKY, BLOCK
}
