/*
 * Client entry point that draws every synced chain each frame after solid geometry. For each chain
 * whose two players are loaded, it finds a waist point on each player. It then draws a sagging,
 * swaying curve of alternating flat link quads between the two points, followed by a ring of links
 * around each waist. The local player's ring is hidden in first person. All positions are made
 * camera-relative before drawing, and light is sampled at each player's block.
 */
package norverix;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public class ChainRenderPipeline implements ClientModInitializer {

    private static final Identifier CHAIN_TEXTURE = Identifier.tryParse("together-forever:textures/entity/chain_link.png");

    @Override
    public void onInitializeClient() {
        // The client's only start, so the chain receivers and the physics tick are registered here.
        ClientChainManager.register();
        LevelRenderEvents.AFTER_SOLID_FEATURES.register(context -> {
            // The partial tick interpolates positions between game ticks so the chain moves
            // smoothly at frame rate.
            float partialTick = Minecraft.getInstance().getDeltaTracker().getGameTimeDeltaPartialTick(true);
            
            render(context.poseStack(), partialTick, context.bufferSource());
        });
    }

    private void render(PoseStack poseStack, float tickDelta, MultiBufferSource bufferSource) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.player == null || ClientChainManager.clientChains.isEmpty()) {
            return;
        }

        // One buffer is fetched per frame and shared by every link; the cutout render type drops
        // fully transparent texels of the link texture.
        VertexConsumer consumer = bufferSource.getBuffer(RenderTypes.entityCutout(CHAIN_TEXTURE));

        Vec3 cameraPos = mc.gameRenderer.getMainCamera().position();
        
        boolean isFirstPerson = mc.options.getCameraType().isFirstPerson();

        for (ChainPayload chain : ClientChainManager.clientChains) {
            
            Player p1 = mc.level.getPlayerByUUID(chain.player1());
            Player p2 = mc.level.getPlayerByUUID(chain.player2());

            if (p1 == null || p2 == null) continue;

            // Keep the local player as p1 so the chain starts at the viewer
            if (p2 == mc.player) {
                Player temp = p1;
                p1 = p2;
                p2 = temp;
            }

            Vec3 pos1 = getWaistPos(p1, tickDelta);
            Vec3 pos2 = getWaistPos(p2, tickDelta);

            // light2 is used only for p2's waist ring; the span between the players is lit with
            // light1.
            int light1 = getLight(p1);
            int light2 = getLight(p2);

            double maxLength = chain.length();

            renderSaggingChain(poseStack, consumer, pos1, pos2, cameraPos, light1, maxLength, tickDelta);

            boolean hideP1 = (p1 == mc.player && isFirstPerson);
            if (!hideP1) {
                renderWaistChain(poseStack, consumer, p1, pos1, cameraPos, tickDelta, light1);
            }
            
            boolean hideP2 = (p2 == mc.player && isFirstPerson);
            if (!hideP2) {
                renderWaistChain(poseStack, consumer, p2, pos2, cameraPos, tickDelta, light2);
            }
        }
    }

    private void renderSaggingChain(PoseStack poseStack, VertexConsumer consumer, Vec3 start, Vec3 end, Vec3 cameraPos, int light, double maxChainLength, float tickDelta) {
        

        
        // Sag is 0.4 of the slack, capped at 1.7 blocks. With length 6 and distance 2, slack 4
        // gives 1.6; with slack 5, the raw 2.0 is capped to 1.7. A taut chain (distance at or
        // above length) gets no sag and no sway.
        double sagMultiplier = 0.4; 
        double currentDist = start.distanceTo(end);
        double slack = Math.max(0, maxChainLength - currentDist);
        
       
        double sag = 0;
        if (slack > 0) {
            double rawSag = slack * sagMultiplier; 
            
            
            double maxAllowedSag = 1.7; 
            sag = Math.min(rawSag, maxAllowedSag);
        }

        double swayX = 0;
        double swayZ = 0;

        if (slack > 0) {
            // Sway reaches full strength at 3 blocks of slack and is at most 0.05 blocks. The X
            // and Z waves use different frequencies (0.1 and 0.08 per tick), so the motion is not
            // a plain circle.
            double swayIntensity = Math.min(1.0, slack / 3.0); 
            
            Minecraft mc = Minecraft.getInstance();
            double time = (mc.level != null) ? (mc.level.getGameTime() + tickDelta) : 0;
            
            double swaySpeed = 0.1;
            double maxSway = 0.05; 

            swayX = Math.sin(time * swaySpeed) * maxSway * swayIntensity;
            swayZ = Math.cos(time * swaySpeed * 0.8) * maxSway * swayIntensity; 
        }

        // Control point of the quadratic Bezier curve the links follow
        Vec3 mid = new Vec3(
            ((start.x + end.x) / 2.0) + swayX,
            ((start.y + end.y) / 2.0) - sag,
            ((start.z + end.z) / 2.0) + swayZ
        );
        
        float scale = 1.0f;
        float halfWidth = 0.1f * scale;
        float linkLength = 0.2f * scale; 
        float overlapPercentage = 0.39f; 
        // Each step is 0.2 × 0.61 ≈ 0.122 blocks, shorter than the 0.2-block link, so consecutive
        // links overlap by 39%; the floor of 0.01 keeps the loop from stalling.
        float stepSize = linkLength * (1.0f - overlapPercentage);
        if (stepSize <= 0.01f) stepSize = 0.01f;

        // These are (mid − start) and (end − mid), the two terms of the curve's derivative B'(t) =
        // 2(1−t)(mid−start) + 2t(end−mid).
        double cxA = mid.x - start.x;
        double cyA = mid.y - start.y;
        double czA = mid.z - start.z;

        double bxC = end.x - mid.x;
        double byC = end.y - mid.y;
        double bzC = end.z - mid.z;

        double t = 0;
        int linkIndex = 0;
        Vec3 currentPos = start;

        while (t < 1.0) {
            // Advance t by the curve's derivative so links are spaced evenly along its length
            double tInvert = 1.0 - t;
            double dx = 2.0 * tInvert * cxA + 2.0 * t * bxC;
            double dy = 2.0 * tInvert * cyA + 2.0 * t * byC;
            double dz = 2.0 * tInvert * czA + 2.0 * t * bzC;
            double speed = Math.sqrt(dx * dx + dy * dy + dz * dz);
            // For a straight 4-block chain, |B'| is 4 everywhere, so t grows by about 0.0305 per
            // link, giving 33 links. The clamp makes the last link end exactly at end.
            double nextT = t + (stepSize / speed);
            if (nextT >= 1.0) nextT = 1.0;

            double u = 1.0 - nextT;
            double nx = u * u * start.x + 2.0 * u * nextT * mid.x + nextT * nextT * end.x;
            double ny = u * u * start.y + 2.0 * u * nextT * mid.y + nextT * nextT * end.y;
            double nz = u * u * start.z + 2.0 * u * nextT * mid.z + nextT * nextT * end.z;

            Vec3 nextPos = new Vec3(nx, ny, nz);
            Vec3 diff = nextPos.subtract(currentPos);
            double segmentLen = diff.length();
            // When start equals end and there is no sag, speed is 0, nextT becomes 1 and the
            // segment is empty; breaking here avoids normalising a zero vector.
            if (segmentLen < 0.001) break;
            Vec3 direction = diff.normalize();
            // Yaw about Y and pitch about X turn local +Z to point along the segment from
            // currentPos to nextPos.
            double yaw = Math.atan2(direction.x, direction.z);
            double pitch = Math.asin(-direction.y);

            poseStack.pushPose();
            poseStack.translate(currentPos.x - cameraPos.x, currentPos.y - cameraPos.y, currentPos.z - cameraPos.z);
            poseStack.mulPose(Axis.YP.rotation((float) yaw));
            poseStack.mulPose(Axis.XP.rotation((float) pitch));
            // Alternating rolls of 70° and 160° are 90° apart, so neighbouring links sit crosswise
            // like interlocked rings.
            if (linkIndex % 2 != 0) {
                poseStack.mulPose(Axis.ZP.rotationDegrees(160f));
            } else {
                poseStack.mulPose(Axis.ZP.rotationDegrees(70f));
            }
            
            Matrix4f pose = poseStack.last().pose();
            Matrix3f normal = poseStack.last().normal();

            // The quad lies in the local XZ plane, 0.2 wide and extending linkLength forward from
            // currentPos, which is past the next link's start.
            drawQuad(consumer, pose, normal, -halfWidth, 0, 0, halfWidth, 0, linkLength, 1.0f, light);

            poseStack.popPose();

            currentPos = nextPos;
            t = nextT;
            linkIndex++;
        }
    }


    /**
     * Corners go (x1,z1), (x1,z2), (x2,z2), (x2,z1), with u running 0 to 1 across the width and v
     * running 0 to vMax along the length.
     */
    private void drawQuad(VertexConsumer consumer, Matrix4f pose, Matrix3f normal, float x1, float y1, float z1, float x2, float y2, float z2, float vMax, int light) {
        addVertex(consumer, pose, normal, x1, y1, z1, 0.0f, 0.0f, light);
        addVertex(consumer, pose, normal, x1, y1, z2, 0.0f, vMax, light);
        addVertex(consumer, pose, normal, x2, y2, z2, 1.0f, vMax, light);
        addVertex(consumer, pose, normal, x2, y2, z1, 1.0f, 0.0f, light);
    }

    private void addVertex(VertexConsumer consumer, Matrix4f pose, Matrix3f normalMatrix, float x, float y, float z, float u, float v, int light) {
        // Every quad lies in its local XZ plane, so the normal is local +Y carried through the
        // pose's normal matrix.
        Vector3f normalVec = new Vector3f(0, 1, 0);
        normalVec.mul(normalMatrix); 

        consumer.addVertex(pose, x, y, z)
            .setColor(255, 255, 255, 255)
            .setUv(u, v) 
            .setOverlay(OverlayTexture.NO_OVERLAY)
            .setLight(light)
            .setNormal(normalVec.x(), normalVec.y(), normalVec.z());
    }

    private Vec3 getWaistPos(Player player, float tickDelta) {
        Vec3 pos = player.getPosition(tickDelta);
        Pose pose = player.getPose();
        
        // A sleeping player's point is moved 0.6 blocks against the bed direction and 0.1 up; if
        // the bed orientation is null, the standing rules below apply instead.
        if (pose == Pose.SLEEPING) {
            Direction bedDir = player.getBedOrientation();

            if (bedDir != null) {
                double bedHeight = 0.1; 
                double downBedOffset = 0.6; 
                return pos.add(bedDir.getStepX() * -downBedOffset, bedHeight, bedDir.getStepZ() * -downBedOffset);
            }
        }
        
        // The body yaw is interpolated, and (−sin, cos) is the forward direction under Minecraft's
        // yaw convention; yaw 90 gives (−1, 0), facing −X.
        float bodyRot = Mth.lerp(tickDelta, player.yBodyRotO, player.yBodyRot);
        float rad = bodyRot * Mth.DEG_TO_RAD;
        double fwdX = -Math.sin(rad);
        double fwdZ = Math.cos(rad);
        

        double yOffset = 0.9;      
        
        double forwardOffset = 0.0; 


        // Poses are checked before riding, so a crouching or swimming passenger uses the pose
        // values. Standing puts the point 0.9 up with no forward shift.
        if (pose == Pose.CROUCHING) {
            yOffset = 0.75;
            forwardOffset = -0.25; 
        }
        
        
        else if (pose == Pose.SWIMMING) {
            yOffset = 0.3;
            forwardOffset = 0.0;
        }
        else if (pose == Pose.FALL_FLYING) {
            yOffset = 0.1;
            forwardOffset = 0.6;
        }
        
        else if (player.isPassenger()) {
            
            yOffset = 0.8;
            forwardOffset = -0.1;
        }
        
        
        return pos.add(fwdX * forwardOffset, yOffset, fwdZ * forwardOffset);
    }

    // Packs block and sky light into the packed light format used by vertex consumers
    private int getLight(Player player) {
        int blockLight = player.level().getBrightness(LightLayer.BLOCK, player.blockPosition());
        int skyLight = player.level().getBrightness(LightLayer.SKY, player.blockPosition());
        // Sky light sits from bit 20 and block light from bit 4; full light in both gives
        // 0xF000F0.
        return (skyLight << 20) | (blockLight << 4);
    }

    private void renderWaistChain(PoseStack poseStack, VertexConsumer consumer, Player player, Vec3 waistPos, Vec3 cameraPos, float tickDelta, int light) {
        poseStack.pushPose();
        poseStack.translate(waistPos.x - cameraPos.x, waistPos.y - cameraPos.y, waistPos.z - cameraPos.z);
        
        float bodyRot = Mth.lerp(tickDelta, player.yBodyRotO, player.yBodyRot);
        // Rotating by the interpolated body yaw makes the ring turn with the body rather than the
        // head.
        poseStack.mulPose(Axis.YN.rotationDegrees(bodyRot));

        float scale = 1.0f;
        float halfWidth = 0.1f * scale;
        float linkLength = 0.2f * scale;
        float overlapPercentage = 0.39f;
        float targetStepSize = linkLength * (1.0f - overlapPercentage);
        float boxWidth = 0.55f; 
        float boxDepth = 0.3f;  
        float wX = boxWidth / 2.0f;
        float wZ = boxDepth / 2.0f;
        // With a 0.122 step, the 0.55 width rounds to 5 links of 0.11 and the 0.3 depth to 2 links
        // of 0.15, giving 14 links in total.
        int linksX = Math.max(1, Math.round(boxWidth / targetStepSize));
        int linksZ = Math.max(1, Math.round(boxDepth / targetStepSize));
        float stepX = boxWidth / linksX;
        float stepZ = boxDepth / linksZ;
        int totalLinks = (linksX + linksZ) * 2;
        
        // Walk the four sides of the rectangle around the waist
        for (int i = 0; i < totalLinks; i++) {
            float x = 0, z = 0, yaw = 0;
            
            // Front edge at −wZ runs toward +X, right edge at +wX toward +Z, back edge toward −X,
            // left edge toward −Z; each link is centred half a step into its slot.
            if (i < linksX) {
                float d = i * stepX + stepX / 2.0f;
                x = -wX + d;
                z = -wZ;
                yaw = -90;
            } else if (i < linksX + linksZ) {
                float d = (i - linksX) * stepZ + stepZ / 2.0f;
                x = wX;
                z = -wZ + d;
                yaw = 0;
            } else if (i < 2 * linksX + linksZ) {
                float d = (i - (linksX + linksZ)) * stepX + stepX / 2.0f;
                x = wX - d;
                z = wZ;
                yaw = 90;
            } else {
                float d = (i - (2 * linksX + linksZ)) * stepZ + stepZ / 2.0f;
                x = -wX;
                z = wZ - d;
                yaw = 180;
            }

            poseStack.pushPose();
            poseStack.translate(x, 0, z);
            poseStack.mulPose(Axis.YP.rotationDegrees(yaw));
            
            // The quad extends from 0 to linkLength along local Z, so shifting back by half a link
            // centres it on its slot.
            poseStack.translate(0, 0, -linkLength / 2.0f);

            // Alternating rolls of 45° and 135° are 90° apart, matching the crosswise look of the
            // hanging chain.
            if (i % 2 != 0) {
                poseStack.mulPose(Axis.ZP.rotationDegrees(135.0f));
            } else {
                poseStack.mulPose(Axis.ZP.rotationDegrees(45.0f));
            }

            Matrix4f pose = poseStack.last().pose();
            Matrix3f normal = poseStack.last().normal();
            
            drawQuad(consumer, pose, normal, -halfWidth, 0, 0, halfWidth, 0, linkLength, 1.0f, light);

            poseStack.popPose();
        }
        // Pops the waist-level pose pushed at the start, leaving the stack as it was.
        poseStack.popPose();
    }
}
