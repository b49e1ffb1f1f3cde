// Stand-in for Minecraft 26.1: what moves an entity.
package net.minecraft.world.entity;

public enum MoverType {
    SELF, PLAYER
}
