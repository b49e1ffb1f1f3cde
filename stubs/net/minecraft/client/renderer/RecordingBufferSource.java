// Stand-in for Minecraft 26.1: the renderer is not rebuilt, so a frame's buffers only record the render types asked for
// and each vertex given to them, moved by its pose.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector3f;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.rendertype.RenderType;

public class RecordingBufferSource implements MultiBufferSource, VertexConsumer {
    public final List<RenderType> renderTypes = new ArrayList<>();
    public final List<Vector3f> vertices = new ArrayList<>();

    @Override
    public VertexConsumer getBuffer(RenderType renderType) {
        renderTypes.add(renderType);
        return this;
    }

    @Override
    public VertexConsumer addVertex(Matrix4f pose, float x, float y, float z) {
        vertices.add(pose.transformPosition(x, y, z, new Vector3f()));
        return this;
    }

    @Override
    public VertexConsumer setColor(int red, int green, int blue, int alpha) {
        return this;
    }

    @Override
    public VertexConsumer setUv(float u, float v) {
        return this;
    }

    @Override
    public VertexConsumer setOverlay(int overlay) {
        return this;
    }

    @Override
    public VertexConsumer setLight(int light) {
        return this;
    }

    @Override
    public VertexConsumer setNormal(float x, float y, float z) {
        return this;
    }
}
