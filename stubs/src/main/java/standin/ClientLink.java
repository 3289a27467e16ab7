// Part of the stand-in host: carries what the server sends to the client of the same process.
package standin;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.attachment.AttachmentType;

public final class ClientLink {
    /** The client side, when one is connected; it receives what is sent to its own player. */
    public interface Client {
        boolean isFor(ServerPlayer player);

        void receive(CustomPacketPayload payload);

        <T> void syncAttachment(Entity serverEntity, AttachmentType<T> type, RegistryFriendlyByteBuf buf);

        void particles(ParticleOptions particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed);
    }

    private static Client client;

    private ClientLink() {}

    public static void connect(Client connected) {
        client = connected;
    }

    public static void send(ServerPlayer to, CustomPacketPayload payload) {
        if (client != null && client.isFor(to)) client.receive(payload);
    }

    /** Particles a level sends go to the client, which shows them near its player. */
    public static void particles(ParticleOptions particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        if (client != null) client.particles(particle, x, y, z, count, dx, dy, dz, speed);
    }

    public static <T> void syncAttachment(ServerPlayer to, Entity holder, AttachmentType<T> type, RegistryFriendlyByteBuf buf) {
        if (client != null && client.isFor(to)) client.syncAttachment(holder, type, buf);
    }
}
