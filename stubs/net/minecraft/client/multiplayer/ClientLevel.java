// Stand-in for Minecraft 26.1: the level the client shows.
package net.minecraft.client.multiplayer;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel() {
        // The level is fixed to the overworld in this stub, while Minecraft's client level is
        // built with the dimension key it is given.
        super(OVERWORLD);
    }

    @Override
    public boolean isClientSide() {
        return true;
    }

    public Iterable<Entity> entitiesForRendering() {
        return entities;
    }
}
