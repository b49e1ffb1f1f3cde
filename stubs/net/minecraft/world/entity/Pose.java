// Stand-in for Minecraft 26.1: an entity's pose.
package net.minecraft.world.entity;

public enum Pose {
    STANDING, CROUCHING, SWIMMING, FALL_FLYING, SLEEPING
}
