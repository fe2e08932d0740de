// Stand-in for Minecraft's ItemStack; the empty stack holds minecraft:air.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * Holds no count here, unlike Minecraft's stack.
 */
public record ItemStack(Item getItem) {
    public static final ItemStack EMPTY = new ItemStack(BuiltInRegistries.ITEM.register(ResourceLocation.fromNamespaceAndPath("minecraft", "air"), new Item()));
}
