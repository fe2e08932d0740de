// Stand-in for Minecraft's registry keys.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;

public class Registries {
    /**
     * Only SOUND_EVENT here; Minecraft's Registries holds every registry key.
     */
    public static final ResourceKey<Registry<SoundEvent>> SOUND_EVENT = ResourceKey.create("sound_event");
}
