/*
 * Stores, per player UUID, a copy of the inventory last applied to that player, and treats any
 * difference from it as that player's own edit. tick() watches the SHARE_INVENTORY rule for
 * transitions: turning it off splits each group's items among members, and turning it on merges
 * all members' items into one. joinGroups merges two players' inventories when they become linked.
 * Groups come from ChainManager.connectedGroups. Snapshots are copied lists indexed by container
 * slot, so every comparison and write is slot by slot.
 */
package norverix;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

import norverix.mixin.ServerPlayerGameModeAccessor;

/**
 * Keeps the inventories of connected player groups in sync.
 * Each tick, changes made by any member since the last known state are merged into a consensus
 * inventory that is then applied to every member of the group.
 */
public class SharedInventoryManager
{
    /**
     * Values are private copies, so later changes to live inventories do not alter them. Entries
     * are removed on distribution and the map is cleared on each rule toggle.
     */
    private static final Map<UUID, List<ItemStack>> lastKnownInventories = new HashMap<>();
    /**
     * Null until the first tick, so the rule's starting value is not taken as a transition.
     */
    private static Boolean wasSharedInventoryEnabled = null;

    public static void onJoin(ServerPlayer player)
    {
        if (player == null) return;

        if (player.level().getGameRules().get(ModGameRules.SHARE_INVENTORY))
        {
            // Seeds a baseline so this player's current items are not read as fresh edits on the
            // next sync.
            lastKnownInventories.put(player.getUUID(), deepCopy(getSnapshot(player.getInventory())));
        }
    }

    public static void tick(ServerLevel level)
    {
        boolean isEnabled = level.getGameRules().get(ModGameRules.SHARE_INVENTORY);

        if (wasSharedInventoryEnabled == null)
        {
            wasSharedInventoryEnabled = isEnabled;
        }

        if (wasSharedInventoryEnabled && !isEnabled)
        {
            for (Set<UUID> group : ChainManager.connectedGroups)
            {
                distributeGroupInventory(level, group, null);
            }

            lastKnownInventories.clear();
        }

        if (!wasSharedInventoryEnabled && isEnabled)
        {
            // Clearing first means every merged member gets a new baseline equal to the merged
            // result.
            lastKnownInventories.clear();

            // Merge each group's inventories into one and apply it to every member
            for (Set<UUID> group : ChainManager.connectedGroups)
            {
                mergeGroupInventoriesOnEnable(level, group);
            }
        }

        // Transitions are handled before the early return, so turning the rule off still
        // distributes items.
        wasSharedInventoryEnabled = isEnabled;

        if (!isEnabled) return;

        for (Set<UUID> group : ChainManager.connectedGroups)
        {
            processGroup(level, group);
        }
    }

    /**
     * Uses the first living online member's inventory as the base and adds every other member's
     * non-empty stacks to it. Overflow is dropped at the first player with no pickup delay. The
     * other members' live inventories are then overwritten, not added to.
     */
    private static void mergeGroupInventoriesOnEnable(ServerLevel level, Set<UUID> group)
    {
        List<ServerPlayer> players = new ArrayList<>();

        for (UUID uuid : group)
        {
            ServerPlayer p = level.getServer().getPlayerList().getPlayer(uuid);

            if (p != null && p.isAlive()) players.add(p);
        }

        if (players.isEmpty()) return;

        // Start from the first player's inventory
        List<ItemStack> merged = getSnapshot(players.get(0).getInventory());

        // Collate the other items into the first list
        for (int i = 1; i < players.size(); i++)
        {
            List<ItemStack> otherInv = getSnapshot(players.get(i).getInventory());

            for (ItemStack stack : otherInv)
            {
                if (stack.isEmpty()) continue;

                ItemStack remainder = addItemToSnapshot(merged, stack);

                if (!remainder.isEmpty())
                {
                    ItemEntity itemEntity = players.get(0).drop(remainder, false);

                    if (itemEntity != null)
                    {
                        itemEntity.setNoPickUpDelay();
                        itemEntity.setThrower(players.get(0));
                    }
                }
            }
        }

        // Enforce unified inventory across the entire group
        for (ServerPlayer p : players)
        {
            // Strict mode overwrites even a held tool that is in use.
            applySnapshot(p, merged, true);
            lastKnownInventories.put(p.getUUID(), deepCopy(merged));
            p.containerMenu.broadcastChanges();
        }
    }


