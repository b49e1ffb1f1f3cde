// Stand-in for Minecraft 26.1: a player on the server: chat, teleports and death.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerEntityLevelChangeEvents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode();
    public final List<String> chat = new ArrayList<>();

    public ServerPlayer(ServerLevel level, UUID uuid, String name) {
        super(level, uuid, name);
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) super.level();
    }

    public void sendSystemMessage(Component message) {
        chat.add(message.getString());
    }

    public void teleportTo(ServerLevel destination, double x, double y, double z, Set<?> relatives, float yRot, float xRot, boolean resetCamera) {
        ServerLevel origin = level();
        // The relatives and both rotations are ignored here, unlike Minecraft.
        setPos(x, y, z);
        if (origin == destination) return;
        origin.entities.remove(this);
        destination.addFreshEntity(this);
        setLevel(destination);
        for (ServerEntityLevelChangeEvents.AfterPlayerChange listener : ServerEntityLevelChangeEvents.AFTER_PLAYER_CHANGE_LEVEL.listeners) {
            listener.afterChangeLevel(this, origin, destination);
        }
    }

    /** Drops the whole inventory, then tells the death listeners. */
    @Override
    public void die(DamageSource source) {
        // The keep-inventory game rule is ignored here, while in Minecraft it keeps the items.
        Inventory inventory = getInventory();
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            if (!inventory.getItem(i).isEmpty()) drop(inventory.getItem(i), true);
        }
        inventory.clearContent();
        super.die(source);
    }
}
