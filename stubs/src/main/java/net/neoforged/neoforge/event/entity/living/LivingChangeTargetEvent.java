// Stand-in for NeoForge's LivingChangeTargetEvent: a mob about to pick a target; cancelling keeps its old one.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/**
 * Lacks getEntity, which NeoForge's event has.
 */
public class LivingChangeTargetEvent extends Event implements ICancellableEvent {
    private final LivingEntity newTarget;

    public LivingChangeTargetEvent(LivingEntity newTarget) {
        this.newTarget = newTarget;
    }

    public LivingEntity getNewAboutToBeSetTarget() {
        return newTarget;
    }
}
