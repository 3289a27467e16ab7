// Stand-in for NeoForge's AttachmentHolder: stores attachments and saves the serializable ones to NBT.
package net.neoforged.neoforge.attachment;

import java.util.IdentityHashMap;
import java.util.Map;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public abstract class AttachmentHolder implements IAttachmentHolder {
    protected final Map<AttachmentType<?>, Object> attachments = new IdentityHashMap<>();

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getData(AttachmentType<T> type) {
        return (T) attachments.computeIfAbsent(type, t -> t.defaultValue(this));
    }

    @Override
    public <T> boolean hasData(AttachmentType<T> type) {
        return attachments.containsKey(type);
    }

    @Override
    public <T> T setData(AttachmentType<T> type, T value) {
        @SuppressWarnings("unchecked")
        T previous = (T) attachments.put(type, value);
        return previous;
    }

    public CompoundTag saveAttachments() {
        CompoundTag tag = new CompoundTag();
        attachments.forEach((type, value) -> {
            Tag saved = type.write(value, RegistryAccess.INSTANCE);
            ResourceLocation id = NeoForgeRegistries.ATTACHMENT_TYPES.getKey(type);
            if (saved != null && id != null) tag.put(id.toString(), saved);
        });
        return tag;
    }

    public void loadAttachments(CompoundTag tag) {
        for (String key : tag.getAllKeys()) {
            // Unknown keys are skipped silently here; NeoForge logs an error for each before
            // skipping it.
            AttachmentType<?> type = NeoForgeRegistries.ATTACHMENT_TYPES.get(ResourceLocation.tryParse(key));
            if (type != null) attachments.put(type, type.read(this, tag.get(key), RegistryAccess.INSTANCE));
        }
    }

    /** Copies the attachments marked copyOnDeath, as a respawn does. */
    public void copyAttachmentsOnDeath(AttachmentHolder from) {
        from.attachments.forEach((type, value) -> {
            if (type.copyOnDeath()) attachments.put(type, type.read(this, type.write(value, RegistryAccess.INSTANCE), RegistryAccess.INSTANCE));
        });
    }
}
