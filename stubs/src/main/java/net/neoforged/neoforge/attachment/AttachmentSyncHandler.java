// Stand-in for NeoForge's AttachmentSyncHandler: writes an attachment for a client and reads it there.
package net.neoforged.neoforge.attachment;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import org.jetbrains.annotations.Nullable;

public interface AttachmentSyncHandler<T> {
    void write(RegistryFriendlyByteBuf buf, T attachment, boolean initialSync);

    @Nullable
    T read(IAttachmentHolder holder, RegistryFriendlyByteBuf buf, @Nullable T previousValue);

    default boolean sendToPlayer(IAttachmentHolder holder, ServerPlayer to) {
        return true;
    }
}
