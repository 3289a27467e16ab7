// Stand-in for Minecraft's Items: the vanilla items the mod and its data name.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.food.FoodProperties;

public final class Items {
    public static final Item AIR = register("air", new Item.Properties());
    public static final Item PAPER = register("paper", new Item.Properties());
    public static final Item SLIME_BALL = register("slime_ball", new Item.Properties());
    public static final Item BONE = register("bone", new Item.Properties());
    public static final Item GLASS_BOTTLE = register("glass_bottle", new Item.Properties());
    public static final Item SHIELD = register("shield", new Item.Properties().durability(336));
    /**
     * Plain item; Minecraft's skull is a block item that places the skull.
     */
    public static final Item SKELETON_SKULL = register("skeleton_skull", new Item.Properties());
    public static final Item TOTEM_OF_UNDYING = register("totem_of_undying", new Item.Properties().stacksTo(1));
    /**
     * Spawn eggs here are plain items that spawn nothing when used, unlike Minecraft's spawn eggs.
     */
    public static final Item BAT_SPAWN_EGG = register("bat_spawn_egg", new Item.Properties());
    public static final Item COD_SPAWN_EGG = register("cod_spawn_egg", new Item.Properties());
    public static final Item COW_SPAWN_EGG = register("cow_spawn_egg", new Item.Properties());
    public static final Item SILVERFISH_SPAWN_EGG = register("silverfish_spawn_egg", new Item.Properties());
    public static final Item VILLAGER_SPAWN_EGG = register("villager_spawn_egg", new Item.Properties());
    public static final Item WOLF_SPAWN_EGG = register("wolf_spawn_egg", new Item.Properties());
    public static final Item BEEF = food("beef", 3, 0.3f);
    public static final Item MUTTON = food("mutton", 2, 0.3f);
    public static final Item PORKCHOP = food("porkchop", 3, 0.3f);
    public static final Item CHICKEN = food("chicken", 2, 0.3f);
    public static final Item RABBIT = food("rabbit", 3, 0.3f);
    public static final Item COD = food("cod", 2, 0.1f);
    public static final Item SALMON = food("salmon", 2, 0.1f);
    public static final Item TROPICAL_FISH = food("tropical_fish", 1, 0.1f);
    /**
     * No effects: Minecraft's rotten flesh may also give Hunger, as raw chicken can.
     */
    public static final Item ROTTEN_FLESH = food("rotten_flesh", 4, 0.1f);
    public static final Item BREAD = food("bread", 5, 0.6f);
    public static final Item APPLE = food("apple", 4, 0.3f);

    private Items() {}

    private static Item food(String name, int nutrition, float saturation) {
        return register(name, new Item.Properties().food(new FoodProperties(nutrition, saturation, false)));
    }

    private static Item register(String name, Item.Properties properties) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(name), new Item(properties));
    }
}
