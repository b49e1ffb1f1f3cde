// Stand-in for Minecraft 26.1: what an interaction did; anything but PASS ends the callbacks.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS, FAIL, PASS
}
