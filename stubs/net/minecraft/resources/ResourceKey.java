// Stand-in for Minecraft 26.1: the key of a dimension.
package net.minecraft.resources;

public record ResourceKey<T>(Identifier location) {}
