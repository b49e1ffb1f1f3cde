// Stand-in for Minecraft 26.1: the items the mod and its runs use.
package net.minecraft.world.item;

public final class Items {
    public static final Item IRON_CHAIN = new Item(64, 0);
    public static final Item GOLDEN_PICKAXE = new Item(1, 32);
    public static final Item LAVA_BUCKET = new Item(1, 0);
    public static final Item BUCKET = new Item(16, 0);
    public static final Item WHEAT = new Item(64, 0);
}
