/*
 * Sets up a deferred registry for sound events and registers a single heartbeat sound in it.
 * HEARTBEAT resolves only after REGISTRY is attached to the mod event bus.
 */
package com.dortelin.bleedout;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModSounds {
    public static final DeferredRegister<SoundEvent> REGISTRY = 
        DeferredRegister.create(Registries.SOUND_EVENT, "bleedout");
    
    /**
     * With a variable-range event, how far the sound can be heard follows its playback volume
     * rather than a fixed distance.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> HEARTBEAT = 
        REGISTRY.register("heartbeat", 
            () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("bleedout", "heartbeat")));
}
