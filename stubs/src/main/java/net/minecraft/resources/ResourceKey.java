// Stand-in for Minecraft's ResourceKey: the id of an entry in a registry.
package net.minecraft.resources;

public record ResourceKey<T>(ResourceLocation location) {
    /**
     * Takes no registry, unlike Minecraft's create, which also needs the registry key.
     */
    public static <T> ResourceKey<T> create(String id) {
        return new ResourceKey<>(ResourceLocation.tryParse(id));
    }
}