    /**
     * Runs only while the rule is on and both players are online. A player in no group counts as a
     * one-member group.
     */
    public static void joinGroups(ServerLevel level, UUID p1UUID, UUID p2UUID)
    {
        if (!level.getGameRules().get(ModGameRules.SHARE_INVENTORY)) return;

        ServerPlayer p1 = level.getServer().getPlayerList().getPlayer(p1UUID);
        ServerPlayer p2 = level.getServer().getPlayerList().getPlayer(p2UUID);

        if (p1 == null || p2 == null) return;

        Set<UUID> group1 = findGroup(p1UUID);
        Set<UUID> group2 = findGroup(p2UUID);

        // Sets are compared by identity, which works because findGroup returns the stored set
        // instances.
        if (group1 != null && group1 == group2) return;

        if (group1 == null) group1 = Set.of(p1UUID);
        if (group2 == null) group2 = Set.of(p2UUID);

        // Merge the second player's items into the first player's inventory

        Inventory inv1 = p1.getInventory();
        Inventory inv2 = p2.getInventory();

        List<ItemStack> itemsToMerge = getSnapshot(inv2);
        // inv2 is emptied before its items move into inv1, so nothing is duplicated. Every member
        // of both groups then receives inv1's resulting contents.
        inv2.clearContent();

        for (ItemStack stack : itemsToMerge)
        {
            // Inventory.add returns true only when the whole stack fit; otherwise the stack keeps
            // the leftover count, which is dropped.
            if (stack.isEmpty() || inv1.add(stack)) continue;

            ItemEntity itemEntity = p1.drop(stack, false);

            if (itemEntity != null)
            {
                itemEntity.setNoPickUpDelay();
                itemEntity.setThrower(p1);
            }
        }

        List<ItemStack> finalState = getSnapshot(inv1);

        Set<UUID> allPlayers = new HashSet<>(group1);
        allPlayers.addAll(group2);

        for (UUID uuid : allPlayers)
        {
            ServerPlayer p = level.getServer().getPlayerList().getPlayer(uuid);

            if (p != null && p.isAlive())
            {
                applySnapshot(p, finalState, true);
                lastKnownInventories.put(p.getUUID(), deepCopy(finalState));
                p.containerMenu.broadcastChanges();
            }
        }

    }

    private static Set<UUID> findGroup(UUID player)
    {
        for (Set<UUID> group : ChainManager.connectedGroups)
        {
            if (group.contains(player)) return group;
        }
        return null;
    }

    /**
     * Performs a three-way merge. The base is the first member's last known state. Each member's
     * slot that differs from that member's own baseline updates the consensus: a pure damage
     * change on a damageable item is applied as a delta, and any other change overwrites the slot.
     * For overwriting edits to the same slot, the member iterated last wins.
     */
    private static void processGroup(ServerLevel level, Set<UUID> group)
    {
        List<ServerPlayer> players = new ArrayList<>();

        for (UUID uuid : group)
        {
            ServerPlayer p = level.getServer().getPlayerList().getPlayer(uuid);

            if (p != null && p.isAlive()) players.add(p);
        }

        // A lone online member has no one to sync with.
        if (players.size() < 2) return;

        List<ItemStack> baseState = lastKnownInventories.get(players.get(0).getUUID());

        if (baseState == null)
        {
            baseState = getSnapshot(players.get(0).getInventory());
        }

        List<ItemStack> consensus = deepCopy(baseState);

        for (ServerPlayer player : players)
        {
            List<ItemStack> previous = lastKnownInventories.get(player.getUUID());
            List<ItemStack> current = getSnapshot(player.getInventory());

            // A member with no baseline contributes no edits this tick, but still receives the
            // consensus below.
            if (previous == null)
            {
                lastKnownInventories.put(player.getUUID(), deepCopy(current));
                continue;
            }

            for (int i = 0; i < current.size(); i++)
            {
                ItemStack curStack = current.get(i);
                ItemStack prevStack = previous.get(i);
                ItemStack conStack = consensus.get(i);

                if (!ItemStack.matches(curStack, prevStack))
                {
                    if (isSameItemSameComponentsIgnoringDamage(curStack, prevStack) && curStack.isDamageableItem())
                    {
                        // Previous damage 10 and current 13 give a delta of 3. If two members both
                        // used the same tool, both deltas add to the consensus.
                        int damageDelta = curStack.getDamageValue() - prevStack.getDamageValue();

                        // Repairs of 1 to 4 points are ignored; larger repairs still apply.
                        if (damageDelta < 0 && damageDelta > -5) damageDelta = 0; // Ignore small repairs

                        if (ItemStack.isSameItem(conStack, curStack))
                        {
                            int newDamage = conStack.getDamageValue() + damageDelta;

                            // Clamped to the range 0 to max; reaching max empties the slot.
                            newDamage = Math.clamp(newDamage, 0, conStack.getMaxDamage());

                            conStack.setDamageValue(newDamage);

                            if (newDamage >= conStack.getMaxDamage())
                            {
                                consensus.set(i, ItemStack.EMPTY);
                            }
                        }
                    }
                    else
                    {
                        consensus.set(i, curStack.copy());
                    }
                }
            }
        }

        for (ServerPlayer player : players)
        {
            // Non-strict mode can skip a held tool while its holder is breaking a block.
            boolean changed = applySnapshot(player, consensus, false);

            // The baseline is set to the consensus even if a slot was skipped, so on the next tick
            // that slot's difference reads as this player's own edit.
            lastKnownInventories.put(player.getUUID(), deepCopy(consensus));

            if (changed)
            {
                player.containerMenu.broadcastChanges();
                player.inventoryMenu.broadcastChanges();
            }
        }
    }

