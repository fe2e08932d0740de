/*
 * Mod entry point that the loader builds once with the mod event bus. It hooks ModSounds.REGISTRY
 * and the network setup onto that bus, registers the common and client config specs, and calls
 * TaczCompat.init. On the client dist only, it adds a BleedOutOverlay GUI layer that is drawn
 * above every other layer.
 */
package com.dortelin.bleedout;

import com.dortelin.bleedout.network.BleedOutNetwork;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;

@Mod("bleedout")
public class BleedOut {

    public BleedOut(IEventBus modEventBus, ModContainer modContainer, Dist dist) {
        ModSounds.REGISTRY.register(modEventBus);
        BleedOutNetwork.init(modEventBus);
        modContainer.registerConfig(ModConfig.Type.COMMON, Config.SPEC);
        modContainer.registerConfig(ModConfig.Type.CLIENT, ClientConfig.SPEC);
        TaczCompat.init();
        if (dist.isClient()) {
            modEventBus.addListener(RegisterGuiLayersEvent.class, event ->
                event.registerAboveAll(ResourceLocation.fromNamespaceAndPath("bleedout", "bleedout_overlay"), new BleedOutOverlay()));
        }
    }
}
