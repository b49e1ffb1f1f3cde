/*
 * Keeps the server's list of chains between pairs of players, plus the connected player groups
 * derived from it, as static state shared by every caller. Registered listeners load the list from
 * the overworld's ChainState when the server starts and write it back when the server stops. On
 * each overworld tick they drive shared stats, shared inventory and crop harvesting. Adding or
 * removing a chain changes the list, rebuilds the groups and then saves, so connectedGroups stays
 * consistent only if updateGroups runs after every change to activeChains.
 */
package norverix;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class ChainManager {
    /**
     * The list of chains itself; connectedGroups is derived from it and is stale until
     * updateGroups runs, so code that edits this list directly must call updateGroups afterwards.
     */
    public static final List<PlayerChain> activeChains = new ArrayList<>();
    /**
     * Each set holds players linked by chains, directly or through other players. Sets never
     * overlap, and a player with no chain is in none of them.
     */
    public static final List<Set<UUID>> connectedGroups = new ArrayList<>();

    public static void register() {
        
        ServerTickEvents.START_LEVEL_TICK.register(level -> {
            // START_LEVEL_TICK fires once per loaded level, so this check makes the work run once
            // per server tick; chains whose players are in another dimension are still handled
            // here, because harvesting uses the players' own level.
            if (level.dimension() == Level.OVERWORLD) {
                SharedStatsManager.tick(level);
                SharedInventoryManager.tick(level);
                tickCropHarvesting(level);
            }
        });

        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            System.out.println("NorveRix: [EVENT] Server Started. Loading chains...");
            ServerLevel overworld = server.overworld();
            ChainState state = ChainState.getServerState(overworld);
            
            // The lists are static and outlive a server instance, so clearing first keeps a second
            // start in the same process from duplicating chains.
            activeChains.clear();
            activeChains.addAll(state.chains);
            updateGroups();
            System.out.println("NorveRix: [LOAD] Loaded " + activeChains.size() + " chains.");
        });

        ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
            System.out.println("NorveRix: [EVENT] Server Stopping. Saving...");
            ServerLevel overworld = server.overworld();
            saveState(overworld);
            
            // Clearing here means a later server start begins empty rather than carrying the
            // previous world's chains.
            activeChains.clear();
            connectedGroups.clear();
            System.out.println("NorveRix: [CLEANUP] Static data cleared.");
        });
    }

    public static void addChain(ServerLevel level, PlayerChain chain) {
        // Called before the new chain is added, so the groups are still as they were before this
        // link.
        SharedInventoryManager.joinGroups(level, chain.player1, chain.player2);
        activeChains.add(chain);
        updateGroups();
        // After updateGroups the two players are in one merged set, and groups never overlap, so
        // the first set holding either player is that merged group.
        for (Set<UUID> group : connectedGroups) {
            if (group.contains(chain.player1) || group.contains(chain.player2)) {
                SharedStatsManager.syncGroupToLowest(level, group);
                break;
            }
        }

        saveState(level);
    }


    /**
     * Convenience overload that always distributes the group inventory.
     */
    public static void removeChain(ServerLevel level, PlayerChain chain, ServerPlayer excludePlayer, ServerPlayer... knownPlayers) {
        removeChain(level, chain, excludePlayer, true, knownPlayers);
    }

    public static void removeChain(ServerLevel level, PlayerChain chain, ServerPlayer excludePlayer, boolean distributeInventory, ServerPlayer... knownPlayers) {
        // The group is looked up before removal, because removing the chain may split it, leaving
        // the two players in separate groups.
        Set<UUID> targetGroup = null;
        for (Set<UUID> group : connectedGroups) {
            if (group.contains(chain.player1) && group.contains(chain.player2)) {
                targetGroup = group;
                break;
            }
        }

        // Distribution needs all three conditions: a group holding both players, the
        // SHARE_INVENTORY game rule switched on, and the caller's flag.
        if (targetGroup != null && level.getGameRules().get(ModGameRules.SHARE_INVENTORY) && distributeInventory) {
            SharedInventoryManager.distributeGroupInventory(level, targetGroup, excludePlayer, knownPlayers);
        }

        // Removes the first element equal to chain; if there is none, the list is unchanged but
        // groups are still rebuilt and saved.
        activeChains.remove(chain);
        updateGroups();
        saveState(level); 
    }

    // Rebuilds the connected player groups via breadth-first search over the chain graph.
    public static void updateGroups() {
        connectedGroups.clear();
        // Each chain adds an edge in both directions, and the sets collapse repeated chains
        // between the same pair. For example, chains A-B, B-C and D-E give the groups {A,B,C} and
        // {D,E}.
        Map<UUID, Set<UUID>> adjacency = new HashMap<>();
        
        for (PlayerChain chain : activeChains) {
            adjacency.computeIfAbsent(chain.player1, k -> new HashSet<>()).add(chain.player2);
            adjacency.computeIfAbsent(chain.player2, k -> new HashSet<>()).add(chain.player1);
        }

        Set<UUID> visited = new HashSet<>();
        for (UUID uuid : adjacency.keySet()) {
            if (!visited.contains(uuid)) {
                Set<UUID> group = new HashSet<>();
                Queue<UUID> queue = new LinkedList<>();
                queue.add(uuid);
                visited.add(uuid);
                group.add(uuid);

                while (!queue.isEmpty()) {
                    UUID current = queue.poll();
                    if (adjacency.containsKey(current)) {
                        for (UUID neighbor : adjacency.get(current)) {
                            if (!visited.contains(neighbor)) {
                                visited.add(neighbor);
                                group.add(neighbor);
                                queue.add(neighbor);
                            }
                        }
                    }
                }
                connectedGroups.add(group);
            }
        }
    }

    private static void saveState(ServerLevel level) {
        ChainState state = ChainState.getServerState(level);
        // The saved data is marked dirty only when its list differs, so saving right after an
        // earlier save with no change in between does not mark it again.
        if (!state.chains.equals(activeChains)) {
            state.chains.clear();
            state.chains.addAll(activeChains);
            state.setDirty();
        }
    }

    /**
     * Matches the pair in either order and returns null when no chain links the two players.
     */
    public static PlayerChain findChain(UUID uuid1, UUID uuid2) {
        for (PlayerChain chain : activeChains) {
            if ((chain.player1.equals(uuid1) && chain.player2.equals(uuid2)) ||
                (chain.player1.equals(uuid2) && chain.player2.equals(uuid1))) {
                return chain;
            }
        }
        return null;
    }

    public static void tickCropHarvesting(ServerLevel level) {
        
        // Runs on every fifth game tick, about four times a second at the normal 20 ticks per
        // second.
        if (level.getGameTime() % 5 != 0) return;

        for (PlayerChain chain : activeChains) {
            ServerPlayer p1 = level.getServer().getPlayerList().getPlayer(chain.player1);
            ServerPlayer p2 = level.getServer().getPlayerList().getPlayer(chain.player2);

            // Chains with an offline or dead player, or with players in different dimensions, are
            // skipped this pass.
            if (p1 == null || p2 == null || !p1.isAlive() || !p2.isAlive() || p1.level() != p2.level()) continue;

            
            // These are squared horizontal distances moved since the previous tick, so vertical
            // movement alone does not count. The 0.0001 threshold equals 0.01 blocks of travel.
            double p1DistSqr = (p1.getX() - p1.xOld) * (p1.getX() - p1.xOld) + (p1.getZ() - p1.zOld) * (p1.getZ() - p1.zOld);
            double p2DistSqr = (p2.getX() - p2.xOld) * (p2.getX() - p2.xOld) + (p2.getZ() - p2.zOld) * (p2.getZ() - p2.zOld);
            boolean isMoving = p1DistSqr > 0.0001 || p2DistSqr > 0.0001;
            System.out.println("Moving? " + isMoving + " (Dist: " + Math.sqrt(p1DistSqr) + ")");

            if (isMoving) {
                // Both end points are raised 0.5 blocks so the line passes through crop height
                // instead of the floor.
                harvestCropsBetween(p1.level(), p1.position().add(0, 0.5, 0), p2.position().add(0, 0.5, 0));
            }
        }
    }

    private static void harvestCropsBetween(ServerLevel level, Vec3 start, Vec3 end) {
        double dist = start.distanceTo(end);
        // Players closer than one block harvest nothing.
        if (dist < 1.0) return; 

        Vec3 dir = end.subtract(start).normalize();
        
        
        // Samples every 0.5 blocks from start, excluding end; a 3-block span checks 0, 0.5, ...
        // 2.5. If two samples land in the same block, the second sees the replanted age-0 crop and
        // skips it.
        for (double i = 0; i < dist; i += 0.5) {
            Vec3 point = start.add(dir.scale(i));
            BlockPos pos = BlockPos.containing(point);
            
            
            BlockState state = level.getBlockState(pos);
            Block block = state.getBlock();

            
            if (block instanceof CropBlock crop) {
                
                if (crop.isMaxAge(state)) {
                    // The grown crop is broken with drops and then replanted at age 0. UPDATE_ALL
                    // notifies neighbours and clients.
                    level.destroyBlock(pos, true, null);
                    level.setBlock(pos, crop.getStateForAge(0), Block.UPDATE_ALL);
                }
            }
        }
    }
}
