// Stand-in for TACZ's GunReloadEvent: an entity reloads with its gun; cancelling stops it.
package com.tacz.guns.api.event.common;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/**
 * Carries only the entity; TACZ's event also carries the gun stack and logical side.
 */
public class GunReloadEvent extends Event implements ICancellableEvent {
    private final LivingEntity entity;

    public GunReloadEvent(LivingEntity entity) {
        this.entity = entity;
    }

    public LivingEntity getEntity() {
        return entity;
    }
}
