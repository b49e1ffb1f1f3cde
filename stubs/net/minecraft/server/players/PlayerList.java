// Stand-in for Minecraft 26.1: the players online, joining and respawning.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public ServerPlayer getPlayer(UUID uuid) {
        for (ServerPlayer player : players) {
            if (player.getUUID().equals(uuid)) return player;
        }
        return null;
    }

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    public void placeNewPlayer(ServerPlayer player) {
        players.add(player);
        player.level().addFreshEntity(player);
        for (ServerPlayConnectionEvents.Join listener : ServerPlayConnectionEvents.JOIN.listeners) {
            // A null packet sender is passed here, where Fabric supplies one.
            listener.onPlayReady(new ServerGamePacketListenerImpl(player), null, server);
        }
    }

    /** A new player with the same UUID takes the old one's place at the overworld's spawn. */
    public ServerPlayer respawn(ServerPlayer player, boolean alive) {
        // Always the overworld with a fresh inventory, while Minecraft uses the respawn point and
        // copies the old player's data.
        ServerPlayer respawned = new ServerPlayer(server.overworld(), player.getUUID(), player.getName().getString());
        players.set(players.indexOf(player), respawned);
        player.level().entities.remove(player);
        server.overworld().addFreshEntity(respawned);
        for (ServerPlayerEvents.AfterRespawn listener : ServerPlayerEvents.AFTER_RESPAWN.listeners) listener.afterRespawn(player, respawned, alive);
        return respawned;
    }
}
