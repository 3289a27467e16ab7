// Stand-in for Minecraft's Entity: position, identity, attachments, saving and ticking in a level.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.attachment.AttachmentHolder;
import net.neoforged.neoforge.attachment.AttachmentSyncHandler;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import org.jetbrains.annotations.Nullable;

public class Entity extends AttachmentHolder {
    private static final AtomicInteger IDS = new AtomicInteger();

    private final EntityType<?> type;
    private Level level;
    private final int id = IDS.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private float yRot, xRot;
    private Vec3 deltaMovement = Vec3.ZERO;
    private boolean removed;
    private boolean sprinting;
    private boolean invisible;
    private int airSupply = 300;
    @Nullable
    private Component customName;
    protected final RandomSource random = RandomSource.create();
    public int tickCount;
    public boolean hurtMarked;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public int getId() { return id; }
    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public RandomSource getRandom() { return random; }

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public int getBlockX() { return (int) Math.floor(x); }
    public int getBlockY() { return (int) Math.floor(y); }
    public int getBlockZ() { return (int) Math.floor(z); }
    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public void moveTo(double x, double y, double z) {
        setPos(x, y, z);
    }

    public Vec3 position() { return new Vec3(x, y, z); }
    public BlockPos blockPosition() { return BlockPos.containing(x, y, z); }
    public float getBbWidth() { return type.width(); }
    public float getBbHeight() { return type.height(); }
    public double getEyeY() { return y + type.height() * 0.85; }
    public Vec3 getEyePosition() { return new Vec3(x, getEyeY(), z); }

    public AABB getBoundingBox() {
        double w = type.width() / 2;
        return new AABB(x - w, y, z - w, x + w, y + type.height(), z + w);
    }

    public Vec3 getLookAngle() {
        double pitch = Math.toRadians(xRot), yaw = Math.toRadians(-yRot);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public float distanceTo(Entity other) {
        return (float) position().distanceTo(other.position());
    }

    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 motion) { deltaMovement = motion; }

    public void push(double dx, double dy, double dz) {
        deltaMovement = deltaMovement.add(dx, dy, dz);
    }

    /**
     * This is worked out on each call from the block just below the feet, where Minecraft reads a
     * flag that movement sets.
     */
    public boolean onGround() { return level.getBlockState(BlockPos.containing(x, y - 0.01, z)).isSolid(); }
    /**
     * This is always false, where Minecraft reports whether the entity's eyes are in water.
     */
    public boolean isUnderWater() { return false; }
    /** There is no water here, so only rain on an entity under the open sky counts. */
    public boolean isInWaterOrRain() { return level.isRaining() && level.canSeeSky(blockPosition()); }
    public boolean isPassenger() { return false; }
    public boolean isSprinting() { return sprinting; }
    public void setSprinting(boolean sprinting) { this.sprinting = sprinting; }
    public boolean isInvisible() { return invisible; }
    public void setInvisible(boolean invisible) { this.invisible = invisible; }
    public int getAirSupply() { return airSupply; }
    public void setAirSupply(int air) { airSupply = air; }
    public int getMaxAirSupply() { return 300; }

    public boolean isAlive() { return !removed; }
    public boolean isRemoved() { return removed; }

    public void discard() {
        removed = true;
        level.removeEntity(this);
    }

    public boolean hurt(DamageSource source, float amount) {
        return false;
    }

    public Component getName() {
        return customName != null ? customName : type.getDescription();
    }

    public Component getDisplayName() {
        return getName();
    }

    public void setCustomName(@Nullable Component name) { customName = name; }
    public boolean hasCustomName() { return customName != null; }

    /** One game tick: the entity's own update, then the tick events around it. */
    public void tick() {
        tickCount++;
        // Minecraft's base Entity.tick moves nothing itself, but here any motion is applied
        // directly, with y clamped to the first solid block below. After that the motion is scaled
        // by 0.6 and 0.08 is taken off y each tick until the entity stands on ground.
        if (deltaMovement.length() > 0) {
            setPos(x + deltaMovement.x, Math.max(y + deltaMovement.y, groundBelow()), z + deltaMovement.z);
            deltaMovement = onGround() ? Vec3.ZERO : deltaMovement.scale(0.6).add(0, -0.08, 0);
        }
    }

    public final void fullTick() {
        NeoForge.EVENT_BUS.post(new EntityTickEvent.Pre(this));
        tick();
        NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(this));
    }

    private double groundBelow() {
        int by = (int) Math.floor(y);
        while (by > level.getMinBuildHeight() && !level.getBlockState(new BlockPos(getBlockX(), by - 1, getBlockZ())).isSolid()) by--;
        return by;
    }

    /** Setting a synced attachment on the server sends it to the clients. */
    @Override
    public <T> T setData(AttachmentType<T> type, T value) {
        T previous = super.setData(type, value);
        if (type.syncHandler() != null) syncData(() -> type);
        return previous;
    }

    /** Sends an attachment to the clients its sync handler names. */
    public <T> void syncData(java.util.function.Supplier<AttachmentType<T>> supplier) {
        AttachmentType<T> type = supplier.get();
        AttachmentSyncHandler<T> handler = type.syncHandler();
        if (handler == null || level.isClientSide() || level.getServer() == null) return;
        for (var player : level.getServer().getPlayerList().getPlayers()) {
            if (handler.sendToPlayer(this, player)) {
                RegistryFriendlyByteBuf buf = RegistryFriendlyByteBuf.create();
                handler.write(buf, getData(type), false);
                standin.ClientLink.syncAttachment(player, this, type, buf);
            }
        }
    }

    /** Sends every synced attachment this entity holds, as when a client starts to see it (its login, a respawn). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void syncAllData() {
        for (AttachmentType type : java.util.List.copyOf(attachments.keySet())) if (type.syncHandler() != null) syncData(() -> type);
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        // Position and rotation are written as separate X, Y, Z, Yaw and Pitch keys, where
        // Minecraft uses Pos and Rotation lists, so tags from one do not load into the other.
        tag.putString("id", String.valueOf(EntityType.getKey(type)));
        tag.putUUID("UUID", uuid);
        tag.putDouble("X", x);
        tag.putDouble("Y", y);
        tag.putDouble("Z", z);
        tag.putFloat("Yaw", yRot);
        tag.putFloat("Pitch", xRot);
        tag.put("neoforge:attachments", saveAttachments());
        addAdditionalSaveData(tag);
        return tag;
    }

    public void load(CompoundTag tag) {
        uuid = tag.getUUID("UUID");
        moveTo(tag.getDouble("X"), tag.getDouble("Y"), tag.getDouble("Z"), tag.getFloat("Yaw"), tag.getFloat("Pitch"));
        loadAttachments(tag.getCompound("neoforge:attachments"));
        readAdditionalSaveData(tag);
    }

    protected void addAdditionalSaveData(CompoundTag tag) {}

    protected void readAdditionalSaveData(CompoundTag tag) {}

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + getName().getString() + "/" + id + " " + String.format("%.1f %.1f %.1f", x, y, z) + "]";
    }
}
