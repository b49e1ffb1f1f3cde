/*
 * Mirrors the server's chain links in a client-side list and, at the end of each client tick,
 * applies rope-like physics to the local player, or to every passenger of a vehicle the player
 * controls. Three network receivers keep the list current: a new link replaces any link for the
 * same pair in either order, a break removes it, and a reset empties it. Each list change is
 * queued onto the client thread, which is also where the tick handler reads the list. Each tick,
 * partners are looked up among rendered entities, and each partner yields a climb impulse, a
 * capped spring pull, or a hard distance correction on the subject's body. ticksInAir persists
 * across ticks and gates climbing.
 */
package norverix;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.phys.Vec3;

public class ClientChainManager
{
    /**
     * Changed here only inside tasks run on the client thread. The replace-on-receive logic keeps
     * at most one entry per unordered pair of players.
     */
    public static final List<ChainPayload> clientChains = new ArrayList<>();
    /**
     * Cap on the spring impulse before the airborne multiplier, so an airborne pull can reach 0.35
     * * 1.5 = 0.525 per tick.
     */
    private static final double MAX_PULL_FORCE = 0.35;
    /**
     * Velocity added per block of stretch past the tension start.
     */
    private static final double PULL_STRENGTH = 0.1;
    private static final double AIR_DAMPENING_MULT = 1.5;
    /**
     * Upper bound on the vertical velocity a climb tick can leave.
     */
    private static final double CLIMBING_SPEED = 0.05;
    /**
     * Per-axis horizontal distance to the partner within which climbing needs no wall contact.
     */
    private static final double CLIMBING_BLOCK_DISTANCE = 1.25;
    /**
     * Per-axis horizontal distance for climbing while the body is pressed against a wall.
     */
    private static final double CLIMBING_WALL_BLOCK_DISTANCE = 15.0;

    /**
     * Counts consecutive ticks the local player is off the ground and resets on landing; climbing
     * needs at least 5.
     */
    private static int ticksInAir = 0;

    public static void register()
    {
        ClientPlayNetworking.registerGlobalReceiver(ChainPayload.TYPE, (payload, context) ->
        {
            context.client().execute(() ->
            {
                // Removing the pair in both orientations first makes the new payload, with its
                // possibly new length, replace the old link instead of duplicating it.
                clientChains.removeIf(c -> (c.player1().equals(payload.player1()) && c.player2().equals(payload.player2())) || (c.player1().equals(payload.player2()) && c.player2().equals(payload.player1())));
                clientChains.add(payload);
            });
        });

        ClientPlayNetworking.registerGlobalReceiver(ChainBreakPayload.TYPE, (payload, context) ->
        {
            context.client().execute(() -> clientChains.removeIf(c -> (c.player1().equals(payload.player1()) && c.player2().equals(payload.player2())) || (c.player1().equals(payload.player2()) && c.player2().equals(payload.player1()))));
        });

        ClientPlayNetworking.registerGlobalReceiver(ChainResetPayload.TYPE, (payload, context) ->
        {
            context.client().execute(clientChains::clear);
        });

        ClientTickEvents.END_CLIENT_TICK.register(client ->
        {
            if (client.level == null || client.player == null) return;
            applyClientPhysics(client);
        });
    }

