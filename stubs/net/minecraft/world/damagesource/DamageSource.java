// Stand-in for Minecraft 26.1: the cause of damage; the stand-in tells no causes apart.
package net.minecraft.world.damagesource;

public class DamageSource {}
