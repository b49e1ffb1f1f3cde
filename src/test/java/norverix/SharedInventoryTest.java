/*
 * Tests the shared inventory of a linked pair: copying gains and losses, adding up tool damage,
 * leaving a tool alone while it breaks a block, and splitting or merging when share_inventory is
 * switched. Before each test Alice and Bob are linked, and one tick makes their inventories one
 * shared copy.
 */
package norverix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

class SharedInventoryTest extends ModTestBase {
    @BeforeEach
    void linkAliceAndBob() {
        link();
        tick();
    }

    ItemStack slot(ServerPlayer player, int slot) {
        return player.getInventory().getItem(slot);
    }

    /**
     * Only Alice gets the pickaxe; the tick copies it to Bob.
     */
    void givePickaxes(int slot) {
        alice.getInventory().setItem(slot, new ItemStack(Items.GOLDEN_PICKAXE));
        tick();
    }

    @Test
    void whatOneMemberGainsOrLosesAllDoAfterATick() {
        alice.getInventory().add(new ItemStack(Items.WHEAT, 5));
        tick();
        assertEquals(5, count(bob, Items.WHEAT));

        // A loss by Bob reaches Alice in the same way.
        bob.getInventory().clearContent();
        tick();
        assertEquals(0, count(alice, Items.WHEAT));
    }

    @Test
    void toolDamageOfOneTickAddsUpSmallRepairsAreIgnoredAndAWornToolBreaks() {
        givePickaxes(5);
        // In one tick Alice's pickaxe takes 3 damage and Bob's takes 2, so both end at 3 plus 2,
        // which is 5.
        slot(alice, 5).setDamageValue(3);
        slot(bob, 5).setDamageValue(2);
        tick();
        assertEquals(5, slot(alice, 5).getDamageValue());
        assertEquals(5, slot(bob, 5).getDamageValue());

        // Lowering Alice's damage from 5 to 1 is a repair, and it is ignored: both stay at 5.
        slot(alice, 5).setDamageValue(1);
        tick();
        assertEquals(5, slot(alice, 5).getDamageValue());

        // Damage of 32 on Bob's copy breaks the pickaxe in both slots.
        slot(bob, 5).setDamageValue(32);
        tick();
        assertTrue(slot(alice, 5).isEmpty());
        assertTrue(slot(bob, 5).isEmpty());
    }

    @Test
    void theHeldToolOfAMemberBreakingABlockIsLeftAlone() {
        givePickaxes(0);
        // While Bob is breaking a block, Alice's damage of 3 is not copied to the pickaxe Bob
        // holds.
        bob.gameMode.handleBlockBreakAction(new BlockPos(0, 0, 1), true);
        slot(alice, 0).setDamageValue(3);
        tick();
        assertEquals(0, slot(bob, 0).getDamageValue());

        // Once Bob stops breaking, the next tick copies the 3 damage.
        bob.gameMode.handleBlockBreakAction(new BlockPos(0, 0, 1), false);
        tick();
        assertEquals(3, slot(bob, 0).getDamageValue());
    }

    @Test
    void turningShareInventoryOffSplitsTheSharedCopy() {
        alice.getInventory().add(new ItemStack(Items.WHEAT, 10));
        alice.getInventory().add(new ItemStack(Items.GOLDEN_PICKAXE));
        tick();

        gameRule("share_inventory", false);
        tick();
        // The split keeps the totals: 10 wheat and one pickaxe across both players, not a copy for
        // each.
        assertEquals(10, count(alice, Items.WHEAT) + count(bob, Items.WHEAT));
        assertEquals(1, count(alice, Items.GOLDEN_PICKAXE) + count(bob, Items.GOLDEN_PICKAXE));
    }

    @Test
    void turningShareInventoryOnMergesAndDropsWhatDoesNotFit() {
        gameRule("share_inventory", false);
        tick();
        // Alice's 41 slots are all full of lava buckets and Bob has one wheat, so after merging
        // one of the 42 items must drop.
        for (int i = 0; i < 41; i++) alice.getInventory().setItem(i, new ItemStack(Items.LAVA_BUCKET));
        bob.getInventory().add(new ItemStack(Items.WHEAT));

        gameRule("share_inventory", true);
        tick();
        // After merging, every slot matches between the two players.
        for (int i = 0; i < 41; i++) assertTrue(ItemStack.matches(slot(alice, i), slot(bob, i)));
        // Whichever inventory the merge starts from, what finds no main slot is dropped and nothing is lost.
        assertEquals(42, dropped(Items.WHEAT) + dropped(Items.LAVA_BUCKET) + count(alice, Items.LAVA_BUCKET) + count(alice, Items.WHEAT));
    }
}
