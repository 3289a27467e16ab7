// Stand-in for NeoForge's AttachmentType: default value, optional serializer, copy-on-death and sync.
package net.neoforged.neoforge.attachment;

import com.mojang.serialization.Codec;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import org.jetbrains.annotations.Nullable;

public final class AttachmentType<T> {
    private final Function<IAttachmentHolder, T> defaultValue;
    @Nullable
    private final IAttachmentSerializer<Tag, T> serializer;
    private final boolean copyOnDeath;
    @Nullable
    private final AttachmentSyncHandler<T> syncHandler;

    private AttachmentType(Builder<T> builder) {
        defaultValue = builder.defaultValue;
        serializer = builder.serializer;
        copyOnDeath = builder.copyOnDeath;
        syncHandler = builder.syncHandler;
    }

    public static <T> Builder<T> builder(Supplier<T> defaultValue) {
        return new Builder<>(holder -> defaultValue.get());
    }

    T defaultValue(IAttachmentHolder holder) {
        return defaultValue.apply(holder);
    }

    boolean copyOnDeath() {
        return copyOnDeath;
    }

    @Nullable
    public AttachmentSyncHandler<T> syncHandler() {
        return syncHandler;
    }

    @Nullable
    @SuppressWarnings("unchecked")
    Tag write(Object value, HolderLookup.Provider provider) {
        return serializer == null ? null : serializer.write((T) value, provider);
    }

    T read(IAttachmentHolder holder, Tag tag, HolderLookup.Provider provider) {
        return serializer == null ? defaultValue(holder) : serializer.read(holder, tag, provider);
    }

    public static final class Builder<T> {
        private final Function<IAttachmentHolder, T> defaultValue;
        private IAttachmentSerializer<Tag, T> serializer;
        private boolean copyOnDeath;
        private AttachmentSyncHandler<T> syncHandler;

        private Builder(Function<IAttachmentHolder, T> defaultValue) {
            this.defaultValue = defaultValue;
        }

        @SuppressWarnings("unchecked")
        public <S extends Tag> Builder<T> serialize(IAttachmentSerializer<S, T> serializer) {
            this.serializer = (IAttachmentSerializer<Tag, T>) serializer;
            return this;
        }

        /** Saves through the codec, skipping values the predicate refuses. */
        public Builder<T> serialize(Codec<T> codec, Predicate<? super T> shouldSerialize) {
            return serialize(new IAttachmentSerializer<Tag, T>() {
                @Override
                public T read(IAttachmentHolder holder, Tag tag, HolderLookup.Provider provider) {
                    return codec.parse(NbtOps.INSTANCE, tag).result().orElseGet(() -> defaultValue.apply(holder));
                }

                @Override
                public Tag write(T attachment, HolderLookup.Provider provider) {
                    return shouldSerialize.test(attachment) ? codec.encodeStart(NbtOps.INSTANCE, attachment).result().orElse(null) : null;
                }
            });
        }

        /**
         * Accepted without a serializer here, whereas NeoForge throws IllegalStateException; a
         * copy on death then gets the default value.
         */
        public Builder<T> copyOnDeath() {
            copyOnDeath = true;
            return this;
        }

        public Builder<T> sync(AttachmentSyncHandler<T> handler) {
            syncHandler = handler;
            return this;
        }

        public Builder<T> sync(StreamCodec<? super RegistryFriendlyByteBuf, T> codec) {
            return sync(new AttachmentSyncHandler<T>() {
                @Override
                public void write(RegistryFriendlyByteBuf buf, T attachment, boolean initialSync) {
                    codec.encode(buf, attachment);
                }

                @Override
                public T read(IAttachmentHolder holder, RegistryFriendlyByteBuf buf, @Nullable T previousValue) {
                    return codec.decode(buf);
                }
            });
        }

        public AttachmentType<T> build() {
            return new AttachmentType<>(this);
        }
    }
}