    /**
     * This fills matching stacks first, then the first empty main slot. It returns what did not fit and
     * leaves the input stack unchanged.
     */
    private static ItemStack addItemToSnapshot(List<ItemStack> snapshot, ItemStack stack)
    {
        if (stack.isEmpty()) return ItemStack.EMPTY;

        ItemStack toAdd = stack.copy();

        // Growing matching stacks scans every slot, including those past the main inventory. With
        // 60 of a 64-stack already present, adding 10 gives 64 plus a remainder of 6, which goes
        // to the first empty main slot.
        for (ItemStack existing : snapshot)
        {
            if (ItemStack.isSameItemSameComponents(existing, toAdd))
            {
                int space = existing.getMaxStackSize() - existing.getCount();

                if (space > 0)
                {
                    int transfer = Math.min(space, toAdd.getCount());

                    existing.grow(transfer);
                    toAdd.shrink(transfer);

                    if (toAdd.isEmpty()) return ItemStack.EMPTY;
                }
            }
        }

        if (!toAdd.isEmpty())
        {
            for (int i = 0; i < Inventory.INVENTORY_SIZE; i++)
            {
                if (snapshot.get(i).isEmpty())
                {
                    snapshot.set(i, toAdd.copy());
                    return ItemStack.EMPTY;
                }
            }
        }

        return toAdd;
    }

