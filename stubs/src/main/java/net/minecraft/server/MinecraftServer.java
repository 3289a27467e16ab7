// Stand-in for Minecraft's MinecraftServer: one overworld, its players, commands and the server tick.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.List;
import net.minecraft.commands.Commands;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.DimensionDataStorage;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import org.jetbrains.annotations.Nullable;

public class MinecraftServer {
    private final ServerLevel overworld;
    private final PlayerList playerList = new PlayerList(this);
    private Commands commands = new Commands();
    private int tickCount;

    public MinecraftServer(Path saveDir) {
        overworld = new ServerLevel(this, Level.OVERWORLD, new DimensionDataStorage(saveDir.resolve("data")));
    }

    public ServerLevel overworld() { return overworld; }

    @Nullable
    public ServerLevel getLevel(ResourceKey<Level> key) {
        // Only the overworld exists in this stub, so the nether and end keys give null, unlike
        // Minecraft.
        return key == Level.OVERWORLD ? overworld : null;
    }

    public Iterable<ServerLevel> getAllLevels() {
        return List.of(overworld);
    }

    public PlayerList getPlayerList() { return playerList; }
    public Commands getCommands() { return commands; }
    public void setCommands(Commands commands) { this.commands = commands; }
    public int getTickCount() { return tickCount; }

    public void tickServer() {
        tickCount++;
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(this));
        overworld.tick();
        playerList.getPlayers().forEach(p -> p.serverLevel().tickPlayer(p));
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }
}
