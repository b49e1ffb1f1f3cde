// Stand-in for Fabric API: fired during a frame once the solid geometry is drawn.
package net.fabricmc.fabric.api.client.rendering.v1.level;

import com.mojang.blaze3d.vertex.PoseStack;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.renderer.MultiBufferSource;

public final class LevelRenderEvents {
    public static final Event<AfterSolidFeatures> AFTER_SOLID_FEATURES = new Event<>();

    public record Context(PoseStack poseStack, MultiBufferSource bufferSource) {}

    public interface AfterSolidFeatures {
        void afterSolidFeatures(Context context);
    }
}