    /**
     * The first living non-excluded member's inventory becomes the pool. Every living member, the
     * excluded one included, is cleared and loses its baseline. Non-empty stacks are then dealt
     * round-robin to non-excluded members, and whatever fits nowhere is dropped at the source
     * player. knownPlayers are matched by UUID before the player list is consulted.
     */
    public static void distributeGroupInventory(ServerLevel level, Set<UUID> group, ServerPlayer excludePlayer, ServerPlayer... knownPlayers)
    {
        List<ServerPlayer> players = new ArrayList<>();

        for (UUID uuid : group)
        {
            ServerPlayer p = null;

            if (knownPlayers != null)
            {
                for (ServerPlayer kp : knownPlayers)
                {
                    if (kp.getUUID().equals(uuid))
                    {
                        p = kp;
                        break;
                    }
                }
            }

            if (p == null)
            {
                p = level.getServer().getPlayerList().getPlayer(uuid);
            }

            if (p != null && p.isAlive()) players.add(p);
        }

        if (players.isEmpty()) return;

        ServerPlayer sourcePlayer = players.get(0);

        // If every member is excluded, the excluded player stays the source.
        if (excludePlayer != null && sourcePlayer.getUUID().equals(excludePlayer.getUUID()))
        {
            for (ServerPlayer p : players)
            {
                if (!p.getUUID().equals(excludePlayer.getUUID()))
                {
                    sourcePlayer = p;
                    break;
                }
            }
        }

        List<ItemStack> sharedLoot = getSnapshot(sourcePlayer.getInventory());

        for (ServerPlayer p : players)
        {
            p.getInventory().clearContent();
            lastKnownInventories.remove(p.getUUID());
        }

        // Hand the shared items out round-robin, skipping the excluded player
        int playerIndex = 0;

        for (ItemStack stack : sharedLoot)
        {
            if (stack.isEmpty()) continue;

            // Each stack tries each member at most once. playerIndex persists across stacks: with
            // A, B, C and B excluded, stacks go to A, C, A and so on. A partial fit leaves the
            // remainder for the next member.
            for (int attempt = 0; attempt < players.size(); attempt++)
            {
                ServerPlayer currentTarget = players.get(playerIndex);

                if (excludePlayer != null && currentTarget.getUUID().equals(excludePlayer.getUUID()))
                {
                    playerIndex = (playerIndex + 1) % players.size();
                    continue;
                }

                currentTarget.getInventory().add(stack);

                if (stack.isEmpty())
                {
                    playerIndex = (playerIndex + 1) % players.size();
                    break;
                }

                playerIndex = (playerIndex + 1) % players.size();
            }

            // If no member can receive items, for example when only the excluded player is
            // present, every stack ends up dropped here.
            if (!stack.isEmpty())
            {
                ItemEntity entity = sourcePlayer.drop(stack, false);

                if (entity != null) entity.setThrower(sourcePlayer);
            }
        }

        for (ServerPlayer p : players)
        {
            // The excluded player is cleared but gets no menu broadcast.
            if (excludePlayer != null && p.getUUID().equals(excludePlayer.getUUID())) continue;

            p.containerMenu.broadcastChanges();
            p.inventoryMenu.broadcastChanges();
        }
    }

    /**
     * Copies every container slot, including those past the main inventory, so the list length
     * equals getContainerSize().
     */
    private static List<ItemStack> getSnapshot(Inventory inv)
    {
        List<ItemStack> list = new ArrayList<>();

        for (int i = 0; i < inv.getContainerSize(); i++) list.add(inv.getItem(i).copy());

        return list;
    }

    /**
     * Writes copies of only the differing slots and returns whether any slot was written. A
     * snapshot of a different size changes nothing and returns false.
     */
    private static boolean applySnapshot(ServerPlayer player, List<ItemStack> snapshot, boolean forceStrict)
    {
        Inventory inv = player.getInventory();

        if (snapshot.size() != inv.getContainerSize()) return false;

        boolean modified = false;

        for (int i = 0; i < inv.getContainerSize(); i++)
        {
            ItemStack newStack = snapshot.get(i);
            ItemStack currentStack = inv.getItem(i);

            if (!ItemStack.matches(currentStack, newStack))
            {
                boolean isActiveDurabilitySync = !forceStrict && inv.getSelectedSlot() == i && ItemStack.isSameItem(currentStack, newStack) && !newStack.isEmpty() && currentStack.isDamageableItem();

                if (isActiveDurabilitySync)
                {
                    ServerPlayerGameModeAccessor gameMode = (ServerPlayerGameModeAccessor) player.gameMode;

                    boolean isDestroying = gameMode.getIsDestroyingBlock();

                    // Leave the held tool alone while the player is breaking a block
                    if (isDestroying)
                    {
                        continue;
                    }
                }

                inv.setItem(i, newStack.copy());
                modified = true;
            }
        }

        return modified;
    }

    private static List<ItemStack> deepCopy(List<ItemStack> source)
    {
        List<ItemStack> copy = new ArrayList<>();

        for (ItemStack s : source) copy.add(s.copy());

        return copy;
    }

    /**
     * Zeroes damage on copies, so stacks that differ only in damage compare equal and the inputs
     * are left untouched.
     */
    private static boolean isSameItemSameComponentsIgnoringDamage(ItemStack a, ItemStack b)
    {
        if (!ItemStack.isSameItem(a, b)) return false;

        ItemStack aCopy = a.copy();
        ItemStack bCopy = b.copy();

        aCopy.setDamageValue(0);
        bCopy.setDamageValue(0);

        return ItemStack.isSameItemSameComponents(aCopy, bCopy);
    }
}
