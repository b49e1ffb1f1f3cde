/*
 * Exposes the private destroyPos and isDestroyingBlock fields of ServerPlayerGameMode through
 * Mixin-generated getters, used by casting a ServerPlayerGameMode to this interface.
 */
package norverix.mixin;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayerGameMode;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(ServerPlayerGameMode.class)
public interface ServerPlayerGameModeAccessor {
    @Accessor("destroyPos")
    BlockPos getDestroyPos();
    
    @Accessor("isDestroyingBlock")
    boolean getIsDestroyingBlock();
}
