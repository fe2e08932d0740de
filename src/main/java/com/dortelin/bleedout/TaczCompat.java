/*
 * Stops bleeding players from using TACZ guns, on both the common and the client side. init
 * registers one CommonEvents instance, whose listeners cancel shoot, fire, reload and melee events
 * when the acting entity is a player for whom BleedOutHandler.isBleeding returns true. On the
 * client, resetClientShooting clears trigger, aim and shooting data in one pass, while
 * tickClientShooting keeps the trigger and charge flags off for each call. Both client methods
 * share two ShootKey fields found by reflection on first use and then treated as static booleans.
 */
package com.dortelin.bleedout;

import com.mojang.logging.LogUtils;
import com.tacz.guns.api.client.gameplay.IClientPlayerGunOperator;
import com.tacz.guns.api.event.common.GunFireEvent;
import com.tacz.guns.api.event.common.GunMeleeEvent;
import com.tacz.guns.api.event.common.GunReloadEvent;
import com.tacz.guns.api.event.common.GunShootEvent;
import com.tacz.guns.client.input.ShootKey;

import java.lang.reflect.Field;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModList;

import org.slf4j.Logger;

/**
 * Compatibility module for TACZ (Timeless and Classic Guns).
 *
 * Cancels TACZ gun actions for bleeding players and clears the local player's
 * TACZ shoot state.
 */
public final class TaczCompat {

    private static final Logger LOGGER = LogUtils.getLogger();

    private static final String TACZ_MODID = "tacz";
    /**
     * Prevents the listeners from being registered twice when init is called more than once.
     */
    private static boolean registered = false;

    private static Field lastTimeShootSuccessField = null;
    private static Field controllerShootDownField = null;
    /**
     * Set before the lookups so that a missing field is only tried once; its Field then stays null
     * and every later use skips it.
     */
    private static boolean reflectionInitialized = false;

    private TaczCompat() {
    }

    /**
     * Check whether TACZ is loaded.
     */
    public static boolean isLoaded() {
        return ModList.get().isLoaded(TACZ_MODID);
    }

    /**
     * Register TACZ event listeners.
     */
    public static void init() {
        if (registered || !isLoaded()) {
            return;
        }

        registered = true;
        NeoForge.EVENT_BUS.register(new CommonEvents());
        LOGGER.info("[BleedOut] Registered TACZ compatibility events");
    }

    private static void ensureReflection() {
        if (reflectionInitialized) {
            return;
        }

        reflectionInitialized = true;

        try {
            // setAccessible lets the fields be written even when they are not public, and
            // setBoolean(null, ...) below requires them to be static.
            lastTimeShootSuccessField = ShootKey.class.getDeclaredField("lastTimeShootSuccess");
            lastTimeShootSuccessField.setAccessible(true);
        } catch (Throwable t) {
            LOGGER.debug("[BleedOut] Could not access ShootKey.lastTimeShootSuccess: {}", t.getMessage());
        }

        try {
            controllerShootDownField = ShootKey.class.getDeclaredField("controllerShootDown");
            controllerShootDownField.setAccessible(true);
        } catch (Throwable t) {
            LOGGER.debug("[BleedOut] Could not access ShootKey.controllerShootDown: {}", t.getMessage());
        }
    }

    /**
     * Clear TACZ client-side shoot and aim state.
     */
    public static void resetClientShooting(LocalPlayer player) {
        if (!isLoaded() || player == null) {
            return;
        }

        ensureReflection();

        // Key and field state are cleared in their own try block, so a failure here still lets the
        // operator state below be cleared.
        try {
            ShootKey.SHOOT_KEY.setDown(false);

            if (lastTimeShootSuccessField != null) {
                lastTimeShootSuccessField.setBoolean(null, false);
            }

            if (controllerShootDownField != null) {
                controllerShootDownField.setBoolean(null, false);
            }
        } catch (Throwable ignored) {
        }

        try {
            IClientPlayerGunOperator operator = IClientPlayerGunOperator.fromLocalPlayer(player);
            if (operator != null) {
                // Unlike the tick method, this also turns aiming off and fully resets the data
                // holder.
                operator.aim(false);
                operator.chargeShoot(false);

                if (operator.getDataHolder() != null) {
                    operator.getDataHolder().reset();
                }
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Per-tick local-player shooting suppression.
     */
    public static void tickClientShooting(LocalPlayer player) {
        if (!isLoaded() || player == null) {
            return;
        }

        ensureReflection();

        try {
            // The key is only written when it reads as down.
            if (ShootKey.SHOOT_KEY.isDown()) {
                ShootKey.SHOOT_KEY.setDown(false);
            }

            if (lastTimeShootSuccessField != null) {
                lastTimeShootSuccessField.setBoolean(null, false);
            }

            if (controllerShootDownField != null) {
                controllerShootDownField.setBoolean(null, false);
            }
        } catch (Throwable ignored) {
        }

        try {
            IClientPlayerGunOperator operator = IClientPlayerGunOperator.fromLocalPlayer(player);
            if (operator != null) {
                operator.chargeShoot(false);

                // Clears three individual flags instead of calling reset, so the rest of the
                // holder's state is left untouched.
                if (operator.getDataHolder() != null) {
                    operator.getDataHolder().isCharging = false;
                    operator.getDataHolder().isShootRecorded = false;
                    operator.getDataHolder().clientStateLock = false;
                }
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * The listener object that init registers; each handler ignores non-player entities and
     * cancels the event for bleeding players, and the HIGHEST priority makes them run before
     * lower-priority listeners.
     */
    public static class CommonEvents {

        @SubscribeEvent(priority = EventPriority.HIGHEST)
        public void onGunShoot(GunShootEvent event) {
            LivingEntity shooter = event.getShooter();
            if (!(shooter instanceof Player player)) {
                return;
            }

            if (BleedOutHandler.isBleeding(player)) {
                event.setCanceled(true);
            }
        }

        @SubscribeEvent(priority = EventPriority.HIGHEST)
        public void onGunFire(GunFireEvent event) {
            LivingEntity shooter = event.getShooter();
            if (!(shooter instanceof Player player)) {
                return;
            }

            if (BleedOutHandler.isBleeding(player)) {
                event.setCanceled(true);
            }
        }

        /**
         * Reload reads its player from getEntity rather than getShooter, but otherwise follows the
         * same rule.
         */
        @SubscribeEvent(priority = EventPriority.HIGHEST)
        public void onGunReload(GunReloadEvent event) {
            LivingEntity entity = event.getEntity();
            if (!(entity instanceof Player player)) {
                return;
            }

            if (BleedOutHandler.isBleeding(player)) {
                event.setCanceled(true);
            }
        }

        @SubscribeEvent(priority = EventPriority.HIGHEST)
        public void onGunMelee(GunMeleeEvent event) {
            LivingEntity shooter = event.getShooter();
            if (!(shooter instanceof Player player)) {
                return;
            }

            if (BleedOutHandler.isBleeding(player)) {
                event.setCanceled(true);
            }
        }
    }
}
