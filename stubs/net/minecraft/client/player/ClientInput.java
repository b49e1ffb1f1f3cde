// Stand-in for Minecraft 26.1: the keys the local player holds.
package net.minecraft.client.player;

import net.minecraft.world.entity.player.Input;

public class ClientInput {
    public Input keyPresses = new Input(false);
}
