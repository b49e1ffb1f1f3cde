/*
 * Registers three boolean game rules in the norverix namespace, each defaulting to true. They are
 * built when the class loads, so the empty register() only forces that initialization;
 * SHARE_INVENTORY is read by the inventory sync.
 */
package norverix;

import net.fabricmc.fabric.api.gamerule.v1.GameRuleBuilder;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.gamerules.GameRule;

public class ModGameRules
{
    public static final GameRule<Boolean> SHARE_INVENTORY = GameRuleBuilder.forBoolean(true).buildAndRegister(Identifier.fromNamespaceAndPath("norverix", "share_inventory"));

    public static final GameRule<Boolean> SHARE_VITALITY = GameRuleBuilder.forBoolean(true).buildAndRegister(Identifier.fromNamespaceAndPath("norverix", "share_vitality"));

    public static final GameRule<Boolean> RESPAWN_TOGETHER = GameRuleBuilder.forBoolean(true).buildAndRegister(Identifier.fromNamespaceAndPath("norverix", "respawn_together"));

    public static void register() {}
}
