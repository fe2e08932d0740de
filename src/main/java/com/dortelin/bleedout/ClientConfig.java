/*
 * Defines the client-side settings (HUD scale, heartbeat sound, knocked-teammate icon) in a config
 * spec and copies their values into plain static fields whenever this client config loads. Other
 * code, such as the bleedout overlay, reads those fields rather than the spec values.
 */
package com.dortelin.bleedout;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

@EventBusSubscriber(modid = "bleedout", bus = EventBusSubscriber.Bus.MOD)
public class ClientConfig {
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();
    
    /**
     * Accepted range is 0.5 to 3.0; the overlay clamps to the same bounds again before use.
     */
    public static final ModConfigSpec.DoubleValue HUD_SCALE = BUILDER
        .comment("HUD interface scale (text and progress bars)")
        .comment("Масштаб интерфейса HUD (текст и прогресс-бары)")
        .defineInRange("hudScale", 1.5, 0.5, 3.0);

    public static final ModConfigSpec.BooleanValue ENABLE_HEARTBEAT_SOUND = BUILDER
        .comment("Enable heartbeat sound during bleeding")
        .comment("Включить звук сердцебиения при кровотечении")
        .define("enableHeartbeatSound", true);
    
    public static final ModConfigSpec.BooleanValue ENABLE_KNOCKED_TEAMMATE_RENDER = BUILDER
        .comment("Enable knocked teammate icon rendering in world")
        .comment("Включить рендер иконки нокнутых союзников в мире")
        .define("enableKnockedTeammateRender", true);

    /**
     * Must stay below every define call, since the built spec only includes entries defined on the
     * builder beforehand.
     */
    static final ModConfigSpec SPEC = BUILDER.build();
    
    /**
     * Defaults mirror the spec defaults so rendering behaves the same before the first load event.
     */
    public static double hudScale = 1.5;
    public static boolean enableHeartbeatSound = true;
    public static boolean enableKnockedTeammateRender = true;
    
    @SubscribeEvent
    static void onLoad(final ModConfigEvent event) {
        // Other configs fire this same event, so only the client spec declared here is accepted.
        if (event.getConfig().getType() != ModConfig.Type.CLIENT) {
            return;
        }
        
        if (event.getConfig().getSpec() != ClientConfig.SPEC) {
            return;
        }
        
        // Also runs on reload, so edits to the file reach the static fields.
        hudScale = HUD_SCALE.get();
        enableHeartbeatSound = ENABLE_HEARTBEAT_SOUND.get();
        enableKnockedTeammateRender = ENABLE_KNOCKED_TEAMMATE_RENDER.get();
    }
}
