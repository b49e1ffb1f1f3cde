// Stand-in for Minecraft 26.1: health, body rotation, damage and death.
package net.minecraft.world.entity;

import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    private float health = 20;
    public float yBodyRot;
    public float yBodyRotO;

    public LivingEntity(Level level, UUID uuid) {
        super(level, uuid);
    }

    public float getHealth() {
        return health;
    }

    public float getMaxHealth() {
        // Fixed here, while Minecraft reads the max-health attribute.
        return 20;
    }

    public void setHealth(float health) {
        this.health = Math.clamp(health, 0, getMaxHealth());
    }

    @Override
    public boolean isAlive() {
        return health > 0;
    }

    // The stand-in world has no beds.
    public Direction getBedOrientation() {
        return null;
    }

    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (!isAlive()) return false;
        // The full amount is taken here, while Minecraft first applies armour, effects and the
        // hurt cooldown.
        setHealth(health - amount);
        if (!isAlive()) die(source);
        return true;
    }

    public void kill(ServerLevel level) {
        hurtServer(level, new DamageSource(), Float.MAX_VALUE);
    }

    public void die(DamageSource source) {
        for (ServerLivingEntityEvents.AfterDeath listener : ServerLivingEntityEvents.AFTER_DEATH.listeners) listener.afterDeath(this, source);
    }
}
