// Stand-in for Minecraft 26.1: an open menu. Its changes go to the player's screen, which the stand-in does not have.
package net.minecraft.world.inventory;

public class AbstractContainerMenu {
    public void broadcastChanges() {}
}
