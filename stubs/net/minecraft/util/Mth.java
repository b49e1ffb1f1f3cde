// Stand-in for Minecraft 26.1: math helpers.
package net.minecraft.util;

public final class Mth {
    public static final float DEG_TO_RAD = (float) Math.PI / 180.0F;

    public static float lerp(float delta, float start, float end) {
        return start + delta * (end - start);
    }
}
