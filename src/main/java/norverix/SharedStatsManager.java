package norverix;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * Shares health and food within each connected group while share_vitality is on.
 * Like SharedInventoryManager, each tick finds every member's change since the last known values
 * and applies the changes of all members to each of them.
 */
public class SharedStatsManager
{
    private static final Map<UUID, Float> lastKnownHealth = new HashMap<>();
    private static final Map<UUID, Integer> lastKnownFood = new HashMap<>();

    public static void tick(ServerLevel level)
    {
        if (!level.getGameRules().get(ModGameRules.SHARE_VITALITY))
        {
            // Changes made while the rule is off are not shared later, when it is turned on again.
            lastKnownHealth.clear();
            lastKnownFood.clear();
            return;
        }

        for (Set<UUID> group : ChainManager.connectedGroups)
        {
            List<ServerPlayer> players = livingMembers(level, group);

            float groupHealthChange = 0;
            int groupFoodChange = 0;

            for (ServerPlayer player : players)
            {
                groupHealthChange += healthChange(player);
                groupFoodChange += foodChange(player);
            }

            for (ServerPlayer player : players)
            {
                // A member's own change is already in its values, so only the others' are added.
                player.setHealth(player.getHealth() + groupHealthChange - healthChange(player));
                player.getFoodData().setFoodLevel(Math.clamp(player.getFoodData().getFoodLevel() + groupFoodChange - foodChange(player), 0, 20));
                remember(player);
            }
        }
    }

    public static void syncGroupToLowest(ServerLevel level, Set<UUID> group)
    {
        if (!level.getGameRules().get(ModGameRules.SHARE_VITALITY)) return;

        List<ServerPlayer> players = livingMembers(level, group);
        float lowestHealth = Float.MAX_VALUE;
        int lowestFood = Integer.MAX_VALUE;

        for (ServerPlayer player : players)
        {
            lowestHealth = Math.min(lowestHealth, player.getHealth());
            lowestFood = Math.min(lowestFood, player.getFoodData().getFoodLevel());
        }

        for (ServerPlayer player : players)
        {
            player.setHealth(lowestHealth);
            player.getFoodData().setFoodLevel(lowestFood);
            // Recorded as the new base, so the next tick does not share this sync as damage.
            remember(player);
        }
    }

    private static List<ServerPlayer> livingMembers(ServerLevel level, Set<UUID> group)
    {
        List<ServerPlayer> players = new ArrayList<>();

        for (UUID uuid : group)
        {
            ServerPlayer p = level.getServer().getPlayerList().getPlayer(uuid);

            if (p != null && p.isAlive()) players.add(p);
        }

        return players;
    }

    // A member with no recorded values has no change to share yet.
    private static float healthChange(ServerPlayer player)
    {
        return player.getHealth() - lastKnownHealth.getOrDefault(player.getUUID(), player.getHealth());
    }

    private static int foodChange(ServerPlayer player)
    {
        return player.getFoodData().getFoodLevel() - lastKnownFood.getOrDefault(player.getUUID(), player.getFoodData().getFoodLevel());
    }

    private static void remember(ServerPlayer player)
    {
        lastKnownHealth.put(player.getUUID(), player.getHealth());
        lastKnownFood.put(player.getUUID(), player.getFoodData().getFoodLevel());
    }
}
