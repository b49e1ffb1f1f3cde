// Stand-in for Minecraft 26.1: an item kind with its stack size and durability (0 for items that take no damage).
package net.minecraft.world.item;

public class Item {
    final int maxStackSize;
    final int maxDamage;

    public Item(int maxStackSize, int maxDamage) {
        this.maxStackSize = maxStackSize;
        this.maxDamage = maxDamage;
    }
}