    /**
     * Picks the bodies to drive and their linked partners. Only the nearest partner above a
     * subject may be climbed toward.
     */
    private static void applyClientPhysics(Minecraft client)
    {
        LocalPlayer me = client.player;

        if (me == null) return;

        if (!me.onGround())
        {
            ticksInAir++;
        }
        else
        {
            ticksInAir = 0;
        }

        List<Entity> subjects = new ArrayList<>();
        Entity vehicle = me.getVehicle();

        if (vehicle != null)
        {
            // Only the controlling passenger's client runs physics for a vehicle, so a shared
            // vehicle is not driven by several clients at once.
            if (vehicle.getControllingPassenger() != me) return;
            subjects.addAll(vehicle.getPassengers());
        }
        else
        {
            subjects.add(me);
        }

        // Shared across all subjects, so at most one climb impulse is applied per tick even with
        // several chained passengers.
        boolean climbedThisFrame = false;

        for (Entity subject : subjects)
        {
            List<Entity> currentPartners = new ArrayList<>();

            Entity closestPartnerAbove = null;
            double closestDistSq = Double.MAX_VALUE;

            for (ChainPayload chain : clientChains)
            {
                UUID partnerUUID = null;

                if (chain.player1().equals(subject.getUUID()))
                {
                    partnerUUID = chain.player2();
                }
                else if (chain.player2().equals(subject.getUUID()))
                {
                    partnerUUID = chain.player1();
                }

                if (partnerUUID != null)
                {
                    // Partners are resolved from rendered entities only, so a partner outside
                    // render range gets no physics at all.
                    for (Entity e : client.level.entitiesForRendering())
                    {
                        if (e.getUUID().equals(partnerUUID))
                        {
                            currentPartners.add(e);

                            // Only strictly higher partners compete, ranked by squared distance,
                            // which needs no square root.
                            if (e.getY() > subject.getY())
                            {
                                double distSq = subject.distanceToSqr(e);
                                if (distSq < closestDistSq)
                                {
                                    closestDistSq = distSq;
                                    closestPartnerAbove = e;
                                }
                            }
                            break;
                        }
                    }
                }
            }

            for (Entity partner : currentPartners)
            {
                boolean isClosestAbove = (partner == closestPartnerAbove);
                boolean climbAllowed = !climbedThisFrame && isClosestAbove;

                // After any call reports a climb, later partners get canClimb false; their spring
                // and distance corrections still run.
                climbedThisFrame |= solvePhysicsForClient(subject, partner, climbAllowed);
            }
        }
    }

