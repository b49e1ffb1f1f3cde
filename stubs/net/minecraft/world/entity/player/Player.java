// Stand-in for Minecraft 26.1: a player's name, inventory, food, game mode and hands.
package net.minecraft.world.entity.player;

import java.util.UUID;

import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    private final String name;
    private final Inventory inventory = new Inventory();
    private final FoodData foodData = new FoodData();
    /**
     * Fixed at survival here, so isCreative is always false, while Minecraft's game mode can
     * change.
     */
    private final GameType gameType = GameType.SURVIVAL;
    public final AbstractContainerMenu inventoryMenu = new AbstractContainerMenu();
    public AbstractContainerMenu containerMenu = inventoryMenu;

    public Player(Level level, UUID uuid, String name) {
        super(level, uuid);
        this.name = name;
    }

    public Component getName() {
        return Component.literal(name);
    }

    public Inventory getInventory() {
        return inventory;
    }

    public FoodData getFoodData() {
        return foodData;
    }

    public GameType gameMode() {
        return gameType;
    }

    public boolean isCreative() {
        return gameType == GameType.CREATIVE;
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return inventory.getItem(slotOf(hand));
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        inventory.setItem(slotOf(hand), stack);
    }

    // The main hand holds the selected hotbar slot, the off hand the last slot.
    private int slotOf(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelectedSlot() : 40;
    }

    // The arm animation belongs to the renderer, which the stand-in does not have.
    public void swing(InteractionHand hand, boolean updateSelf) {}

    public ItemEntity drop(ItemStack stack, boolean throwRandomly) {
        // Placed at the feet with no motion, pick-up delay or thrower, while Minecraft tosses it
        // from eye height and sets both.
        ItemEntity entity = new ItemEntity(level(), position(), stack);
        level().addFreshEntity(entity);
        return entity;
    }

    /** A right-click on an entity: the first callback answering other than PASS decides. */
    public InteractionResult interactOn(Entity entity, InteractionHand hand) {
        for (UseEntityCallback callback : UseEntityCallback.EVENT.listeners) {
            InteractionResult result = callback.interact(this, level(), hand, entity, null);
            if (result != InteractionResult.PASS) return result;
        }
        return InteractionResult.PASS;
    }
}
