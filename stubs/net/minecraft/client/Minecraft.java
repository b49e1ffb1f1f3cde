// Stand-in for Minecraft 26.1: the client with its level, player, options and camera; tick and frame are driven by the run.
package net.minecraft.client;

import java.util.ArrayDeque;
import java.util.Queue;

import com.mojang.blaze3d.vertex.PoseStack;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RecordingBufferSource;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public ClientLevel level;
    public LocalPlayer player;
    public final Options options = new Options();
    public final GameRenderer gameRenderer = new GameRenderer();
    private final DeltaTracker deltaTracker = new DeltaTracker();
    private final Queue<Runnable> tasks = new ArrayDeque<>();

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public DeltaTracker getDeltaTracker() {
        return deltaTracker;
    }

    public void execute(Runnable task) {
        tasks.add(task);
    }

    public void tick() {
        for (int queued = tasks.size(); queued > 0; queued--) tasks.poll().run();
        for (ClientTickEvents.EndTick listener : ClientTickEvents.END_CLIENT_TICK.listeners) listener.onEndTick(this);
    }

    /** One frame: the solid geometry is not drawn, only what the listeners add after it is recorded. */
    public RecordingBufferSource renderFrame() {
        RecordingBufferSource buffers = new RecordingBufferSource();
        for (LevelRenderEvents.AfterSolidFeatures listener : LevelRenderEvents.AFTER_SOLID_FEATURES.listeners) {
            listener.afterSolidFeatures(new LevelRenderEvents.Context(new PoseStack(), buffers));
        }
        return buffers;
    }
}
