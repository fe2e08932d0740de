// Stand-in for Minecraft's built-in registries: the effects the game has and the items that exist.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.item.Item;

public class BuiltInRegistries {
    public static final Registry<MobEffect> MOB_EFFECT = new Registry<>();
    public static final Registry<Item> ITEM = new Registry<>();

    static {
        for (String name : new String[] {"speed", "slowness", "haste", "mining_fatigue", "strength", "weakness", "blindness", "darkness", "regeneration", "resistance"}) {
            MOB_EFFECT.register(ResourceLocation.fromNamespaceAndPath("minecraft", name), new MobEffect(name));
        }
    }
}
