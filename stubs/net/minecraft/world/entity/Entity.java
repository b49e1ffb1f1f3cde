// Stand-in for Minecraft 26.1: an entity's identity, level, position, movement and riding.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private final UUID uuid;
    private Level level;
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private boolean onGround;
    private Pose pose = Pose.STANDING;
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    public double xOld;
    public double yOld;
    public double zOld;
    public boolean horizontalCollision;
    public int tickCount;
    public int portalCooldown;

    public Entity(Level level, UUID uuid) {
        this.level = level;
        this.uuid = uuid;
    }

    public UUID getUUID() {
        return uuid;
    }

    public Level level() {
        return level;
    }

    protected void setLevel(Level level) {
        this.level = level;
    }

    public Vec3 position() {
        return position;
    }

    public double getX() {
        return position.x;
    }

    public double getY() {
        return position.y;
    }

    public double getZ() {
        return position.z;
    }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
    }

    /** Between the position the last tick started from and the current one. */
    public Vec3 getPosition(float partialTick) {
        Vec3 old = new Vec3(xOld, yOld, zOld);
        return old.add(position.subtract(old).scale(partialTick));
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(position);
    }

    /**
     * Always 0 here, while Minecraft keeps the entity's yaw.
     */
    public float getYRot() {
        return 0;
    }

    /**
     * Always 0 here, while Minecraft keeps the pitch.
     */
    public float getXRot() {
        return 0;
    }

    public double distanceToSqr(Entity other) {
        Vec3 difference = position.subtract(other.position);
        return difference.dot(difference);
    }

    public float distanceTo(Entity other) {
        return (float) Math.sqrt(distanceToSqr(other));
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 deltaMovement) {
        this.deltaMovement = deltaMovement;
    }

    public void setDeltaMovement(double x, double y, double z) {
        setDeltaMovement(new Vec3(x, y, z));
    }

    /** The stand-in world has no collision, so the whole movement applies. */
    public void move(MoverType type, Vec3 movement) {
        position = position.add(movement);
    }

    public boolean onGround() {
        return onGround;
    }

    public void setOnGround(boolean onGround) {
        this.onGround = onGround;
    }

    // The stand-in world holds no fluids.
    public boolean isInWater() {
        return false;
    }

    public boolean isInLava() {
        return false;
    }

    public Pose getPose() {
        return pose;
    }

    public void setPose(Pose pose) {
        this.pose = pose;
    }

    public boolean isCrouching() {
        return pose == Pose.CROUCHING;
    }

    /**
     * Always true here, while Minecraft gives false once the entity is removed.
     */
    public boolean isAlive() {
        return true;
    }

    public void startRiding(Entity vehicle) {
        // Nothing is checked here, while Minecraft's startRiding can refuse and reports whether
        // the entity mounted.
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
    }

    public Entity getVehicle() {
        return vehicle;
    }

    public List<Entity> getPassengers() {
        return passengers;
    }

    public boolean isPassenger() {
        return vehicle != null;
    }

    public boolean isVehicle() {
        return !passengers.isEmpty();
    }

    public Entity getControllingPassenger() {
        // The first passenger here, while Minecraft's Entity gives null and leaves this to
        // vehicles that can be steered.
        return passengers.isEmpty() ? null : passengers.get(0);
    }

    public void playSound(SoundEvent sound, float volume, float pitch) {
        // Always the players' source here, while Minecraft asks for the entity's own sound source.
        level.playSound(null, getX(), getY(), getZ(), sound, SoundSource.PLAYERS, volume, pitch);
    }

    public void setPortalCooldown() {
        portalCooldown = 300;
    }

    public void tick() {
        xOld = getX();
        yOld = getY();
        zOld = getZ();
        tickCount++;
    }
}
