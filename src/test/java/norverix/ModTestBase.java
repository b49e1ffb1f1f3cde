/*
 * Test base that gives each test a fresh game. Before each test it starts the loader, empties the
 * client state that persists between tests, starts a server in a per-test temporary directory,
 * joins Alice at x 0 and Bob at x 3, and ticks once. The server is stopped after each test.
 * Helpers join players, tick the server then the client, use an item on a target, and count items
 * held or dropped.
 */
package norverix;

import java.io.IOException;
import java.nio.file.Path;
import java.util.UUID;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import net.fabricmc.loader.Loader;
import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Starts the mod the way the stand-in loader does, then a server on a fresh world where Alice and
 * Bob have joined, 3 blocks apart.
 */
abstract class ModTestBase {
    /**
     * A new directory for each test, reused by any restart within that test.
     */
    @TempDir
    Path world;
    MinecraftServer server;
    ServerPlayer alice;
    ServerPlayer bob;
    final Minecraft client = Minecraft.getInstance();

    @BeforeEach
    void startServer() throws Exception {
        Loader.start(true);
        // Without a level or player, the client tick below runs queued payloads against nothing
        // from the new test.
        client.level = null;
        client.player = null;
        // Runs what an earlier test left queued on the client, before its chain list is emptied.
        client.tick();
        // The list is static and would otherwise keep chains from an earlier test.
        ClientChainManager.clientChains.clear();
        server = new MinecraftServer(world);
        server.start();
        alice = join(UUID.randomUUID(), "Alice", 0);
        bob = join(UUID.randomUUID(), "Bob", 3);
        tick();
    }

    @AfterEach
    void stopServer() throws IOException {
        server.stop();
    }

    ServerPlayer join(UUID uuid, String name, double x) {
        ServerPlayer player = new ServerPlayer(server.overworld(), uuid, name);
        // The position is set before placing the player, so joining sees where the player stands,
        // for example far from a partner.
        player.setPos(x, 0, 0);
        server.getPlayerList().placeNewPlayer(player);
        return player;
    }

    /**
     * Server first, so what it sends during this tick is handled by the client in the same call.
     */
    void tick() {
        server.tick();
        client.tick();
    }

    InteractionResult use(ServerPlayer user, Item item, ServerPlayer target) {
        // This replaces whatever is in slot 0 with a single item.
        user.getInventory().setItem(0, new ItemStack(item));
        return user.interactOn(target, InteractionHand.MAIN_HAND);
    }

    void link() {
        use(alice, Items.IRON_CHAIN, bob);
    }

    PlayerChain chain() {
        // Returns null when Alice and Bob have no chain.
        return ChainManager.findChain(alice.getUUID(), bob.getUUID());
    }

    void gameRule(String name, boolean value) {
        server.getGameRules().set("norverix:" + name, value);
    }

    static int count(ServerPlayer player, Item item) {
        int count = 0;
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            // Adds up matching stacks in every slot of the container, not just the main slots.
            if (player.getInventory().getItem(i).is(item)) count += player.getInventory().getItem(i).getCount();
        }
        return count;
    }

    int dropped(Item item) {
        // Only item entities in the overworld are counted.
        return server.overworld().entities.stream().filter(e -> e instanceof ItemEntity drop && drop.getItem().is(item))
                .mapToInt(e -> ((ItemEntity) e).getItem().getCount()).sum();
    }
}
