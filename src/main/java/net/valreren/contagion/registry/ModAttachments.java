/*
 * Registers two data attachments carried by holders such as players: a PlayerHealthRecord and a
 * CarrierState. Each attachment defines its default value, how it is saved to disk and how it is
 * synced to clients.
 */
package net.valreren.contagion.registry;

import java.util.function.Supplier;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.attachment.AttachmentSyncHandler;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.attachment.IAttachmentHolder;
import net.neoforged.neoforge.attachment.IAttachmentSerializer;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.valreren.contagion.Contagion;
import net.valreren.contagion.data.CarrierState;
import net.valreren.contagion.data.PlayerHealthRecord;

import org.jetbrains.annotations.Nullable;

public final class ModAttachments {

    private static final DeferredRegister<AttachmentType<?>> ATTACHMENTS =
            DeferredRegister.create(NeoForgeRegistries.ATTACHMENT_TYPES, Contagion.MOD_ID);

    /**
     * A player without a record gets one from the no-arg constructor. The record is stored as a
     * CompoundTag through load and save, and copyOnDeath carries it over to the respawned player.
     */
    public static final Supplier<AttachmentType<PlayerHealthRecord>> HEALTH_RECORD = ATTACHMENTS.register(
            "health_record", () -> AttachmentType.builder(PlayerHealthRecord::new)
                    .serialize(new IAttachmentSerializer<CompoundTag, PlayerHealthRecord>() {
                        @Override
                        public PlayerHealthRecord read(IAttachmentHolder holder, CompoundTag tag,
                                HolderLookup.Provider provider) {
                            return PlayerHealthRecord.load(tag);
                        }

                        @Override
                        public CompoundTag write(PlayerHealthRecord record, HolderLookup.Provider provider) {
                            return record.save();
                        }
                    })
                    .copyOnDeath()
                    .sync(new AttachmentSyncHandler<PlayerHealthRecord>() {
                        // Only the owning player receives their health record
                        @Override
                        public boolean sendToPlayer(IAttachmentHolder holder, ServerPlayer to) {
                            // This is a reference comparison, so the record is only sent when the
                            // holder is that same player entity. Other players never receive it.
                            return holder == to;
                        }

                        @Override
                        public void write(RegistryFriendlyByteBuf buf, PlayerHealthRecord record, boolean initialSync) {
                            // The whole record goes out as NBT on every sync. Initial and later
                            // syncs are written the same way.
                            buf.writeNbt(record.save());
                        }

                        @Override
                        public PlayerHealthRecord read(IAttachmentHolder holder,
                                                       RegistryFriendlyByteBuf buf, @Nullable PlayerHealthRecord previous) {
                            CompoundTag tag = buf.readNbt();
                            // readNbt can yield null, and then the client falls back to a fresh
                            // default record. The previous client-side value is never merged in;
                            // it is always replaced.
                            return tag == null ? new PlayerHealthRecord() : PlayerHealthRecord.load(tag);
                        }
                    })
                    .build());

    /**
     * Holders default to CarrierState.HEALTHY. The serialize predicate skips writing a state that
     * equals HEALTHY, so only non-default states are saved and a missing entry loads back as
     * HEALTHY. The state is synced with its stream codec.
     */
    public static final Supplier<AttachmentType<CarrierState>> CARRIER = ATTACHMENTS.register(
            "carrier", () -> AttachmentType.builder(() -> CarrierState.HEALTHY)
                    .serialize(CarrierState.CODEC, state -> !state.equals(CarrierState.HEALTHY))
                    .sync(CarrierState.STREAM_CODEC)
                    .build());

    private ModAttachments() {}

    public static void register(IEventBus modBus) {
        ATTACHMENTS.register(modBus);
    }
}
