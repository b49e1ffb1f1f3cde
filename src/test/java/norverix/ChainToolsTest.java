/*
 * Tests what each item does when a player uses it on another player: an iron chain links the two
 * players or lengthens their chain, a golden pickaxe shortens it, and a lava bucket breaks it. Any
 * other use passes. Each test starts from the base class's fresh server, with Alice at x 0 and Bob
 * at x 3, and nobody linked yet.
 */
package norverix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

class ChainToolsTest extends ModTestBase {
    @Test
    void ironChainLinksTwoPlayersIntoOneInventoryAtTheLowestHealth() {
        // Alice has four chains and linking takes one. Both players then hold the remaining 3 in
        // one shared inventory, along with Bob's 5 wheat.
        alice.getInventory().setItem(0, new ItemStack(Items.IRON_CHAIN, 4));
        bob.getInventory().setItem(0, new ItemStack(Items.WHEAT, 5));
        // Bob is weaker than Alice, so both players should end at Bob's values of 10 health and 12
        // food.
        bob.setHealth(10);
        bob.getFoodData().setFoodLevel(12);

        assertEquals(InteractionResult.SUCCESS, alice.interactOn(bob, InteractionHand.MAIN_HAND));

        // A new chain starts at 6 meters.
        assertEquals(6.0, chain().length);
        assertEquals(List.of("Linked with Bob"), alice.chat);
        assertEquals(List.of("Linked with Alice"), bob.chat);
        for (ServerPlayer player : List.of(alice, bob)) {
            assertEquals(3, count(player, Items.IRON_CHAIN));
            assertEquals(5, count(player, Items.WHEAT));
            assertEquals(10, player.getHealth());
            assertEquals(12, player.getFoodData().getFoodLevel());
        }
    }

    @Test
    void clicksWithoutAChainToActOnPass() {
        alice.getInventory().setItem(0, new ItemStack(Items.IRON_CHAIN, 4));
        // Using a chain on oneself passes, and so does using one with the off hand. Wheat, a
        // pickaxe or a lava bucket with no chain to act on also pass.
        assertEquals(InteractionResult.PASS, alice.interactOn(alice, InteractionHand.MAIN_HAND));
        assertEquals(InteractionResult.PASS, alice.interactOn(bob, InteractionHand.OFF_HAND));
        assertEquals(InteractionResult.PASS, use(alice, Items.WHEAT, bob));
        assertEquals(InteractionResult.PASS, use(alice, Items.GOLDEN_PICKAXE, bob));
        assertEquals(InteractionResult.PASS, use(alice, Items.LAVA_BUCKET, bob));
        assertTrue(ChainManager.activeChains.isEmpty());
    }

    @Test
    void ironChainOnAPartnerExtendsUpToTenMeters() {
        link();
        // Each iron chain used on a partner adds one meter: the chain goes from 6 to 7.
        assertEquals(InteractionResult.SUCCESS, use(alice, Items.IRON_CHAIN, bob));
        assertEquals(7.0, chain().length);
        assertTrue(alice.chat.contains("Chain extended to 7.0 meters."));
        assertTrue(bob.chat.contains("Chain extended to 7.0 meters."));

        // Three more uses bring the chain to 10. The fourth returns FAIL and leaves the length at
        // 10.
        for (int i = 0; i < 3; i++) use(alice, Items.IRON_CHAIN, bob);
        assertEquals(InteractionResult.FAIL, use(alice, Items.IRON_CHAIN, bob));
        assertEquals(10.0, chain().length);
        assertEquals("Chain is already at maximum length.", alice.chat.getLast());
    }

    @Test
    void goldenPickaxeOnAPartnerShortensDownToFiveMeters() {
        link();
        // One use of the pickaxe takes the chain from 6 down to 5 meters, which is already the
        // minimum, so the next use fails.
        assertEquals(InteractionResult.SUCCESS, use(alice, Items.GOLDEN_PICKAXE, bob));
        assertEquals(5.0, chain().length);
        assertEquals("Chain shortened to 5.0 meters.", bob.chat.getLast());

        assertEquals(InteractionResult.FAIL, use(alice, Items.GOLDEN_PICKAXE, bob));
        assertEquals(5.0, chain().length);
        assertEquals("Chain is already at minimum length.", alice.chat.getLast());
    }

    @Test
    void lavaBucketBreaksTheChainAndSplitsTheSharedCopy() {
        // The wheat goes in slot 1 because use() overwrites slot 0 with the tool.
        alice.getInventory().setItem(1, new ItemStack(Items.WHEAT, 10));
        link();

        assertEquals(InteractionResult.SUCCESS, use(alice, Items.LAVA_BUCKET, bob));

        assertNull(chain());
        assertEquals("Chain broken!", alice.chat.getLast());
        assertEquals("Chain broken!", bob.chat.getLast());
        // The lava bucket is used up and leaves a single empty bucket between the two players. The
        // 10 wheat are split between them, not copied to each.
        assertEquals(0, count(alice, Items.LAVA_BUCKET) + count(bob, Items.LAVA_BUCKET));
        assertEquals(1, count(alice, Items.BUCKET) + count(bob, Items.BUCKET));
        assertEquals(10, count(alice, Items.WHEAT) + count(bob, Items.WHEAT));
    }
}
