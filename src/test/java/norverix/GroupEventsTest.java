/*
 * Tests server-side events for linked groups: sharing health and food, dying together, respawning
 * next to a partner, following across dimensions, joining, saving chains, harvesting crops, and
 * the three game rules. restart() stops the server and starts a new one on the same world
 * directory, so only what the world saved carries over. clientPlaysAs gives the client a fresh
 * level whose local player has the given player's UUID, so the chain list can be checked from that
 * player's side.
 */
package norverix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.gamerules.GameRules;

class GroupEventsTest extends ModTestBase {
    void restart() throws IOException {
        server.stop();
        server = new MinecraftServer(world);
        server.start();
    }

    void clientPlaysAs(ServerPlayer player) {
        client.level = new ClientLevel();
        client.player = new LocalPlayer(client.level, player.getUUID(), "client");
    }

    @Test
    void healthAndFoodChangesOfOneMemberReachTheGroupOnlyWithShareVitality() {
        // Linking and then ticking records each member's health and food, so later changes are
        // measured from there.
        link();
        tick();
        // Alice drops from 20 to 15 and Bob's food drops to 14. After one tick each member has the
        // other's change.
        alice.hurtServer(server.overworld(), new DamageSource(), 5);
        bob.getFoodData().setFoodLevel(14);
        tick();
        assertEquals(15, bob.getHealth());
        assertEquals(14, alice.getFoodData().getFoodLevel());

        // With share_vitality off, Alice's next 5 damage leaves her at 10 while Bob stays at 15.
        gameRule("share_vitality", false);
        alice.hurtServer(server.overworld(), new DamageSource(), 5);
        tick();
        assertEquals(10, alice.getHealth());
        assertEquals(15, bob.getHealth());
    }

    @Test
    void whenOneMemberDiesTheOthersDieWithoutDroppingTheSharedCopyTwice() {
        gameRule("respawn_together", false);
        clientPlaysAs(bob);
        alice.getInventory().setItem(1, new ItemStack(Items.WHEAT, 3));
        link();
        tick();

        // Alice's death kills Bob on the next tick and ends the chain, on the server and in Bob's
        // client list.
        alice.kill(server.overworld());
        tick();
        assertFalse(bob.isAlive());
        assertEquals("Fate is shared. You died because your partner died.", bob.chat.getLast());
        // The shared 3 wheat drop once, not once for each dead member.
        assertEquals(3, dropped(Items.WHEAT));
        assertNull(chain());
        assertTrue(ClientChainManager.clientChains.isEmpty());
    }

    @Test
    void deathWithSharedInventoryButNotVitalityLeavesTheItemsWithTheLiving() {
        // With share_vitality off, Alice's death does not touch Bob. The shared wheat stays with
        // him instead of dropping, and the chain remains.
        gameRule("share_vitality", false);
        alice.getInventory().setItem(1, new ItemStack(Items.WHEAT, 3));
        link();
        tick();

        alice.kill(server.overworld());
        assertTrue(bob.isAlive());
        assertEquals(0, dropped(Items.WHEAT));
        assertEquals(3, count(bob, Items.WHEAT));
        assertNotNull(chain());
    }

    @Test
    void aRespawnedMemberIsMovedToItsPartnerWithItsInventoryAndChains() {
        gameRule("share_vitality", false);
        link();
        bob.getInventory().setItem(1, new ItemStack(Items.WHEAT, 3));
        // Bob is moved away so the respawn position shows where the respawned player was placed.
        bob.setPos(20, 5, 0);
        tick();
        alice.kill(server.overworld());
        clientPlaysAs(alice);

        ServerPlayer respawned = server.getPlayerList().respawn(alice, false);
        tick();
        // The respawned player appears at Bob's position and keeps the shared wheat. The client,
        // playing as Alice, receives the chain again.
        assertEquals(List.of(20.0, 5.0, 0.0), List.of(respawned.getX(), respawned.getY(), respawned.getZ()));
        assertEquals(3, count(respawned, Items.WHEAT));
        assertEquals("Respawned with your partner.", respawned.chat.getLast());
        assertEquals(1, ClientChainManager.clientChains.size());
    }

    @Test
    void membersInOtherDimensionsFollowATraveller() {
        link();
        ServerLevel nether = server.getLevel(Level.NETHER);
        // Bob goes into the same level and to the same coordinates as Alice.
        alice.teleportTo(nether, 8, 70, -8, Set.of(), 0, 0, true);
        assertSame(nether, bob.level());
        assertEquals(List.of(8.0, 70.0, -8.0), List.of(bob.getX(), bob.getY(), bob.getZ()));
    }

