// Stand-in for Minecraft 26.1: a game rule's id and default value.
package net.minecraft.world.level.gamerules;

import net.minecraft.resources.Identifier;

public record GameRule<T>(Identifier id, T defaultValue) {}
