// Stand-in for Minecraft 26.1: the overlay of an entity that is neither hurt nor flashing.
package net.minecraft.client.renderer.texture;

public final class OverlayTexture {
    public static final int NO_OVERLAY = 0;
}
