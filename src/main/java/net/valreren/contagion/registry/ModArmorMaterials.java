/*
 * Registers two armor materials into the vanilla armor-material registry under the mod's
 * namespace. Each entry is built lazily by its supplier when the registry fills, and register
 * attaches the deferred register to the mod event bus.
 */
package net.valreren.contagion.registry;

import java.util.EnumMap;
import java.util.List;

import net.minecraft.Util;
import net.minecraft.core.registries.Registries;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.valreren.contagion.Contagion;

public final class ModArmorMaterials {

    private static final DeferredRegister<ArmorMaterial> MATERIALS =
            DeferredRegister.create(Registries.ARMOR_MATERIAL, Contagion.MOD_ID);

    /**
     * The hazmat material takes these arguments in order: a defense value per armor type,
     * enchantability 8, the leather equip sound, slime balls as the repair ingredient, one texture
     * layer named "hazmat", and zero toughness and zero knockback resistance.
     */
    public static final DeferredHolder<ArmorMaterial, ArmorMaterial> HAZMAT = MATERIALS.register("hazmat",
            () -> new ArmorMaterial(
                    Util.make(new EnumMap<>(ArmorItem.Type.class), map -> {
                        map.put(ArmorItem.Type.BOOTS, 1);
                        map.put(ArmorItem.Type.LEGGINGS, 2);
                        map.put(ArmorItem.Type.CHESTPLATE, 3);
                        map.put(ArmorItem.Type.HELMET, 1);
                        // ArmorItem.Type also includes BODY, so every type gets an entry, and the
                        // map never has a missing key.
                        map.put(ArmorItem.Type.BODY, 3);
                    }),
                    8,
                    SoundEvents.ARMOR_EQUIP_LEATHER,
                    () -> Ingredient.of(Items.SLIME_BALL),
                    List.of(new ArmorMaterial.Layer(Contagion.id("hazmat"))),
                    0.0f, 0.0f));

    /**
     * The surgical mask gives zero defense in every slot. Beyond that it has enchantability 5, the
     * generic equip sound, paper as its repair ingredient and its own texture layer, so it
     * protects through mod logic rather than armor points.
     */
    public static final DeferredHolder<ArmorMaterial, ArmorMaterial> SURGICAL_MASK = MATERIALS.register("surgical_mask",
            () -> new ArmorMaterial(
                    Util.make(new EnumMap<>(ArmorItem.Type.class), map -> {
                        map.put(ArmorItem.Type.BOOTS, 0);
                        map.put(ArmorItem.Type.LEGGINGS, 0);
                        map.put(ArmorItem.Type.CHESTPLATE, 0);
                        map.put(ArmorItem.Type.HELMET, 0);
                        map.put(ArmorItem.Type.BODY, 0);
                    }),
                    5,
                    SoundEvents.ARMOR_EQUIP_GENERIC,
                    () -> Ingredient.of(Items.PAPER),
                    List.of(new ArmorMaterial.Layer(Contagion.id("surgical_mask"))),
                    0.0f, 0.0f));

    private ModArmorMaterials() {}

    /**
     * Must run while the mod is being constructed, before registry events fire. The holders above
     * only resolve to values after that.
     */
    public static void register(IEventBus modBus) {
        MATERIALS.register(modBus);
    }
}
