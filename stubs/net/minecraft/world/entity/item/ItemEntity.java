// Stand-in for Minecraft 26.1: an item lying in the world.
package net.minecraft.world.entity.item;

import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ItemEntity extends Entity {
    private final ItemStack item;
    /**
     * The delay and the thrower are only stored here, while Minecraft's item entity counts the
     * delay down and checks it before a player can pick the item up.
     */
    private int pickupDelay = 40;
    private UUID thrower;

    public ItemEntity(Level level, Vec3 position, ItemStack item) {
        super(level, UUID.randomUUID());
        setPos(position.x, position.y, position.z);
        this.item = item;
    }

    public ItemStack getItem() {
        return item;
    }

    public void setNoPickUpDelay() {
        pickupDelay = 0;
    }

    public void setThrower(Entity thrower) {
        this.thrower = thrower.getUUID();
    }
}
