// Stand-in for Minecraft's EntityType: a kind of entity with its factory, size and base attributes.
package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.Util;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ambient.Bat;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Silverfish;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

public class EntityType<T extends Entity> {
    public static final EntityType<Wolf> WOLF = register("wolf", Wolf::new, 0.6f, 0.85f, 8, 0.3, 4);
    /**
     * Fox, chicken, rabbit, cow, sheep and pig are built as plain Animal here, and cod, zombie and
     * spider as plain PathfinderMob, unlike the game, which gives each of them its own class.
     */
    public static final EntityType<Animal> FOX = register("fox", Animal::new, 0.6f, 0.7f, 10, 0.3, 2);
    public static final EntityType<Bat> BAT = register("bat", Bat::new, 0.5f, 0.9f, 6, 0.1, 0);
    public static final EntityType<AbstractVillager> VILLAGER = register("villager", AbstractVillager::new, 0.6f, 1.95f, 20, 0.5, 0);
    public static final EntityType<Animal> CHICKEN = register("chicken", Animal::new, 0.4f, 0.7f, 4, 0.25, 0);
    public static final EntityType<Animal> RABBIT = register("rabbit", Animal::new, 0.4f, 0.5f, 3, 0.3, 0);
    public static final EntityType<Silverfish> SILVERFISH = register("silverfish", Silverfish::new, 0.4f, 0.3f, 8, 0.25, 1);
    public static final EntityType<Animal> COW = register("cow", Animal::new, 0.9f, 1.4f, 10, 0.2, 0);
    public static final EntityType<Animal> SHEEP = register("sheep", Animal::new, 0.9f, 1.3f, 8, 0.23, 0);
    public static final EntityType<Animal> PIG = register("pig", Animal::new, 0.9f, 0.9f, 10, 0.25, 0);
    public static final EntityType<PathfinderMob> COD = register("cod", PathfinderMob::new, 0.5f, 0.3f, 3, 0.7, 0);
    public static final EntityType<PathfinderMob> ZOMBIE = register("zombie", PathfinderMob::new, 0.6f, 1.95f, 20, 0.23, 3);
    public static final EntityType<PathfinderMob> SPIDER = register("spider", PathfinderMob::new, 1.4f, 0.9f, 16, 0.3, 2);
    public static final EntityType<ItemEntity> ITEM = register("item", ItemEntity::new, 0.25f, 0.25f, 0, 0, 0);
    public static final EntityType<Player> PLAYER = register("player", null, 0.6f, 1.8f, 20, 0.1, 1);

    private final EntityFactory<T> factory;
    private final float width;
    private final float height;
    /**
     * Base attributes sit on the type in this stub and are filled in by register; the game keeps
     * them apart from EntityType, in its default attribute tables.
     */
    private final Map<Holder<Attribute>, Double> attributes = new LinkedHashMap<>();
    private Holder.Reference<EntityType<?>> holder;

    public EntityType(@Nullable EntityFactory<T> factory, float width, float height) {
        this.factory = factory;
        this.width = width;
        this.height = height;
    }

    private static <T extends Entity> EntityType<T> register(String name, @Nullable EntityFactory<T> factory, float width, float height,
                                                          double health, double speed, double attack) {
        EntityType<T> type = new EntityType<>(factory, width, height);
        if (health > 0) {
            type.attributes.put(Attributes.MAX_HEALTH, health);
            type.attributes.put(Attributes.MOVEMENT_SPEED, speed);
            // Every type with health gets armour 0 here, zombie included, where the game gives a
            // zombie a base armour of 2.
            type.attributes.put(Attributes.ARMOR, 0.0);
            if (attack > 0) type.attributes.put(Attributes.ATTACK_DAMAGE, attack);
            if (factory == null) type.attributes.put(Attributes.ATTACK_SPEED, 4.0);
        }
        type.holder = Registry.registerForHolder(BuiltInRegistries.ENTITY_TYPE, ResourceLocation.withDefaultNamespace(name), type);
        return type;
    }

    public static ResourceLocation getKey(EntityType<?> type) {
        return BuiltInRegistries.ENTITY_TYPE.getKey(type);
    }

    public static Optional<EntityType<?>> byString(String id) {
        return Optional.ofNullable(BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.tryParse(id)));
    }

    @Nullable
    public T create(Level level) {
        return factory == null ? null : factory.create(this, level);
    }

    public boolean is(TagKey<EntityType<?>> tag) {
        return builtInRegistryHolder().is(tag);
    }

    public Holder.Reference<EntityType<?>> builtInRegistryHolder() {
        return holder;
    }

    public Map<Holder<Attribute>, Double> attributes() { return attributes; }
    public float width() { return width; }
    public float height() { return height; }

    public String getDescriptionId() {
        return Util.makeDescriptionId("entity", getKey(this));
    }

    public Component getDescription() {
        return Component.translatable(getDescriptionId());
    }

    @Override
    public String toString() {
        return String.valueOf(getKey(this));
    }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }
}
