// Stand-in for Minecraft 26.1: a block with its age, the only property the stand-in has.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;

public record BlockState(Block getBlock, int age) {}
