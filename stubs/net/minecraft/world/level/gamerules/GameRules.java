// Stand-in for Minecraft 26.1: the game rule values of a server; set stands in for /gamerule.
package net.minecraft.world.level.gamerules;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

public class GameRules {
    public static final Map<Identifier, GameRule<?>> REGISTERED = new HashMap<>();

    private final Map<GameRule<?>, Object> values = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T get(GameRule<T> rule) {
        return (T) values.getOrDefault(rule, rule.defaultValue());
    }

    public void set(String id, Object value) {
        values.put(REGISTERED.get(Identifier.tryParse(id)), value);
    }
}
