// Stand-in for Minecraft's ServerPlayer: the server's player with game mode, permission, messages and death.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import standin.Output;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    private GameType gameMode = GameType.SURVIVAL;
    private int permissionLevel;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
    }

    public MinecraftServer getServer() { return server; }
    public ServerLevel serverLevel() { return (ServerLevel) level(); }
    public GameType gameMode() { return gameMode; }
    public int permissionLevel() { return permissionLevel; }
    public void setPermissionLevel(int level) { permissionLevel = level; }

    /**
     * Only instabuild and invulnerable are set here, while Minecraft's game-mode change also
     * updates flying, building rights and the other abilities.
     */
    public void setGameMode(GameType mode) {
        gameMode = mode;
        getAbilities().instabuild = mode == GameType.CREATIVE;
        getAbilities().invulnerable = mode == GameType.CREATIVE || mode == GameType.SPECTATOR;
    }

    @Override
    public boolean isCreative() { return gameMode == GameType.CREATIVE; }

    @Override
    public boolean isSpectator() { return gameMode == GameType.SPECTATOR; }

    /**
     * The damage source is ignored here, so every hit is refused whenever the invulnerable flag is
     * set, while Minecraft still lets damage that bypasses invulnerability, such as falling out of
     * the world, go through.
     */
    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        return getAbilities().invulnerable;
    }

    @Override
    public void sendSystemMessage(Component message) {
        Output.show("[" + getGameProfile().getName() + "] " + message.getString());
    }

    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        if (actionBar) Output.show("[" + getGameProfile().getName() + " action bar] " + message.getString());
        else sendSystemMessage(message);
    }

    @Override
    public void playNotifySound(SoundEvent sound, SoundSource source, float volume, float pitch) {
        serverLevel().recordSound(this, sound, source, getX(), getY(), getZ(), volume, pitch);
    }

    /**
     * Every player on the list gets the death message here, with no check of the showDeathMessages
     * game rule that Minecraft makes.
     */
    @Override
    public void die(DamageSource source) {
        super.die(source);
        Component message = source.getLocalizedDeathMessage(this);
        server.getPlayerList().getPlayers().forEach(p -> p.sendSystemMessage(message));
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putString("GameMode", gameMode.name());
        tag.putInt("FoodLevel", getFoodData().getFoodLevel());
        tag.put("Inventory", getInventory().save());
        CompoundTag armour = new CompoundTag();
        for (EquipmentSlot slot : EquipmentSlot.values()) if (slot.isArmor() && !getItemBySlot(slot).isEmpty()) armour.put(slot.name(), getItemBySlot(slot).save());
        tag.put("Armour", armour);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        setGameMode(GameType.valueOf(tag.getString("GameMode")));
        getFoodData().setFoodLevel(tag.getInt("FoodLevel"));
        getInventory().load(tag.getCompound("Inventory"));
        CompoundTag armour = tag.getCompound("Armour");
        for (String slot : armour.getAllKeys()) setItemSlot(EquipmentSlot.valueOf(slot), ItemStack.parse(armour.getCompound(slot)));
    }
}
