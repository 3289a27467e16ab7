/*
 * Defines the three server-to-client packets for symptom cues, the outbreak list and the disease
 * tuning table. It also gives the methods that send each packet to one player. The register method
 * binds every payload type to its stream codec and to the client-side handler that applies its
 * contents. Each payload record has a type built from a mod-scoped id and a codec that sets its
 * wire format. Encoder and decoder come from the same codec, so server and client must share these
 * definitions.
 */
package net.valreren.contagion.network;

import io.netty.buffer.ByteBuf;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.valreren.contagion.Contagion;
import net.valreren.contagion.client.ClientPayloadHandlers;
import net.valreren.contagion.disease.DiseaseTuning;
import net.valreren.contagion.disease.DiseaseTuningManager;
import net.valreren.contagion.disease.symptom.SymptomCue;
import net.valreren.contagion.outbreak.Outbreak;

/**
 * Server to client payloads: symptom cues, outbreak sync and disease tuning sync.
 */
public final class ModNetwork {

    /**
     * The version string given to the registrar, shared by all three payloads registered below.
     */
    private static final String PROTOCOL = "1";

    private ModNetwork() {
    }

    public static void register(RegisterPayloadHandlersEvent event) {
        PayloadRegistrar registrar = event.registrar(PROTOCOL);
        // Every payload here is registered play-to-client, so its handler runs on the receiving
        // client and never on the server.
        registrar.playToClient(SymptomCuePayload.TYPE, SymptomCuePayload.STREAM_CODEC,
                (payload, context) -> ClientPayloadHandlers.handleCue(payload.cue(), payload.intensity()));
        registrar.playToClient(OutbreakSyncPayload.TYPE, OutbreakSyncPayload.STREAM_CODEC,
                (payload, context) -> ClientPayloadHandlers.handleOutbreaks(payload.outbreaks()));
        registrar.playToClient(TuningSyncPayload.TYPE, TuningSyncPayload.STREAM_CODEC,
                (payload, context) -> DiseaseTuningManager.acceptFromServer(payload.tuning()));
    }

    public static void sendCue(ServerPlayer player, SymptomCue cue, float intensity) {
        PacketDistributor.sendToPlayer(player, new SymptomCuePayload(cue, intensity));
    }

    public static void sendOutbreaks(ServerPlayer player, List<Outbreak> outbreaks) {
        // Sends a copy of the list, so later changes to the caller's list do not reach the
        // payload.
        PacketDistributor.sendToPlayer(player, new OutbreakSyncPayload(List.copyOf(outbreaks)));
    }

    /** Sends the current disease tuning table to the player. */
    public static void sendTuning(ServerPlayer player) {
        // Sends the whole table from DiseaseTuningManager.all() in one packet, not only the
        // entries that changed.
        PacketDistributor.sendToPlayer(player, new TuningSyncPayload(DiseaseTuningManager.all()));
    }

    public record SymptomCuePayload(SymptomCue cue, float intensity) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<SymptomCuePayload> TYPE =
                new CustomPacketPayload.Type<>(Contagion.id("symptom_cue"));
        /**
         * The cue is sent as its enum ordinal in a var-int and rebuilt through SymptomCue.byId, so
         * the third constant goes out as 2. Server and client must therefore list the constants in
         * the same order.
         */
        public static final StreamCodec<ByteBuf, SymptomCuePayload> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.VAR_INT.map(SymptomCue::byId, SymptomCue::ordinal),
                SymptomCuePayload::cue,
                ByteBufCodecs.FLOAT,
                SymptomCuePayload::intensity,
                SymptomCuePayload::new);

        @Override
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    public record OutbreakSyncPayload(List<Outbreak> outbreaks) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<OutbreakSyncPayload> TYPE =
                new CustomPacketPayload.Type<>(Contagion.id("outbreaks"));
        /**
         * Each outbreak is written with Outbreak's own stream codec, preceded by the list length.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, OutbreakSyncPayload> STREAM_CODEC = StreamCodec.composite(
                Outbreak.STREAM_CODEC.apply(ByteBufCodecs.list()),
                OutbreakSyncPayload::outbreaks,
                OutbreakSyncPayload::new);

        @Override
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /**
     * The whole resolved tuning table in one packet.
     */
    public record TuningSyncPayload(Map<ResourceLocation, DiseaseTuning> tuning)
            implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<TuningSyncPayload> TYPE =
                new CustomPacketPayload.Type<>(Contagion.id("tuning"));
        /**
         * Keys use the resource location stream codec, and each tuning value is serialized through
         * DiseaseTuning's data codec. The decoded map is always a new HashMap.
         */
        public static final StreamCodec<ByteBuf, TuningSyncPayload> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.map(
                        HashMap::new,
                        ResourceLocation.STREAM_CODEC,
                        ByteBufCodecs.fromCodec(DiseaseTuning.CODEC)),
                TuningSyncPayload::tuning,
                TuningSyncPayload::new);

        @Override
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }
}
