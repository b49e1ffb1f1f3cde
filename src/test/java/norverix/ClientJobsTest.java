/*
 * Tests the client side of chains: how the chain list follows what the server sends, the pull
 * toward a partner, climbing, pulling a ridden vehicle, and drawing. Before each test the client
 * gets a fresh level with Alice as the local player, on the ground and in first person, and Bob at
 * x 3. The server links the two players, and one tick brings the chain to the client.
 */
package norverix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.CameraType;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RecordingBufferSource;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;

/**
 * The client plays as Alice, with Bob placed in its level; the chains come from the server.
 */
class ClientJobsTest extends ModTestBase {
    LocalPlayer me;
    Player partner;

    @BeforeEach
    void playAsAlice() {
        // A new level for each test, so no entity from an earlier test stays in it.
        client.level = new ClientLevel();
        me = new LocalPlayer(client.level, alice.getUUID(), "Alice");
        partner = new Player(client.level, bob.getUUID(), "Bob");
        partner.setPos(3, 0, 0);
        // The player starts on the ground, so the ground strength of the pull applies unless a
        // test lifts the player.
        me.setOnGround(true);
        client.player = me;
        client.level.addFreshEntity(me);
        client.level.addFreshEntity(partner);
        client.options.setCameraType(CameraType.FIRST_PERSON);
        // The link happens on the server; the tick after it delivers the chain to the client list.
        link();
        tick();
    }

    /**
     * Clearing the velocity first means the returned x velocity is only what one tick of pull
     * added.
     */
    double pullAfterTick(double partnerX) {
        partner.setPos(partnerX, 0, 0);
        me.setDeltaMovement(0, 0, 0);
        tick();
        return me.getDeltaMovement().x;
    }

    @Test
    void syncReplacesTheEntryOfAPairInEitherOrderBreakRemovesItAndResetClears() {
        assertEquals(List.of(new ChainPayload(alice.getUUID(), bob.getUUID(), 6.0)), ClientChainManager.clientChains);
        // Bob extending the chain replaces the entry for the same pair. The new entry is stored in
        // Bob-then-Alice order with length 7.
        use(bob, Items.IRON_CHAIN, alice);
        tick();
        assertEquals(List.of(new ChainPayload(bob.getUUID(), alice.getUUID(), 7.0)), ClientChainManager.clientChains);
        use(bob, Items.LAVA_BUCKET, alice);
        tick();
        assertTrue(ClientChainManager.clientChains.isEmpty());

        link();
        // A reset sent on its own clears the list, even though the fresh link had just added an
        // entry.
        ServerPlayNetworking.send(alice, new ChainResetPayload());
        tick();
        assertTrue(ClientChainManager.clientChains.isEmpty());
    }

    @Test
    void aPartnerPastTheLengthLessHalfABlockPullsTheLocalPlayer() {
        // The chain is 6 long, so the pull starts at 5.5. A partner at 5.8 is 0.3 past that, and
        // 0.3 times 0.1 gives 0.03.
        assertEquals(0.03, pullAfterTick(5.8), 1e-9);
    }

    @Test
    void thePullIsCappedStrongerInTheAirAndHeldByCrouching() {
        // At 5.4 the partner is short of 5.5, so there is no pull.
        assertEquals(0.0, pullAfterTick(5.4), 1e-9);
        me.setPose(Pose.CROUCHING);
        assertEquals(0.0, pullAfterTick(5.9), 1e-9);
        me.setPose(Pose.STANDING);
        me.setOnGround(false);
        // In the air a partner at 5.9 gives 0.06, one and a half times the 0.04 the ground rate
        // would give.
        assertEquals(0.06, pullAfterTick(5.9), 1e-9);
        me.setPos(0, 0, 0);
        // At 9.9 the partner is 4.4 past 5.5, which uncapped in the air would give 0.66. The
        // result is only 0.525, so a cap applies.
        assertEquals(0.525, pullAfterTick(9.9), 1e-9);
    }

    @Test
    void pastTheLengthThePlayerIsMovedHalfwayBackAndStopsMovingAway() {
        // The partner is 2 blocks past the 6-block length while the player moves away at -1. The
        // player is moved 1 block back to x 1, and the velocity away is zeroed.
        partner.setPos(8, 0, 0);
        me.setDeltaMovement(-1, 0, 0);
        tick();
        assertEquals(1.0, me.getX(), 1e-9);
        assertEquals(-0.005, me.getY(), 1e-9);
        assertEquals(0.0, me.getDeltaMovement().x, 1e-9);
    }

    @Test
    void jumpingInTheAirBelowAPartnerClimbsAfterFiveTicks() {
        // Bob is 3 blocks up and Alice is jumping in the air. Four ticks give no climb, and the
        // fifth gives 0.05 upward.
        partner.setPos(0.5, 3, 0);
        me.setOnGround(false);
        me.input.keyPresses = new Input(true);
        for (int i = 0; i < 4; i++) tick();
        assertEquals(0.0, me.getDeltaMovement().y);
        tick();
        assertEquals(0.05, me.getDeltaMovement().y, 1e-9);
    }

    @Test
    void theSteeringPassengerHasItsVehiclePulledWithTwoBlocksMoreSlack() {
        Entity vehicle = new Entity(client.level, UUID.randomUUID());
        vehicle.setOnGround(true);
        client.level.addFreshEntity(vehicle);
        me.startRiding(vehicle);
        // With 2 blocks more slack the length is 8, so the pull starts at 7.5. A partner at 8 is
        // 0.5 past that, and 0.5 times 0.1 gives 0.05 on the vehicle. The rider itself gets
        // nothing.
        partner.setPos(8, 0, 0);
        tick();
        assertEquals(0.05, vehicle.getDeltaMovement().x, 1e-9);
        assertEquals(0.0, me.getDeltaMovement().x);
    }

    @Test
    void aFrameDrawsTheSpanAndARingAtEachWaistButTheLocalOneInFirstPerson() {
        RecordingBufferSource firstPerson = client.renderFrame();
        client.options.setCameraType(CameraType.THIRD_PERSON_BACK);
        RecordingBufferSource thirdPerson = client.renderFrame();

        Identifier texture = Identifier.fromNamespaceAndPath("together-forever", "textures/entity/chain_link.png");
        // Everything drawn uses one render type, cutout with the chain link texture.
        assertEquals(List.of(new RenderType("entity_cutout", texture)), firstPerson.renderTypes);
        // Switching to third person adds 14 quads, the ring at the local player's waist.
        assertEquals(14 * 4, thirdPerson.vertices.size() - firstPerson.vertices.size());
        // First person still draws more than two rings' worth: the span plus the partner's ring.
        assertTrue(firstPerson.vertices.size() > 14 * 4 * 2);
    }

    @Test
    void aPartnerNotLoadedNeitherPullsNorIsDrawn() {
        // Bob is removed from the client level and placed 9 blocks away, where he would otherwise
        // pull and be drawn.
        client.level.entities.remove(partner);
        partner.setPos(9, 0, 0);
        tick();
        assertEquals(0.0, me.getDeltaMovement().x);
        assertEquals(0, client.renderFrame().vertices.size());
    }
}
