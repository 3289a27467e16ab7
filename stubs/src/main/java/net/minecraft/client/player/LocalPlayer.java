// Stand-in for Minecraft's LocalPlayer: the client's own player, kept in step with its server player.
package net.minecraft.client.player;

import java.util.ArrayList;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public class LocalPlayer extends Player {
    private GameType gameMode = GameType.SURVIVAL;

    /**
     * Here the client player is built by copying the server player object directly; Minecraft
     * builds its LocalPlayer from the client connection and learns server state only through
     * network packets.
     */
    public LocalPlayer(ClientLevel level, ServerPlayer serverPlayer) {
        super(level, serverPlayer.getGameProfile());
        copyFrom(serverPlayer);
    }

    @Override
    public boolean isCreative() { return gameMode == GameType.CREATIVE; }

    @Override
    public boolean isSpectator() { return gameMode == GameType.SPECTATOR; }

    /** Takes what the server sends about its player: position, game mode, attributes, health, food, air, effects and items. */
    public void copyFrom(ServerPlayer from) {
        moveTo(from.getX(), from.getY(), from.getZ(), from.getYRot(), from.getXRot());
        gameMode = from.gameMode();
        tickCount = from.tickCount;
        hurtTime = from.hurtTime;
        setInvisible(from.isInvisible());
        for (AttributeInstance source : from.getAttributes()) {
            AttributeInstance mine = getAttribute(source.getAttribute());
            if (mine == null) continue;
            mine.setBaseValue(source.getBaseValue());
            new ArrayList<>(mine.getModifiers()).forEach(m -> mine.removeModifier(m.id()));
            for (AttributeModifier m : source.getModifiers()) mine.addTransientModifier(m);
        }
        setHealth(from.getHealth());
        getFoodData().setFoodLevel(from.getFoodData().getFoodLevel());
        getFoodData().setSaturation(from.getFoodData().getSaturationLevel());
        setAirSupply(from.getAirSupply());
        new ArrayList<>(getActiveEffects()).forEach(e -> removeEffect(e.getEffect()));
        for (MobEffectInstance effect : from.getActiveEffects()) addEffect(effect);
        Inventory inventory = getInventory();
        for (int i = 0; i < inventory.getContainerSize(); i++) inventory.setItem(i, from.getInventory().getItem(i).copy());
        inventory.selected = from.getInventory().selected;
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            if (slot != EquipmentSlot.MAINHAND) setItemSlot(slot, from.getItemBySlot(slot).copy());
        }
    }
}
