// Stand-in for Minecraft's DamageSource: a damage type, its message id and who caused it.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;

public record DamageSource(ResourceKey<DamageType> type, String getMsgId, Entity getEntity) {
    public boolean is(ResourceKey<DamageType> key) {
        return type.equals(key);
    }

    public Entity getDirectEntity() {
        return getEntity;
    }
}
