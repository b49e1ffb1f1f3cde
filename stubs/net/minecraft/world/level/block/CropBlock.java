// Stand-in for Minecraft 26.1: a crop that grows from age 0 to 7.
package net.minecraft.world.level.block;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.state.BlockState;

public class CropBlock extends Block {
    public CropBlock(Item drop) {
        super(drop);
    }

    public boolean isMaxAge(BlockState state) {
        return state.age() >= 7;
    }

    public BlockState getStateForAge(int age) {
        return new BlockState(this, age);
    }
}
