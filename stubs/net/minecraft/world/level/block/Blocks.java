// Stand-in for Minecraft 26.1: the blocks the mod and its runs use.
package net.minecraft.world.level.block;

import net.minecraft.world.item.Items;

public final class Blocks {
    public static final Block AIR = new Block(null);
    public static final CropBlock WHEAT = new CropBlock(Items.WHEAT);
}
