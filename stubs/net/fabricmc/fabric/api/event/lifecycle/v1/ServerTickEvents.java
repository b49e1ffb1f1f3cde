// Stand-in for Fabric API: fired at the start of each level's tick.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.level.ServerLevel;

public final class ServerTickEvents {
    public static final Event<StartLevelTick> START_LEVEL_TICK = new Event<>();

    public interface StartLevelTick {
        void onStartTick(ServerLevel level);
    }
}
