/*
 * Runs one scripted session of the mod and prints what it produced. The loader starts first, then
 * a server on a temporary world with Alice and Bob 3 blocks apart, and a client level where Alice
 * is the local player and Bob stands at the same spot. Alice uses an iron chain on Bob. Three
 * rounds of a server tick followed by a client tick let what the server sent reach the client's
 * chain list. The output is each player's chat, every client chain by name, and the quad count of
 * one rendered frame.
 */
package norverix.example;

import java.nio.file.Files;
import java.util.UUID;

import net.fabricmc.loader.Loader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import norverix.ChainPayload;
import norverix.ClientChainManager;

/**
 * Starts the mod in the stand-in host: a server and a client playing as Alice, who links Bob
 * with an iron chain. Prints what both players were told, the client's chain list and how many
 * quads one frame drew.
 */
public class Example {
    public static void main(String[] args) throws Exception {
        Loader.start(true);
        MinecraftServer server = new MinecraftServer(Files.createTempDirectory("together-forever-world"));
        server.start();

        ServerPlayer alice = new ServerPlayer(server.overworld(), UUID.randomUUID(), "Alice");
        ServerPlayer bob = new ServerPlayer(server.overworld(), UUID.randomUUID(), "Bob");
        // Bob stands at x 3 on the server and on the client, so the two sides agree on the
        // distance between the players.
        bob.setPos(3, 0, 0);

        Minecraft client = Minecraft.getInstance();
        client.level = new ClientLevel();
        client.player = new LocalPlayer(client.level, alice.getUUID(), "Alice");
        Player bobOnClient = new Player(client.level, bob.getUUID(), "Bob");
        bobOnClient.setPos(3, 0, 0);
        client.level.addFreshEntity(client.player);
        client.level.addFreshEntity(bobOnClient);

        server.getPlayerList().placeNewPlayer(alice);
        server.getPlayerList().placeNewPlayer(bob);
        // The stack holds four chains and linking uses one of them.
        alice.getInventory().setItem(0, new ItemStack(Items.IRON_CHAIN, 4));
        alice.interactOn(bob, InteractionHand.MAIN_HAND);
        // The server ticks before the client in each round, so the client handles in the same
        // round what the server queued.
        for (int i = 0; i < 3; i++) {
            server.tick();
            client.tick();
        }

        alice.chat.forEach(line -> System.out.println("Alice's chat: " + line));
        bob.chat.forEach(line -> System.out.println("Bob's chat: " + line));
        for (ChainPayload chain : ClientChainManager.clientChains) {
            String name1 = client.level.getPlayerByUUID(chain.player1()).getName().getString();
            String name2 = client.level.getPlayerByUUID(chain.player2()).getName().getString();
            System.out.println("Client chain: " + name1 + " - " + name2 + ", length " + chain.length());
        }
        // Each quad has four vertices, so dividing the vertex count by 4 gives quads; 56 vertices
        // would print 14.
        System.out.println("Quads drawn in one frame: " + client.renderFrame().vertices.size() / 4);
        server.stop();
    }
}
