// Stand-in for Minecraft 26.1: a block kind and the item it drops.
package net.minecraft.world.level.block;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    public static final int UPDATE_ALL = 3;

    public final Item drop;

    public Block(Item drop) {
        this.drop = drop;
    }

    public BlockState defaultBlockState() {
        return new BlockState(this, 0);
    }
}
