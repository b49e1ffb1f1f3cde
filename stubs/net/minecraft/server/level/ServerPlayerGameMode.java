// Stand-in for Minecraft 26.1: whether a player is breaking a block, and which.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;

public class ServerPlayerGameMode {
    private BlockPos destroyPos = new BlockPos(0, 0, 0);
    private boolean isDestroyingBlock;

    public void handleBlockBreakAction(BlockPos pos, boolean start) {
        destroyPos = pos;
        isDestroyingBlock = start;
    }
}
