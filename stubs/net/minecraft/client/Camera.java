// Stand-in for Minecraft 26.1: where the view is drawn from.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

public class Camera {
    private final Vec3 position = Vec3.ZERO;

    public Vec3 position() {
        return position;
    }
}
