/*
 * Keeps pairs of chained players together on the server. The init step registers three clientbound
 * payload types, then hooks join, level change, death and respawn events, plus an entity-use
 * callback that creates, lengthens, shortens or breaks a chain. Every handler reads the shared
 * ChainManager.activeChains and ChainManager.connectedGroups directly, and a group lookup always
 * takes the first set that holds the player. Clients are synced with a reset payload followed by
 * one ChainPayload per active chain, and with a ChainBreakPayload when a chain ends. Game rules
 * from ModGameRules decide whether death, inventory and respawn are shared inside a group.
 */
package norverix;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.entity.event.v1.ServerEntityLevelChangeEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class NorveRix implements ModInitializer {

    public static final String MOD_ID = "together-forever";

    @Override
    public void onInitialize() {

        // Each of the three payload types sent later in this class is registered for the
        // clientbound play phase here, before any handler below can send it.
        PayloadTypeRegistry.clientboundPlay()
                .register(ChainPayload.TYPE, ChainPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay()
                .register(ChainBreakPayload.TYPE, ChainBreakPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay()
                .register(ChainResetPayload.TYPE, ChainResetPayload.CODEC);

        // Both registrations run during init, ahead of the event hooks, so the rule keys and
        // manager state the handlers read are set up before the first event fires.
        ChainManager.register();
        ModGameRules.register();

        // The join work is queued with server.execute and runs as a task on the server, not inside
        // the connection callback itself.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {

            ServerPlayer player = handler.player;

            server.execute(() -> {

                // The shared inventory is handled first, before any partner teleport or chain sync
                // below.
                SharedInventoryManager.onJoin(player);

                // The reset goes out before any ChainPayload, so the client gets a clean start
                // followed by the full chain list sent in the loop further down.
                ServerPlayNetworking.send(player, new ChainResetPayload());

                // Each chain that involves the joining player is checked in turn. With several
                // chains and several online partners, several teleports can happen, and the last
                // one decides where the player ends up.
                for (PlayerChain chain : ChainManager.activeChains) {

                    if (!chain.player1.equals(player.getUUID())
                            && !chain.player2.equals(player.getUUID()))
                        continue;

                    // The partner is whichever end of the chain is not the joining player,
                    // whatever order the two UUIDs were stored in.
                    UUID partnerUUID = chain.player1.equals(player.getUUID()) ? chain.player2 : chain.player1;

                    // This lookup gives null when the partner is offline, and the chain is then
                    // skipped with no teleport.
                    ServerPlayer partner = server.getPlayerList().getPlayer(partnerUUID);

                    if (partner != null) {
                        boolean shouldTeleport = false;

                        // A teleport is needed for a different dimension, or for the same
                        // dimension beyond the chain length. With length 5, a distance of 7.3
                        // teleports and a distance of 4.9 does not.
                        if (player.level().dimension() != partner.level().dimension()) {
                            shouldTeleport = true;
                        } else {
                            if (player.distanceTo(partner) > chain.length) {
                                shouldTeleport = true;
                            }
                        }

                        if (shouldTeleport) {
                            // An empty relative-flag set makes the coordinates absolute. The
                            // player lands exactly on the partner in the partner's level and keeps
                            // their own yaw and pitch.
                            player.teleportTo(partner.level(), partner.getX(), partner.getY(), partner.getZ(),
                                    Set.of(), player.getYRot(), player.getXRot(), true);
                            player.sendSystemMessage(Component.literal("§eTeleported to your chained partner."));
                            partner.sendSystemMessage(Component.literal("§eYour chained partner logged in and was teleported to you."));
                        }
                    }
                }

                // Every active chain on the server is sent, including chains this player is not
                // part of.
                for (PlayerChain chain : ChainManager.activeChains) {
                    ServerPlayNetworking.send(
                            player,
                            new ChainPayload(chain.player1, chain.player2, chain.length)
                    );
                }

            });
        });

        // After a player changes level, every other online member of their group who is in a
        // different dimension is pulled to the player's new coordinates. If that move fires this
        // event again for the partner, the dimension check stops the first player being moved
        // back, since both now share the destination level.
        ServerEntityLevelChangeEvents.AFTER_PLAYER_CHANGE_LEVEL.register((player, origin, destination) -> {

            Set<UUID> group = null;

            // Only the first group holding the player is used, and the loop stops there.
            for (Set<UUID> g : ChainManager.connectedGroups) {
                if (g.contains(player.getUUID())) {
                    group = g;
                    break;
                }
            }

            if (group != null) {
                for (UUID uuid : group) {
                    if (uuid.equals(player.getUUID()))
                        continue;

                    ServerPlayer partner = destination.getServer().getPlayerList().getPlayer(uuid);
                    if (partner != null && partner.level().dimension() != destination.dimension()) {
                        partner.teleportTo(destination, player.getX(), player.getY(), player.getZ(),
                                Set.of(), partner.getYRot(), partner.getXRot(), true);
                        // The partner's portal cooldown is set after the teleport, since they may
                        // land in or near the same portal.
                        partner.setPortalCooldown();
                    }
                }
            }
        });

        ServerLivingEntityEvents.AFTER_DEATH.register((entity, damageSource) -> {

            // Deaths of non-player entities are ignored.
            if (entity instanceof ServerPlayer) {
                ServerPlayer player = (ServerPlayer) entity;

                Set<UUID> group = null;
                for (Set<UUID> g : ChainManager.connectedGroups) {
                    if (g.contains(player.getUUID())) {
                        group = g;
                        break;
                    }
                }

                if (group != null) {
                    // Shared vitality: when one member dies, the other living members die too.
                    for (UUID uuid : group) {
                        if (!uuid.equals(player.getUUID())) {
                            ServerPlayer other = player.level().getServer().getPlayerList().getPlayer(uuid);
                            // Killing a member fires this same death event again for that member.
                            // The isAlive check keeps those nested calls from killing members who
                            // are already dead.
                            if (other != null && other.isAlive()) {
                                // The rule is read from the other member's level, not from the
                                // dying player's level.
                                if (other.level().getGameRules().get(ModGameRules.SHARE_VITALITY)) {
                                    if (other.level().getGameRules().get(ModGameRules.SHARE_INVENTORY)) {
                                        // With shared inventory on, the member's inventory is
                                        // cleared and synced before the kill, so the kill finds
                                        // nothing to drop.
                                        other.getInventory().clearContent();
                                        other.containerMenu.broadcastChanges();
                                    }
                                    other.kill(other.level());
                                    other.sendSystemMessage(
                                            Component.literal(
                                                    "Fate is shared. You died because your partner died."));
                                }
                            }
                        }
                    }

                    // Chains are gathered into a separate list and removed in a later loop, so
                    // activeChains is not changed while it is being iterated.
                    List<PlayerChain> chainsToRemove = new ArrayList<>();

                    // Chains stay intact when respawning together.
                    if (!player.level().getGameRules().get(ModGameRules.RESPAWN_TOGETHER)) {
                        for (PlayerChain chain : ChainManager.activeChains) {
                            // With shared vitality the whole group has died, so every chain
                            // touching any member is removed. Without it, only chains that contain
                            // the dead player are removed.
                            if (player.level().getGameRules().get(ModGameRules.SHARE_VITALITY)) {
                                if (group.contains(chain.player1) || group.contains(chain.player2)) {
                                    chainsToRemove.add(chain);
                                }
                            } else {
                                if (chain.player1.equals(player.getUUID()) || chain.player2.equals(player.getUUID())) {
                                    chainsToRemove.add(chain);
                                }
                            }
                        }
                    }

                    // Redistribute the group inventory only if SHARE_INVENTORY is ON and
                    // SHARE_VITALITY is OFF.
                    if (player.level().getGameRules().get(ModGameRules.SHARE_INVENTORY)
                            && !player.level().getGameRules().get(ModGameRules.SHARE_VITALITY)) {
                        // Redistribution runs before any chain is removed, while the group set
                        // still lists the dead player's partners. The dead player is passed as
                        // both of the last two arguments.
                        SharedInventoryManager.distributeGroupInventory(player.level(), group, player, player);
                    }

                    if (!player.level().getGameRules().get(ModGameRules.RESPAWN_TOGETHER)) {

                        // Nothing is removed when RESPAWN_TOGETHER is on, because chainsToRemove
                        // stays empty in that case.
                        for (PlayerChain chain : chainsToRemove) {

                            // Shared inventory and shared vitality both on
                            if (player.level().getGameRules().get(ModGameRules.SHARE_INVENTORY)
                                    && player.level().getGameRules().get(ModGameRules.SHARE_VITALITY)) {
                                // The fourth argument is true only when both SHARE_INVENTORY and
                                // SHARE_VITALITY are on.
                                ChainManager.removeChain(
                                        player.level(),
                                        chain,
                                        player,
                                        true,
                                        player
                                );
                            }
                            // Any other combination
                            else {
                                ChainManager.removeChain(
                                        player.level(),
                                        chain,
                                        player,
                                        false,
                                        player
                                );
                            }

                            // The break payload names the chain's two players in their stored
                            // order.
                            ChainBreakPayload breakPayload = new ChainBreakPayload(chain.player1, chain.player2);

                            // The break notice reaches every online player, since each client holds
                            // every chain from its join, whatever the dimension.
                            for (ServerPlayer p : player.level().getServer().getPlayerList().getPlayers()) {
                                ServerPlayNetworking.send(p, breakPayload);
                            }
                        }

                    }

                    // Groups are rebuilt after every group member's death, including when
                    // RESPAWN_TOGETHER kept all chains in place.
                    ChainManager.updateGroups();
                }
            }
        });

        // newPlayer is the respawned player, and the group is looked up by its UUID. The player is
        // placed on the first online, living member found, and the loop then stops.
        ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) -> {

            Set<UUID> group = null;
            for (Set<UUID> g : ChainManager.connectedGroups) {
                if (g.contains(newPlayer.getUUID())) {
                    group = g; break;
                }
            }

            if (group != null) {
                for (UUID partnerId : group) {
                    if (partnerId.equals(newPlayer.getUUID()))
                        continue;

                    ServerPlayer partner = newPlayer.level().getServer().getPlayerList().getPlayer(partnerId);
                    if (partner != null && partner.isAlive()) {

                        // The teleport uses the partner's level and position and keeps the
                        // respawned player's own rotation.
                        newPlayer.teleportTo(partner.level(), partner.getX(), partner.getY(), partner.getZ(),
                                Set.of(), newPlayer.getYRot(), newPlayer.getXRot(), true);

                        if (newPlayer.level().getGameRules().get(ModGameRules.SHARE_INVENTORY)) {
                            // The partner's inventory is copied slot by slot with ItemStack.copy,
                            // so the two players never share the same stack objects. The loop is
                            // bounded by the partner's container size.
                            for (int i = 0; i < partner.getInventory().getContainerSize(); i++) {
                                newPlayer.getInventory().setItem(i, partner.getInventory().getItem(i).copy());
                            }
                            // onJoin runs in both branches, and here it runs after the copied
                            // items are already in place.
                            SharedInventoryManager.onJoin(newPlayer);
                            newPlayer.containerMenu.broadcastChanges();
                            newPlayer.inventoryMenu.broadcastChanges();
                        } else {
                            SharedInventoryManager.onJoin(newPlayer);
                        }

                        // The same reset-then-full-list sequence as on join is resent to the
                        // respawned player.
                        ServerPlayNetworking.send(newPlayer, new ChainResetPayload());

                        for (PlayerChain chain : ChainManager.activeChains) {
                            ServerPlayNetworking.send(newPlayer, new ChainPayload(chain.player1, chain.player2, chain.length));
                        }

                        newPlayer.sendSystemMessage(Component.literal("Respawned with your partner."));
                        break;
                    }
                }
            }
        });

        // The callback runs on both the client and the server. Off-hand uses pass, so each click
        // is handled only once, through the main hand.
        UseEntityCallback.EVENT.register((player, world, hand, entity, hitResult) -> {

            if (hand != InteractionHand.MAIN_HAND)
                return InteractionResult.PASS;

            ItemStack stack = player.getItemInHand(hand);

            // Only a chain, a golden pickaxe or a lava bucket in the main hand is handled, and
            // every other item passes.
            if (!stack.is(Items.IRON_CHAIN)
                    && !stack.is(Items.GOLDEN_PICKAXE)
                    && !stack.is(Items.LAVA_BUCKET))
                return InteractionResult.PASS;

            // On the client these three items return SUCCESS without any change, even when the
            // target is not a player. All state changes happen on the server.
            if (world.isClientSide())
                return InteractionResult.SUCCESS;

            if (entity instanceof ServerPlayer target) {

                // The callback hands over a general player type, which on the server is always a
                // ServerPlayer.
                ServerPlayer p1 = (ServerPlayer) player;

                if (stack.is(Items.IRON_CHAIN)) {

                    if (p1 == target)
                        return InteractionResult.PASS;

                    // Check if a chain between these two players already exists
                    boolean alreadyChained = ChainManager.activeChains.stream().anyMatch(c ->
                        (c.player1.equals(p1.getUUID()) && c.player2.equals(target.getUUID())) ||
                        (c.player1.equals(target.getUUID()) && c.player2.equals(p1.getUUID()))
                    );

                    if (alreadyChained) {
                        // Modify existing chain: +1 meter
                        PlayerChain existingChain = ChainManager.findChain(p1.getUUID(), target.getUUID());
                        // A FAIL here only happens if findChain finds nothing for a pair that the
                        // check above just matched.
                        if (existingChain == null) return InteractionResult.FAIL;

                        // Lengthening adds one metre and is capped at 10. A length of 9.5 becomes
                        // min(10, 10.5) = 10, and a length of 10 is refused with a message.
                        if (existingChain.length >= 10.0) {
                            p1.sendSystemMessage(Component.literal("Chain is already at maximum length."));
                            return InteractionResult.FAIL;
                        }

                        existingChain.length = Math.min(10.0, existingChain.length + 1.0);
                        // The saved chain state is marked dirty so the new length is persisted.
                        // The chain item is used up only outside creative mode.
                        ChainState.getServerState(p1.level()).setDirty();
                        if (!p1.isCreative()) {
                            stack.shrink(1);
                        }

                        ChainPayload payload = new ChainPayload(p1.getUUID(), target.getUUID(), existingChain.length);
                        // Length updates reach only the players in p1's current level, while break
                        // notices further down go to the whole server.
                        for (ServerPlayer sp : p1.level().players()) {
                            ServerPlayNetworking.send(sp, payload);
                        }

                        world.playSound(null, p1.getX(), p1.getY(), p1.getZ(), SoundEvents.CHAIN_PLACE, SoundSource.PLAYERS, 1.0f, 1.0f);
                        
                        // Send messages
                        p1.sendSystemMessage(Component.literal("Chain extended to " + existingChain.length + " meters."));
                        target.sendSystemMessage(Component.literal("Chain extended to " + existingChain.length + " meters."));

                        p1.swing(hand, true);
                        return InteractionResult.SUCCESS;
                    }

                    // One chain item is used up outside creative. An emptied stack is replaced
                    // with ItemStack.EMPTY in the hand.
                    if (!p1.isCreative()) {
                        stack.shrink(1);

                        if (stack.isEmpty()) {
                            p1.setItemInHand(hand, ItemStack.EMPTY);
                        }
                    }

                    // A new chain is built from the two UUIDs alone, so its starting length comes
                    // from the PlayerChain constructor.
                    PlayerChain chain = new PlayerChain(
                            p1.getUUID(),
                            target.getUUID()
                    );

                    // addChain receives p1's level along with the new chain.
                    ChainManager.addChain(p1.level(), chain);

                    ChainPayload payload = new ChainPayload(
                            p1.getUUID(),
                            target.getUUID(),
                            chain.length
                    );

                    for (ServerPlayer sp : p1.level().players()) {
                        ServerPlayNetworking.send(sp, payload);
                    }

                    world.playSound(
                            null,
                            p1.getX(), p1.getY(), p1.getZ(),
                            SoundEvents.CHAIN_PLACE,
                            SoundSource.PLAYERS,
                            1.0f, 1.0f
                    );

                    // Send message
                    p1.sendSystemMessage(Component.literal("Linked with " + target.getName().getString()));
                    target.sendSystemMessage(Component.literal("Linked with " + p1.getName().getString()));

                    p1.swing(hand, true);
                    return InteractionResult.SUCCESS;
                }

                if (stack.is(Items.GOLDEN_PICKAXE)) {
                    // The pickaxe is not used up. When the pair has no chain, control falls
                    // through to the lava check and then to PASS.
                    PlayerChain existingChain = ChainManager.findChain(p1.getUUID(), target.getUUID());
                    if (existingChain != null) {
                        // Shortening removes one metre with a floor of 5, and only while the
                        // length is above 5. A length of 5.5 becomes max(5, 4.5) = 5, and a length
                        // of 5 is refused with a message.
                        if (existingChain.length > 5.0) {
                            existingChain.length = Math.max(5.0, existingChain.length - 1.0);
                            ChainState.getServerState(p1.level()).setDirty();
                            p1.sendSystemMessage(Component.literal("Chain shortened to " + existingChain.length + " meters."));
                            target.sendSystemMessage(Component.literal("Chain shortened to " + existingChain.length + " meters."));

                            // The update names the players in the chain's stored order.
                            ChainPayload payload = new ChainPayload(existingChain.player1, existingChain.player2, existingChain.length);
                            for (ServerPlayer sp : p1.level().players()) {
                                ServerPlayNetworking.send(sp, payload);
                            }

                            world.playSound(null, p1.getX(), p1.getY(), p1.getZ(), SoundEvents.GRINDSTONE_USE, SoundSource.PLAYERS, 1.0f, 1.0f);
                            p1.swing(hand, true);
                            return InteractionResult.SUCCESS;
                        }

                        p1.sendSystemMessage(Component.literal("Chain is already at minimum length."));
                        return InteractionResult.FAIL;
                    }
                }

                if (stack.is(Items.LAVA_BUCKET)) {
                    PlayerChain chainToRemove = null;
                    // The loop finds a chain between these two players in either order, like the
                    // lengthening check.
                    for (PlayerChain chain : ChainManager.activeChains) {
                        if ((chain.player1.equals(p1.getUUID()) && chain.player2.equals(target.getUUID())) ||
                            (chain.player1.equals(target.getUUID()) && chain.player2.equals(p1.getUUID()))) {
                            chainToRemove = chain;
                            break;
                        }
                    }

                    if (chainToRemove != null) {

                        // Convert the lava bucket into an empty bucket in the hand!
                        if (!p1.isCreative()) {
                            // Outside creative the lava bucket becomes an empty bucket. Creative
                            // players keep their lava bucket, and no inventory is pushed to the
                            // group.
                            p1.setItemInHand(hand, new ItemStack(Items.BUCKET));

                            // The group is looked up before the chain is removed, while p1 and the
                            // target are still linked in connectedGroups.
                            Set<UUID> group = null;
                            for (Set<UUID> g : ChainManager.connectedGroups) {
                                if (g.contains(p1.getUUID())) {
                                    group = g;
                                    break;
                                }
                            }

                            if (group != null && p1.level().getGameRules().get(ModGameRules.SHARE_INVENTORY)) {
                                for (UUID uuid : group) {
                                    if (uuid.equals(p1.getUUID()))
                                        continue;

                                    ServerPlayer groupMember = p1.level().getServer().getPlayerList().getPlayer(uuid);
                                    if (groupMember != null) {
                                        // With shared inventory, p1's whole inventory, now holding
                                        // the empty bucket, is copied slot by slot to each online
                                        // group member and synced through both menus.
                                        for (int i = 0; i < p1.getInventory().getContainerSize(); i++) {
                                            groupMember.getInventory().setItem(i, p1.getInventory().getItem(i).copy());
                                        }
                                        groupMember.containerMenu.broadcastChanges();
                                        groupMember.inventoryMenu.broadcastChanges();
                                    }
                                }
                            }
                        }

                        // The four-argument removeChain is given null as its third argument and p1
                        // as its last.
                        ChainManager.removeChain(p1.level(), chainToRemove, null, p1);

                        ChainBreakPayload breakPayload = new ChainBreakPayload(chainToRemove.player1, chainToRemove.player2);
                        // Every online player on the server gets the break notice, matching the
                        // death path.
                        for (ServerPlayer sp : p1.level().getServer().getPlayerList().getPlayers()) {
                            ServerPlayNetworking.send(sp, breakPayload);
                        }

                        world.playSound(null, p1.getX(), p1.getY(), p1.getZ(),
                                SoundEvents.LAVA_EXTINGUISH,
                                SoundSource.PLAYERS,
                                1.0f, 1.0f);

                        p1.sendSystemMessage(Component.literal("Chain broken!"));
                        target.sendSystemMessage(Component.literal("Chain broken!"));

                        p1.swing(hand, true);
                        return InteractionResult.SUCCESS;
                    }
                }

                // A player target with no matching action passes, for example a golden pickaxe or
                // lava bucket used on an unchained player.
                return InteractionResult.PASS;
            }

            // Targets that are not server players pass without any change.
            return InteractionResult.PASS;
        });
    }
}
