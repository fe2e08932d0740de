// Stand-in for Minecraft's Registry: ids bound to values.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.resources.ResourceLocation;

public class Registry<T> {
    private final Map<ResourceLocation, Holder.Reference<T>> byId = new HashMap<>();
    private final Map<T, ResourceLocation> keys = new HashMap<>();

    /**
     * Silently replaces a duplicate id, unlike Minecraft's registry, which throws.
     */
    public T register(ResourceLocation id, T value) {
        byId.put(id, new Holder.Reference<>(value));
        keys.put(value, id);
        return value;
    }

    public Optional<Holder.Reference<T>> getHolder(ResourceLocation id) {
        return Optional.ofNullable(byId.get(id));
    }

    public ResourceLocation getKey(T value) {
        return keys.get(value);
    }
}
