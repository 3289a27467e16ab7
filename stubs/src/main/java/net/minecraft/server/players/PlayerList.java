// Stand-in for Minecraft's PlayerList: the players on the server, their login, logout and respawn.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import org.jetbrains.annotations.Nullable;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public List<ServerPlayer> getPlayers() {
        // This returns a copy that later joins and leaves do not change, unlike Minecraft, which
        // hands out its live list.
        return List.copyOf(players);
    }

    @Nullable
    public ServerPlayer getPlayerByName(String name) {
        return players.stream().filter(p -> p.getGameProfile().getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public void add(ServerPlayer player) {
        players.add(player);
    }

    public void remove(ServerPlayer player) {
        players.remove(player);
    }

    public void replace(ServerPlayer old, ServerPlayer respawned) {
        players.set(players.indexOf(old), respawned);
    }

    public MinecraftServer getServer() {
        return server;
    }
}
