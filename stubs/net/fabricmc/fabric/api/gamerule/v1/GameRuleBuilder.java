// Stand-in for Fabric API: builds a game rule and registers it under its id.
package net.fabricmc.fabric.api.gamerule.v1;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.gamerules.GameRule;
import net.minecraft.world.level.gamerules.GameRules;

public final class GameRuleBuilder<T> {
    private final T defaultValue;

    private GameRuleBuilder(T defaultValue) {
        this.defaultValue = defaultValue;
    }

    public static GameRuleBuilder<Boolean> forBoolean(boolean defaultValue) {
        return new GameRuleBuilder<>(defaultValue);
    }

    public GameRule<T> buildAndRegister(Identifier id) {
        GameRule<T> rule = new GameRule<>(id, defaultValue);
        GameRules.REGISTERED.put(id, rule);
        return rule;
    }
}
