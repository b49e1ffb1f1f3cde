// Stand-in for Minecraft 26.1: the sounds the mod plays.
package net.minecraft.sounds;

public final class SoundEvents {
    public static final SoundEvent CHAIN_PLACE = new SoundEvent("block.chain.place");
    public static final SoundEvent CHAIN_STEP = new SoundEvent("block.chain.step");
    public static final SoundEvent GRINDSTONE_USE = new SoundEvent("block.grindstone.use");
    public static final SoundEvent LAVA_EXTINGUISH = new SoundEvent("block.lava.extinguish");
}