    @Test
    void aMemberJoiningFarFromItsPartnerIsBroughtToItAndGetsEveryChain() throws IOException {
        link();
        // After the restart, Alice joins at x 0 and then Bob joins 100 blocks away. Bob is brought
        // to x 0.
        restart();
        ServerPlayer aliceAgain = join(alice.getUUID(), "Alice", 0);
        tick();
        clientPlaysAs(bob);
        ServerPlayer bobAgain = join(bob.getUUID(), "Bob", 100);
        tick();

        assertEquals(0, bobAgain.getX());
        // The first two characters of each message are left out of the comparison.
        assertEquals("Teleported to your chained partner.", bobAgain.chat.getLast().substring(2));
        assertEquals("Your chained partner logged in and was teleported to you.", aliceAgain.chat.getLast().substring(2));
        // Bob's client gets the chain with its saved order and length.
        assertEquals(List.of(new ChainPayload(alice.getUUID(), bob.getUUID(), 6.0)), ClientChainManager.clientChains);
    }

    @Test
    void chainsSurviveAServerRestart() throws IOException {
        link();
        // The chain is extended to 7 before the restart, so the saved length and not the default
        // is what comes back.
        use(alice, Items.IRON_CHAIN, bob);
        restart();
        assertEquals(7.0, chain().length);
        assertEquals(1, ChainManager.activeChains.size());

        // Once saved, a changed length must mark the state dirty itself to be written again.
        use(join(alice.getUUID(), "Alice", 0), Items.IRON_CHAIN, join(bob.getUUID(), "Bob", 3));
        restart();
        assertEquals(8.0, chain().length);
        // The pickaxe brings the saved 8 down to 7, and that change also survives a restart.
        use(join(alice.getUUID(), "Alice", 0), Items.GOLDEN_PICKAXE, join(bob.getUUID(), "Bob", 3));
        restart();
        assertEquals(7.0, chain().length);
    }

    @Test
    void ripeCropsBetweenMovingPartnersAreHarvestedAndReplanted() {
        link();
        ServerLevel level = server.overworld();
        // Ripe wheat at x 1 and unripe wheat at x 2 lie between Alice at x 0 and Bob at x 3.
        level.setBlock(new BlockPos(1, 0, 0), Blocks.WHEAT.getStateForAge(7), 3);
        level.setBlock(new BlockPos(2, 0, 0), Blocks.WHEAT.getStateForAge(3), 3);
        // Alice moves 0.02 in z on each of five ticks, so the partners are moving while the span
        // lies over the crops.
        for (int i = 1; i <= 5; i++) {
            alice.setPos(0, 0, i * 0.02);
            tick();
        }
        // The ripe crop is replanted at age 0 and drops one wheat. The unripe crop is left alone.
        assertEquals(Blocks.WHEAT.getStateForAge(0), level.getBlockState(new BlockPos(1, 0, 0)));
        assertEquals(Blocks.WHEAT.getStateForAge(3), level.getBlockState(new BlockPos(2, 0, 0)));
        assertEquals(1, dropped(Items.WHEAT));

        // Partners in the nether harvest there, not at the same coordinates in the overworld.
        ServerLevel nether = server.getLevel(Level.NETHER);
        alice.teleportTo(nether, 0, 0, 0, Set.of(), 0, 0, true);
        // Bob followed Alice to 0, 0, 0 in the nether, so he is moved back to x 3 to span the crop
        // again.
        bob.setPos(3, 0, 0);
        level.setBlock(new BlockPos(1, 0, 0), Blocks.WHEAT.getStateForAge(7), 3);
        nether.setBlock(new BlockPos(1, 0, 0), Blocks.WHEAT.getStateForAge(7), 3);
        for (int i = 1; i <= 5; i++) {
            alice.setPos(0, 0, i * 0.02);
            tick();
        }
        assertEquals(Blocks.WHEAT.getStateForAge(7), level.getBlockState(new BlockPos(1, 0, 0)));
        assertEquals(Blocks.WHEAT.getStateForAge(0), nether.getBlockState(new BlockPos(1, 0, 0)));
    }

    @Test
    void theThreeRulesAreOnByDefaultAndShareInventoryOffKeepsInventoriesApart() {
        for (String name : List.of("share_inventory", "share_vitality", "respawn_together")) {
            // The rules are registered in the norverix namespace, which is also the prefix
            // gameRule() adds.
            assertEquals(true, server.getGameRules().get(GameRules.REGISTERED.get(Identifier.fromNamespaceAndPath("norverix", name))));
        }
        gameRule("share_inventory", false);
        bob.getInventory().add(new ItemStack(Items.WHEAT, 5));
        link();
        tick();
        // With share_inventory off, linking does not copy Bob's wheat to Alice.
        assertEquals(0, count(alice, Items.WHEAT));
    }
}
