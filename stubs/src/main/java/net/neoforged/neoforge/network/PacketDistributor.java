// Stand-in for NeoForge's PacketDistributor: sends a payload to a player's client.
package net.neoforged.neoforge.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    private PacketDistributor() {}

    /**
     * Payloads are round-tripped through their codec and passed in-process, not over a network.
     */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... more) {
        standin.ClientLink.send(player, PayloadRegistrar.roundTrip(payload));
        for (CustomPacketPayload p : more) standin.ClientLink.send(player, PayloadRegistrar.roundTrip(p));
    }
}
