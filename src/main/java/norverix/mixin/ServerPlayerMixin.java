/*
 * At the start of ServerPlayer.die, when SHARE_INVENTORY is on and SHARE_VITALITY is off, finds
 * the player's group in ChainManager.connectedGroups and clears the inventory if that group has
 * two or more members.
 */
package norverix.mixin;

import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import norverix.ChainManager;
import norverix.ModGameRules;

@Mixin(ServerPlayer.class)
public class ServerPlayerMixin {
    @Inject(method = "die", at = @At("HEAD"))
    private void onDie(DamageSource damageSource, CallbackInfo ci) {
        // Mixin merges this class into ServerPlayer, so the double cast yields the dying player.
        ServerPlayer player = (ServerPlayer) (Object) this;
        if (player.level().getGameRules().get(ModGameRules.SHARE_INVENTORY) && !player.level().getGameRules().get(ModGameRules.SHARE_VITALITY)) {
            Set<UUID> group = null;
            // The first group containing the player wins; with no group the inventory is kept.
            for (Set<UUID> g : ChainManager.connectedGroups) {
                if (g.contains(player.getUUID())) {
                    group = g;
                    break;
                }
            }
            // With a shared inventory, a player chained to others drops nothing on death
            if (group != null && group.size() > 1) {
                player.getInventory().clearContent();
            }
            return;
        }
    }
}