    /**
     * When mounted, forces act on the vehicles rather than the riders. Returns true only if a
     * climb impulse was applied.
     */
    private static boolean solvePhysicsForClient(Entity subject, Entity partner, boolean canClimb)
    {
        Entity body1 = subject.getVehicle() != null ? subject.getVehicle() : subject;
        Entity body2 = partner.getVehicle() != null ? partner.getVehicle() : partner;

        boolean climbedThisFrame = false;

        // Both are on the same vehicle, so there is no relative motion to constrain.
        if (body1 == body2) return climbedThisFrame;

        Vec3 pos1 = body1.position();
        Vec3 pos2 = body2.position();

        double currentDist = pos1.distanceTo(pos2);

        // Beyond 30 blocks the link applies no force at all.
        if (currentDist > 30.0) return false;

        // Fallback length used when no link for this pair is found in the list.
        double dynamicMax = 6.0;

        for (ChainPayload c : clientChains)
        {
            boolean isPartner = (c.player1().equals(subject.getUUID()) && c.player2().equals(partner.getUUID())) || (c.player1().equals(partner.getUUID()) && c.player2().equals(subject.getUUID()));

            if (isPartner)
            {
                dynamicMax = c.length();
                break;
            }
        }

        // A mounted subject chained to an unmounted partner gets 2 extra blocks of slack, so a
        // length of 6 becomes 8.
        if (body1.isVehicle() && !body2.isVehicle())
        {
            dynamicMax += 2.0;
        }

        // Pulling starts half a block before full length: with length 6 the spring engages past
        // 5.5. Clamped so very short links never give a negative start.
        double tensionStart = Math.max(0, dynamicMax - 0.5);
        double dx = Math.abs(body2.getX() - body1.getX());
        double dz = Math.abs(body2.getZ() - body1.getZ());

        // Checked per axis, not by radius: a partner 1 block east and 1 block north still allows
        // free climbing. Wall climbing also needs a horizontal collision on this tick.
        boolean canFreeClimb = dx < CLIMBING_BLOCK_DISTANCE && dz < CLIMBING_BLOCK_DISTANCE;
        boolean canWallClimb = dx < CLIMBING_WALL_BLOCK_DISTANCE && dz < CLIMBING_WALL_BLOCK_DISTANCE && body1.horizontalCollision;

        if (!body1.isVehicle() && // Disable climbing while mounted
                body1.getY() < body2.getY() &&
                !body1.onGround() &&
                !body1.isInWater() &&
                !body1.isInLava() &&
                body1 instanceof LocalPlayer localPlayer &&
                localPlayer.input.keyPresses.jump() &&
                localPlayer.gameMode().isSurvival() &&
                ticksInAir >= 5 &&
                canClimb &&
                (canFreeClimb || canWallClimb))
        {
            // Aims one block above the partner's position.
            Vec3 diff = body2.position().add(new Vec3(0, 1, 0)).subtract(body1.position());
            Vec3 diffNormal = diff.normalize();

            Vec3 curMovement = body1.getDeltaMovement();

            // Adds 0.09 per tick, capped at 0.05. A fall at -0.2 becomes -0.11, then -0.02, then
            // 0.05, so the fall is braked before a slow rise.
            double climbAccel = 9 * 0.01;

            double newY = curMovement.y + climbAccel;

            if (newY > CLIMBING_SPEED)
            {
                newY = CLIMBING_SPEED;
            }

            // A small nudge toward the partner each tick, added on top of the existing horizontal
            // velocity.
            double horizontalPull = 5 * 0.01;

            double newX = curMovement.x + (diffNormal.x * horizontalPull);
            double newZ = curMovement.z + (diffNormal.z * horizontalPull);

            body1.setDeltaMovement(newX, newY, newZ);

            // While climbing, the chain sound plays on ticks where tickCount is a multiple of 20.
            if (body1.tickCount % 20 == 0)
            {
                body1.playSound(SoundEvents.CHAIN_STEP, 0.5f, 1.5f);
            }

            climbedThisFrame = true;
        }
        else if (currentDist > tensionStart)
        {
            // A crouching player on foot is not pulled by the spring; a vehicle always is.
            if (body1.isVehicle() || !body1.isCrouching())
            {
                Vec3 difference = pos2.subtract(pos1);
                Vec3 direction = difference.normalize();

                // With length 6 at distance 7: stretch 1.5, force 0.15, or 0.225 in the air. At
                // distance 10: 0.45 is capped to 0.35, or 0.525 in the air.
                double stretch = currentDist - tensionStart;
                double springForce = PULL_STRENGTH * stretch;

                if (springForce > MAX_PULL_FORCE)
                {
                    springForce = MAX_PULL_FORCE;
                }

                if (!body1.onGround())
                {
                    springForce *= AIR_DAMPENING_MULT;
                }

                Vec3 currentVel = body1.getDeltaMovement();

                Vec3 newVel = currentVel.add(direction.scale(springForce));
                body1.setDeltaMovement(newVel);
            }
        }

        // This hard limit runs even after a climb or spring impulse in the same tick.
        if (currentDist > dynamicMax)
        {
            Vec3 difference = pos2.subtract(pos1);
            Vec3 direction = difference.normalize();

            // Remove any velocity pointing away from the partner
            Vec3 myVel = body1.getDeltaMovement();
            // A negative dot product means motion away from the partner. Subtracting that
            // projection keeps any sideways or toward-partner motion.
            double dot = myVel.dot(direction);

            if (dot < 0) {
                Vec3 componentToKill = direction.scale(dot);
                body1.setDeltaMovement(myVel.subtract(componentToKill));
            }

            // The target is the point on the line exactly dynamicMax from the partner, and half of
            // the gap is closed each tick. At distance 8 with max 6, the body moves 1 block toward
            // the partner.
            Vec3 targetPos = pos2.subtract(direction.scale(dynamicMax));
            Vec3 error = targetPos.subtract(pos1);

            if (body1.onGround())
            {
                // On the ground, the vertical correction is replaced by a slight downward push so
                // the correction does not lift the body.
                error = new Vec3(error.x, -0.01, error.z);
            }

            double correctionStrength = 0.5;

            Vec3 adjustment = error.scale(correctionStrength);

            // move() resolves collisions, so the correction cannot carry the body through blocks.
            body1.move(MoverType.PLAYER, adjustment);
        }

        return climbedThisFrame;
    }
}
