/*
 * Runs the client side of a downed state, which is read each time from the player's persistent
 * boolean "bleedout:bleeding". While that flag is set, these handlers block interaction keys,
 * weapon mouse clicks, jump and configured key mappings, and force the swimming pose. Holding left
 * click long enough sends a suicide request to the server. Name tags of flagged players are
 * marked. Support for the optional TACZ mod is found through reflection, and Superb Warfare items
 * are found by item id or class name. The pre-tick handler clears input, and the post-tick handler
 * detects start and end edges against the previous-tick flag kept in BleedOutOverlay.
 */
package com.dortelin.bleedout;

import com.dortelin.bleedout.network.BleedOutNetwork;
import com.dortelin.bleedout.network.SuicideRequestPacket;
import com.mojang.blaze3d.platform.InputConstants;

import java.util.Set;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderNameTagEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;

@EventBusSubscriber(modid = "bleedout", bus = EventBusSubscriber.Bus.GAME, value = Dist.CLIENT)
class BleedOutClientHandler {

    /**
     * These are resolved once in the static initializer, so the TACZ classes are never needed at
     * compile time; they stay null when that mod is absent.
     */
    private static Class<?> cachedIGunClass = null;
    private static Class<?> cachedShootKeyClass = null;
    /**
     * This is true only after both classes resolve; otherwise every TACZ check below returns false
     * or is skipped.
     */
    private static boolean taczClassesFound = false;

    static {
        if (ModList.get().isLoaded("tacz")) {
            try {
                cachedIGunClass = Class.forName("com.tacz.guns.api.item.IGun");
                cachedShootKeyClass = Class.forName("com.tacz.guns.client.input.ShootKey");
                taczClassesFound = true;
            } catch (ClassNotFoundException e) {
                taczClassesFound = false;
            }
        }
    }

    /**
     * Returns true when the held item implements the reflected IGun type, and false whenever the
     * reflection setup failed.
     */
    private static boolean isTACZGun(ItemStack stack) {
        if (!taczClassesFound || cachedIGunClass == null) {
            return false;
        }
        return cachedIGunClass.isInstance(stack.getItem());
    }

    // 定义需要行为拦截的手雷物品ID集合
    private static final Set<String> GRENADE_IDS = Set.of(
        "superbwarfare:rgo_grenade",        // RGO手雷
        "superbwarfare:hand_grenade",        // 手榴弹
        "superbwarfare:claymore_mine",      // 克莱莫尔反步兵地雷
        "superbwarfare:tm_62",              // TM-62反坦克地雷
        "superbwarfare:c4_bomb",            // C4炸弹
        "superbwarfare:blu_43_mine",        // BLU-43对车地雷
        "superbwarfare:m18_smoke_grenade"   // 烟雾弹
    );

    /**
     * 检查物品是否是 Superb Warfare 的手雷类物品
     */
    private static boolean isSuperbWarfareGrenade(ItemStack stack) {
        if (!ModList.get().isLoaded("superbwarfare")) {
            return false;
        }

        // The full "namespace:path" id is compared against the set, for example
        // "superbwarfare:c4_bomb".
        ResourceLocation itemId = BuiltInRegistries.ITEM.getKey(stack.getItem());
        return GRENADE_IDS.contains(itemId.toString());
    }

    /**
     * 检查物品是否是 Superb Warfare 的枪械/装备（用于拦截）
     */
    private static boolean isSuperbWarfareWeapon(ItemStack stack) {
        if (!ModList.get().isLoaded("superbwarfare")) {
            return false;
        }

        // An item counts as a weapon when its item class name contains "superbwarfare". Grenade
        // ids are excluded so that onMouseButton can treat them separately.
        String itemType = stack.getItem().getClass().getName();
        return itemType.contains("superbwarfare") && !isSuperbWarfareGrenade(stack);
    }

    static boolean isLeftClickPressed(Minecraft mc) {
        return mc.options.keyAttack.isDown();
    }

    @SubscribeEvent
    public static void onRenderNameTag(RenderNameTagEvent event) {
        // This depends on the client config. The original name content is passed as the argument
        // of the translated "knocked" text.
        if (ClientConfig.enableKnockedTeammateRender && event.getEntity() instanceof Player target
                && target.getPersistentData().getBoolean("bleedout:bleeding")) {
            event.setContent(Component.translatable("bleedout.hud.knocked", event.getContent()));
        }
    }

