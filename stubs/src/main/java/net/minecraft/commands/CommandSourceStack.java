// Stand-in for Minecraft's CommandSourceStack: who runs a command (a player or the console), where, and where its feedback goes.
package net.minecraft.commands;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import java.util.function.Consumer;
import java.util.function.Supplier;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;
import standin.Output;

public class CommandSourceStack {
    private static final SimpleCommandExceptionType NOT_PLAYER =
            new SimpleCommandExceptionType(new LiteralMessage("A player is required to run this command here"));

    private final MinecraftServer server;
    private final ServerLevel level;
    private final Vec3 position;
    @Nullable
    private final Entity entity;
    private final int permission;
    private final String textName;
    private final Component displayName;
    private final Consumer<Component> output;

    private CommandSourceStack(MinecraftServer server, ServerLevel level, Vec3 position, @Nullable Entity entity, int permission,
                               String textName, Component displayName, Consumer<Component> output) {
        this.server = server;
        this.level = level;
        this.position = position;
        this.entity = entity;
        this.permission = permission;
        this.textName = textName;
        this.displayName = displayName;
        this.output = output;
    }

    public static CommandSourceStack forPlayer(ServerPlayer player) {
        return new CommandSourceStack(player.getServer(), player.serverLevel(), player.position(), player, player.permissionLevel(),
                player.getGameProfile().getName(), player.getDisplayName(), player::sendSystemMessage);
    }

    /** The server console, at the overworld's spawn column, with every permission. */
    public static CommandSourceStack console(MinecraftServer server) {
        ServerLevel overworld = server.overworld();
        // The column at x 0, z 0 is used here; Minecraft places the console at the overworld's
        // shared spawn position.
        Vec3 spawn = new Vec3(0, overworld.getHeight(Heightmap.Types.WORLD_SURFACE, 0, 0), 0);
        return new CommandSourceStack(server, overworld, spawn, null, 4, "Server", Component.literal("Server"),
                message -> Output.show("[Server] " + message.getString()));
    }

    public boolean hasPermission(int level) { return permission >= level; }
    public MinecraftServer getServer() { return server; }
    public ServerLevel getLevel() { return level; }
    public Vec3 getPosition() { return position; }
    @Nullable
    public Entity getEntity() { return entity; }
    public String getTextName() { return textName; }
    public Component getDisplayName() { return displayName; }

    @Nullable
    public ServerPlayer getPlayer() {
        return entity instanceof ServerPlayer player ? player : null;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) return player;
        throw NOT_PLAYER.create();
    }

    /** Feedback to the source; with {@code broadcastToOps} other operators see it too, as "[name: message]". */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToOps) {
        Component text = message.get();
        // Always delivered here; Minecraft skips this when the sendCommandFeedback game rule is
        // off.
        output.accept(text);
        if (!broadcastToOps) return;
        Component notice = Component.literal("[").append(displayName).append(": ").append(text).append("]")
                .withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC);
        // Minecraft sends these notices only while sendCommandFeedback is on, picks operators from
        // the op list, and logs them to the console under logAdminCommands; none of that happens
        // here.
        for (ServerPlayer op : server.getPlayerList().getPlayers()) {
            if (op != entity && op.permissionLevel() >= 2) op.sendSystemMessage(notice);
        }
    }

    public void sendFailure(Component message) {
        output.accept(Component.empty().append(message).withStyle(ChatFormatting.RED));
    }
}
