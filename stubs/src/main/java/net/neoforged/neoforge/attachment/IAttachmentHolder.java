// Stand-in for NeoForge's IAttachmentHolder: typed data attached to an entity.
package net.neoforged.neoforge.attachment;

import java.util.Optional;
import java.util.function.Supplier;

/**
 * NeoForge's holder also has removeData; this one cannot clear an attachment.
 */
public interface IAttachmentHolder {
    <T> T getData(AttachmentType<T> type);

    <T> boolean hasData(AttachmentType<T> type);

    <T> T setData(AttachmentType<T> type, T value);

    default <T> T getData(Supplier<AttachmentType<T>> type) {
        return getData(type.get());
    }

    default <T> boolean hasData(Supplier<AttachmentType<T>> type) {
        return hasData(type.get());
    }

    default <T> T setData(Supplier<AttachmentType<T>> type, T value) {
        return setData(type.get(), value);
    }

    default <T> Optional<T> getExistingData(Supplier<AttachmentType<T>> type) {
        return hasData(type) ? Optional.of(getData(type)) : Optional.empty();
    }
}