    /**
     * Highest priority lets the cancellation happen before other listeners see the attack, use or
     * pick-block interaction.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onInteractionKeyMapping(InputEvent.InteractionKeyMappingTriggered event) {
        Minecraft mc = Minecraft.getInstance();
        Player player = mc.player;
        if(player != null) {
            boolean isBleeding = player.getPersistentData().getBoolean("bleedout:bleeding");
            if (isBleeding) {
                event.setCanceled(true);
            }
        }
    }


    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onMouseButton(InputEvent.MouseButton.Pre event) {
        Minecraft mc = Minecraft.getInstance();
        Player player = mc.player;

        // Clicks inside an open screen are left alone, so GUIs stay usable while bleeding.
        if (mc.screen != null) {
            return;
        }

        if (player == null) {
            return;
        }

        boolean isBleeding = player.getPersistentData().getBoolean("bleedout:bleeding");
        if (isBleeding) {
            ItemStack mainHand = player.getMainHandItem();
            // Grenades keep the left button (0) but lose every other button; for example, button 1
            // is cancelled.
            if (isSuperbWarfareGrenade(mainHand)) {
                if (event.getButton() != 0) {
                    event.setCanceled(true);
                }
            } else if (isSuperbWarfareWeapon(mainHand) || isTACZGun(mainHand)) {
                event.setCanceled(true);
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {

        Player player = event.getEntity();
        // The event fires on both sides; only the client-side copy of the player has its pose
        // changed here.
        if (player == null || !player.level().isClientSide) {
            return;
        }

        boolean isBleeding = player.getPersistentData().getBoolean("bleedout:bleeding");
        // 游泳动画
        if (isBleeding) {
            // The pose is set again on every post-tick while bleeding, so the swimming pose stays
            // in place.
            if (player.getPose() != Pose.SWIMMING) {
                player.setPose(Pose.SWIMMING);
            }
        }
    }

    /**
     * This runs at highest priority at the start of the tick, so held keys are released before the
     * rest of the tick reads them.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onClientTick(ClientTickEvent.Pre event) {

        Minecraft mc = Minecraft.getInstance();
        Player player = mc.player;
        if (player == null || mc.level == null) {
            return;
        }

        boolean isBleeding = player.getPersistentData().getBoolean("bleedout:bleeding");
        if (isBleeding) {
            ItemStack mainHand = player.getMainHandItem();

            if (mc.options.keyJump.isDown()) {
                mc.options.keyJump.setDown(false);
            }

            if (taczClassesFound && cachedShootKeyClass != null && isTACZGun(mainHand)) {
                try {
                    // SHOOT_KEY is a static field, so the field is read with a null target.
                    Object shootKey = cachedShootKeyClass.getField("SHOOT_KEY").get(null);
                    if (shootKey instanceof KeyMapping keyMapping) {
                        keyMapping.setDown(false);
                    }
                    mc.options.keyAttack.setDown(false);
                    mc.options.keyUse.setDown(false);
                } catch (Exception e) {
                }
            }

            // This is called on every bleeding tick, whatever item is held.
            TaczCompat.tickClientShooting(mc.player);

            for (KeyMapping keyMapping : mc.options.keyMappings) {
                // "ALL" matches every mapping, an exact mapping name matches that mapping, and
                // "ALL_KEYBOARD" matches only mappings bound to keyboard keys (KEYSYM), not to
                // mouse buttons.
                if (Config.disabledInputsWhileBleeding.contains("ALL") || Config.disabledInputsWhileBleeding.contains(keyMapping.getName())
                        || (Config.disabledInputsWhileBleeding.contains("ALL_KEYBOARD") && keyMapping.getKey().getType() == InputConstants.Type.KEYSYM)) {
                    keyMapping.setDown(false);
                    // Pending clicks are drained until none remain, so presses queued this tick do
                    // not fire later.
                    while (keyMapping.consumeClick()) {
                    }
                }
            }
        }
    }

    @SubscribeEvent
    public static void onClientTickEnd(ClientTickEvent.Post event) {

        Minecraft mc = Minecraft.getInstance();
        Player player = mc.player;
        if (player == null || mc.level == null) {
            return;
        }

        boolean isBleeding = player.getPersistentData().getBoolean("bleedout:bleeding");
        // This is the flag from the previous post-tick and is used to detect when bleeding starts
        // or ends.
        boolean wasBleeding = BleedOutOverlay.wasBleedingLastTick();

        // On the first bleeding tick, the start time is recorded in milliseconds and the TACZ
        // shooting state is reset.
        if (isBleeding && !wasBleeding) {
            BleedOutOverlay.setBleedoutStartTime(System.currentTimeMillis());
            TaczCompat.resetClientShooting(mc.player);
        }

        if (!isBleeding && wasBleeding) {
            BleedOutOverlay.stopBleeding();
        }

        if (isBleeding) {
            ItemStack mainHand = player.getMainHandItem();
            // While a TACZ or Superb Warfare weapon is held, the counter is reset, so the hold
            // only counts with other items, grenades included.
            boolean holdingWeapon = isTACZGun(mainHand) || isSuperbWarfareWeapon(mainHand);

            if (!holdingWeapon) {
                if (mc.options.keyAttack.isDown()) {
                    // The setting is in seconds and is turned into ticks at 20 per second. For
                    // example, 5 gives 100: ticks 1 to 100 raise the counter to 100, then the
                    // 101st held tick sends the packet and resets the counter.
                    int maxTicks = Config.suicideTime * 20;
                    if (BleedOutOverlay.getLeftClickTicks() >= maxTicks) {
                        SuicideRequestPacket packet = new SuicideRequestPacket();
                        BleedOutNetwork.sendToServer(packet);
                        BleedOutOverlay.resetLeftClickTicks();
                    } else {
                        BleedOutOverlay.incrementLeftClickTicks();
                    }
                } else {
                    // Releasing the button at any point restarts the count from zero.
                    BleedOutOverlay.resetLeftClickTicks();
                }
            } else {
                BleedOutOverlay.resetLeftClickTicks();
            }
        } else {
            BleedOutOverlay.resetLeftClickTicks();
        }

        // This must run last, so that the next tick's edge checks compare against this tick's
        // value.
        BleedOutOverlay.setWasBleedingLastTick(isBleeding);
    }
}
