// Stand-in for Minecraft 26.1: how far the frame is between two ticks; frames are drawn right after a tick.
package net.minecraft.client;

public class DeltaTracker {
    public float getGameTimeDeltaPartialTick(boolean runsNormally) {
        return 1.0f;
    }
}
