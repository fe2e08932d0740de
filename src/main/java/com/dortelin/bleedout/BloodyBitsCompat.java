/*
 * Spawns blood particles around bleeding players on the server, building particle option objects
 * from the BloodyBits classes through reflection so that nothing here links to that mod directly.
 * Callers drive it in order: setBleedingPlayer seeds per-player state and sprays once,
 * tickBleedingPlayer runs each tick to add movement trails, periodic drips and escalating bursts,
 * onDeathBurst sprays at the end, and clearBleedingPlayer drops the state. Two static maps keyed
 * by player UUID hold the last seen position and the highest burst stage reached. The reflective
 * constructors are looked up on the first spawn and then reused, and if that lookup fails every
 * later spawn does nothing.
 */
package com.dortelin.bleedout;

import com.mojang.logging.LogUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.ModList;

import org.slf4j.Logger;

/**
 * Compatibility wrapper for the BloodyBits mod.
 *
 * This class exposes the BleedOut-facing compatibility methods while delegating
 * particle creation to BloodyBits via reflection. That keeps the dependency
 * optional at both compile time and runtime.
 */
public final class BloodyBitsCompat {

    private static final Logger LOGGER = LogUtils.getLogger();

    private static final String BLOODY_BITS_MODID = "bloodybits";
    /**
     * Fallback color returned whenever the registry lookup finds no matching entry, finds only
     * blank colors, or throws.
     */
    private static final String DEFAULT_BLOOD_COLOR = "#96000F";

    /**
     * Movement trails fire only on ticks where ticksLeft is a multiple of 20, so a moving player
     * gets at most one trail particle per 20 ticks.
     */
    private static final int MOVEMENT_BLOOD_INTERVAL_TICKS = 20;
    /**
     * Drips fire when ticksLeft is a multiple of 30, so they land on the same tick as a movement
     * trail whenever ticksLeft is a multiple of 60, such as 60 or 120.
     */
    private static final int PERIODIC_DRIP_INTERVAL_TICKS = 30;
    /**
     * Squared horizontal distance threshold, with a square root of about 0.0014, applied both to
     * the m_20184_ vector and to the position change since the previous tick.
     */
    private static final double MIN_MOVEMENT_SQR = 0.000002D;

    /**
     * Highest burst stage, from 0 to 3, already sprayed for each player, so each stage fires at
     * most once per bleed.
     */
    private static final Map<UUID, Integer> DARKNESS_BURST_STAGE = new HashMap<>();
    /**
     * Position stored on the previous tick for each player, compared with the current position so
     * that movement is still detected when the m_20184_ vector is below the threshold.
     */
    private static final Map<UUID, Vec3> LAST_BLEEDING_POSITIONS = new HashMap<>();

    /**
     * Set on the first ensureInitialized call whatever the outcome, while available keeps the
     * cached result.
     */
    private static boolean initialized = false;
    private static boolean available = false;

    /**
     * At most one of the two spray constructors is filled in: the Vec3 form is preferred, and the
     * boxed-doubles form is only looked up when the Vec3 form is missing.
     */
    private static Constructor<?> sprayConstructorVec3 = null;
    private static Constructor<?> sprayConstructorDoubles = null;
    /**
     * Optional; when it stays null, drips fall back to a small downward spray.
     */
    private static Constructor<?> dripConstructor = null;

    private BloodyBitsCompat() {
    }

    /**
     * Check whether BloodyBits is loaded.
     */
    public static boolean isLoaded() {
        return ModList.get().isLoaded(BLOODY_BITS_MODID);
    }

    /**
     * Lazily initialize BloodyBits particle integration.
     */
    private static synchronized boolean ensureInitialized() {
        // The method is synchronized so that concurrent first calls cannot both run the lookup,
        // and every call after the first just returns the cached flag.
        if (initialized) {
            return available;
        }

        // The flag is set before the lookup so that a failure is never retried.
        initialized = true;

        if (!isLoaded()) {
            available = false;
            return false;
        }

        try {
            Class<?> sprayClass = Class.forName(
                    "com.cravencraft.bloodybits.client.particle.spray.BloodSprayParticleOptions");

            // If neither spray constructor exists, the nested catches leave both fields null and
            // available ends up false, with no exception thrown.
            try {
                sprayConstructorVec3 = sprayClass.getConstructor(String.class, Vec3.class, float.class);
            } catch (NoSuchMethodException ignored) {
                try {
                    sprayConstructorDoubles = sprayClass.getConstructor(
                            String.class, Double.class, Double.class, Double.class, Float.class);
                } catch (NoSuchMethodException ignored2) {
                    // Keep null fallbacks.
                }
            }

            // The drip lookup has its own catch so that a missing drip class or constructor does
            // not disable sprays.
            try {
                Class<?> dripClass = Class.forName(
                        "com.cravencraft.bloodybits.client.particle.drip.BloodDripParticleOptions");
                dripConstructor = dripClass.getConstructor(String.class, int.class, float.class);
            } catch (Exception ignored) {
                // Fallback to spray particles if drip constructor is unavailable.
            }

            // Availability depends only on the spray constructors, because drips can fall back to
            // sprays.
            available = sprayConstructorVec3 != null || sprayConstructorDoubles != null;

            if (available) {
                LOGGER.info("[BleedOut] Successfully initialized BloodyBits particle integration");
            }
        } catch (Throwable t) {
            LOGGER.warn("[BleedOut] Failed to initialize BloodyBits particle integration: {}", t.getMessage());
            available = false;
        }

        return available;
    }

    /**
     * Start tracking a newly bleeding player.
     */
    public static void setBleedingPlayer(ServerPlayer player) {
        // Returns early when the mod is not loaded, when the player is null, or when
        // m_9236_().m_5776_() is true; the tick method and the death method open with the same
        // guard.
        if (!isLoaded() || player == null || player.m_9236_().m_5776_()) {
            return;
        }

        UUID playerId = player.m_20148_();
        // Seeding the position here makes the first tick's positional delta measure from the
        // moment bleeding started, rather than defaulting to zero.
        LAST_BLEEDING_POSITIONS.put(playerId, player.m_20182_());
        // Resetting the stage to 0 means a player who bleeds again gets every stage burst anew.
        DARKNESS_BURST_STAGE.put(playerId, 0);

        spawnBloodSpray(player, 3, true);
    }

    /**
     * Periodic server-side tick for a bleeding player.
     */
    public static void tickBleedingPlayer(ServerPlayer player, int ticksLeft) {
        if (!isLoaded() || player == null || player.m_9236_().m_5776_()) {
            return;
        }

        // Non-positive ticksLeft skips all three effects; otherwise ticksLeft serves both as the
        // modulo clock for the interval effects and as the input to the progress calculation.
        if (ticksLeft <= 0) {
            return;
        }

        // maybeSpawnMovementBlood runs on every tick so that the stored position is always exactly
        // one tick old.
        maybeSpawnMovementBlood(player, ticksLeft);
        maybeSpawnPeriodicDrip(player, ticksLeft);
        maybeSpawnDarknessBurst(player, ticksLeft);
    }

    /**
     * Final death burst.
     */
    public static void onDeathBurst(ServerPlayer player) {
        if (!isLoaded() || player == null || player.m_9236_().m_5776_()) {
            return;
        }

        // The death burst of 6 particles is larger than any stage burst, which tops out at 5.
        spawnBloodSpray(player, 6, true);
    }

    /**
     * Clear tracking when BleedOut stops.
     */
    public static void clearBleedingPlayer(ServerPlayer player) {
        // There is no isLoaded check here, so tracking state is removed whether or not the mod
        // reports as loaded.
        if (player == null) {
            return;
        }

        UUID playerId = player.m_20148_();
        DARKNESS_BURST_STAGE.remove(playerId);
        LAST_BLEEDING_POSITIONS.remove(playerId);
    }

    private static void maybeSpawnMovementBlood(ServerPlayer player, int ticksLeft) {
        UUID playerId = player.m_20148_();
        Vec3 movement = player.m_20184_();
        // Only the f_82479_ and f_82481_ components are squared and summed, so motion along the
        // remaining axis alone never counts as moving.
        double horizontalMovementSqr = movement.f_82479_ * movement.f_82479_ + movement.f_82481_ * movement.f_82481_;

        Vec3 currentPos = player.m_20182_();
        // put returns the old value, so reading the previous position and storing the new one
        // happen in one step, on every call, even when no trail particle follows.
        Vec3 previousPos = LAST_BLEEDING_POSITIONS.put(playerId, currentPos);

        double positionalMovementSqr = 0.0D;
        if (previousPos != null) {
            double dx = currentPos.f_82479_ - previousPos.f_82479_;
            double dz = currentPos.f_82481_ - previousPos.f_82481_;
            positionalMovementSqr = dx * dx + dz * dz;
        }

        // Either measure at or above the threshold counts as moving; for example, 0.002 on one
        // axis squares to 0.000004, which is above 0.000002.
        if (horizontalMovementSqr < MIN_MOVEMENT_SQR && positionalMovementSqr < MIN_MOVEMENT_SQR) {
            return;
        }

        // The interval is checked only after the position has been refreshed, so skipped ticks
        // still keep the stored position current.
        if (ticksLeft % MOVEMENT_BLOOD_INTERVAL_TICKS != 0) {
            return;
        }

        spawnBloodSpray(player, 1, false);
    }

    private static void maybeSpawnPeriodicDrip(ServerPlayer player, int ticksLeft) {
        if (ticksLeft % PERIODIC_DRIP_INTERVAL_TICKS != 0) {
            return;
        }

        spawnBloodDrip(player);
    }

    private static void maybeSpawnDarknessBurst(ServerPlayer player, int ticksLeft) {
        // Total duration in ticks is Config.bleedoutTime times 20, and Math.max keeps it at least
        // 1 so the division below never divides by zero.
        int totalBleedoutTicks = Math.max(1, Config.bleedoutTime * 20);
        // Progress rises from 0 toward 1 as ticksLeft falls; for example, a bleedoutTime of 30
        // gives 600 ticks, and a ticksLeft of 300 then gives 0.5.
        float bleedoutProgress = 1.0F - ((float) ticksLeft / (float) totalBleedoutTicks);

        int stage = 0;
        // Progress of 0.5 maps to stage 1, 0.75 to stage 2 and 0.9 to stage 3, while anything
        // below 0.40 stays at stage 0.
        if (bleedoutProgress >= 0.85F) {
            stage = 3;
        } else if (bleedoutProgress >= 0.65F) {
            stage = 2;
        } else if (bleedoutProgress >= 0.40F) {
            stage = 1;
        }

        UUID playerId = player.m_20148_();
        int previousStage = DARKNESS_BURST_STAGE.getOrDefault(playerId, 0);

        // Only an increase fires a burst; if progress skips past several thresholds between calls,
        // only the highest new stage bursts and the lower ones are never played.
        if (stage <= previousStage) {
            return;
        }

        DARKNESS_BURST_STAGE.put(playerId, stage);
        // Burst size grows with the stage: 3, 4 and then 5 particles.
        spawnBloodSpray(player, stage + 2, true);
    }

    private static void spawnBloodSpray(ServerPlayer player, int count, boolean burst) {
        // The pattern binding supplies serverLevel for both the random source and the spawn call,
        // and any other level type spawns nothing.
        if (!(player.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        if (!ensureInitialized()) {
            return;
        }

        AABB bounds = player.m_20191_();
        // Spawn height is the larger of 0.15 above the f_82289_ of the bounding box and m_20186_
        // plus 0.25 for bursts or 0.12 for trails.
        double spawnY = Math.max(bounds.f_82289_ + 0.15D, player.m_20186_() + (burst ? 0.25D : 0.12D));
        double spawnX = player.m_20185_();
        double spawnZ = player.m_20189_();
        // The color is resolved once per call and shared by every particle in the loop.
        String bloodColor = getPlayerBloodColor(player);

        for (int i = 0; i < count; i++) {
            // Each particle gets its own horizontal jitter, a centered random value scaled by
            // 0.35, around the player's coordinates.
            double offsetX = (serverLevel.f_46441_.m_188500_() - 0.5D) * 0.35D;
            double offsetZ = (serverLevel.f_46441_.m_188500_() - 0.5D) * 0.35D;

            Vec3 sprayVector;
            // Bursts get a random sideways spread plus an upward component of at least 0.08 with a
            // random extra scaled by 0.12.
            if (burst) {
                sprayVector = new Vec3(
                        (serverLevel.f_46441_.m_188500_() - 0.5D) * 0.3D,
                        0.08D + serverLevel.f_46441_.m_188500_() * 0.12D,
                        (serverLevel.f_46441_.m_188500_() - 0.5D) * 0.3D
                );
            } else {
                // Trails point opposite m_20154_ along the f_82479_ and f_82481_ axes at length
                // 0.05, with a small negative f_82480_ component.
                Vec3 look = player.m_20154_();
                Vec3 backwards = new Vec3(-look.f_82479_, 0.0D, -look.f_82481_).m_82541_().m_82490_(0.05D);

                // If the m_82541_ and m_82490_ chain yields NaN, Vec3.f_82478_ replaces the result
                // and the random jitter alone sets the direction.
                if (Double.isNaN(backwards.f_82479_) || Double.isNaN(backwards.f_82481_)) {
                    backwards = Vec3.f_82478_;
                }

                sprayVector = new Vec3(
                        backwards.f_82479_ + (serverLevel.f_46441_.m_188500_() - 0.5D) * 0.1D,
                        -0.03D - serverLevel.f_46441_.m_188500_() * 0.05D,
                        backwards.f_82481_ + (serverLevel.f_46441_.m_188500_() - 0.5D) * 0.1D
                );
            }

            // A null result from a reflection failure skips only this particle, and the loop
            // continues with the rest.
            ParticleOptions particleOptions = createBloodSprayOptions(bloodColor, sprayVector, 1.0F);
            if (particleOptions != null) {
                // Called once per loop pass with 1 and zeros for the trailing arguments, so all
                // positional variation comes from the offsets computed above.
                serverLevel.m_8767_(
                        particleOptions,
                        spawnX + offsetX,
                        spawnY,
                        spawnZ + offsetZ,
                        1,
                        0.0D, 0.0D, 0.0D, 0.0D
                );
            }
        }
    }

    private static void spawnBloodDrip(ServerPlayer player) {
        if (!(player.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        if (!ensureInitialized()) {
            return;
        }

        AABB bounds = player.m_20191_();
        // Drips start 0.10 above the higher of f_82289_ and m_20186_, with a tighter jitter scaled
        // by 0.25.
        double spawnY = Math.max(bounds.f_82289_ + 0.10D, player.m_20186_() + 0.10D);
        double offsetX = (serverLevel.f_46441_.m_188500_() - 0.5D) * 0.25D;
        double offsetZ = (serverLevel.f_46441_.m_188500_() - 0.5D) * 0.25D;
        String bloodColor = getPlayerBloodColor(player);

        // The drip constructor takes its direction as an int, supplied here from
        // Direction.DOWN.m_122411_().
        ParticleOptions dripOptions = createBloodDripOptions(bloodColor, Direction.DOWN.m_122411_(), 1.0F);
        if (dripOptions != null) {
            serverLevel.m_8767_(
                    dripOptions,
                    player.m_20185_() + offsetX,
                    spawnY,
                    player.m_20189_() + offsetZ,
                    1,
                    0.0D, 0.0D, 0.0D, 0.0D
            );
        } else {
            // When no drip options can be built, a single slow downward spray at 0.7 scale stands
            // in for the drip.
            ParticleOptions sprayOptions = createBloodSprayOptions(
                    bloodColor,
                    new Vec3(0.0D, -0.04D, 0.0D),
                    0.7F
            );

            if (sprayOptions != null) {
                serverLevel.m_8767_(
                        sprayOptions,
                        player.m_20185_() + offsetX,
                        spawnY,
                        player.m_20189_() + offsetZ,
                        1,
                        0.0D, 0.0D, 0.0D, 0.0D
                );
            }
        }
    }

    /**
     * Builds spray options with whichever constructor was found, unpacking the vector into its
     * three components for the doubles form; any reflective failure is logged at debug level and
     * yields null.
     */
    private static ParticleOptions createBloodSprayOptions(String color, Vec3 direction, float scale) {
        if (!ensureInitialized()) {
            return null;
        }

        try {
            if (sprayConstructorVec3 != null) {
                return (ParticleOptions) sprayConstructorVec3.newInstance(color, direction, scale);
            }

            if (sprayConstructorDoubles != null) {
                return (ParticleOptions) sprayConstructorDoubles.newInstance(
                        color,
                        direction.f_82479_,
                        direction.f_82480_,
                        direction.f_82481_,
                        scale
                );
            }
        } catch (Throwable t) {
            LOGGER.debug("[BleedOut] Error creating BloodSprayParticleOptions: {}", t.getMessage());
        }

        return null;
    }

    /**
     * Returns null when initialization failed or no drip constructor was found, and spawnBloodDrip
     * treats that null as its cue to fall back to a spray.
     */
    private static ParticleOptions createBloodDripOptions(String color, int direction, float alpha) {
        if (!ensureInitialized() || dripConstructor == null) {
            return null;
        }

        try {
            return (ParticleOptions) dripConstructor.newInstance(color, direction, alpha);
        } catch (Throwable t) {
            LOGGER.debug("[BleedOut] Error creating BloodDripParticleOptions: {}", t.getMessage());
        }

        return null;
    }

    /**
     * Calls the registry's static getBloodTypes reflectively on every call and returns the color
     * of the first entry whose entityTag makes m_6095_().m_204039_ true; null entries are skipped,
     * matches with a null or blank color let the search continue, and no match or any thrown error
     * gives DEFAULT_BLOOD_COLOR.
     */
    private static String getPlayerBloodColor(ServerPlayer player) {
        if (player == null) {
            return DEFAULT_BLOOD_COLOR;
        }

        try {
            Class<?> registryClass = Class.forName("com.cravencraft.bloodybits.registries.BloodTypeRegistry");
            Method getBloodTypesMethod = registryClass.getMethod("getBloodTypes");
            List<?> bloodTypes = (List<?>) getBloodTypesMethod.invoke(null);

            if (bloodTypes == null) {
                return DEFAULT_BLOOD_COLOR;
            }

            for (Object bt : bloodTypes) {
                if (bt == null) {
                    continue;
                }

                // The methods are looked up on each element's own class, so every entry, whatever
                // its class, must expose entityTag and color.
                Method entityTagMethod = bt.getClass().getMethod("entityTag");
                Method colorMethod = bt.getClass().getMethod("color");

                @SuppressWarnings("unchecked")
                TagKey<EntityType<?>> tag = (TagKey<EntityType<?>>) entityTagMethod.invoke(bt);

                if (tag != null && player.m_6095_().m_204039_(tag)) {
                    String color = (String) colorMethod.invoke(bt);
                    if (color != null && !color.isBlank()) {
                        return color;
                    }
                }
            }
        } catch (Throwable ignored) {
            return DEFAULT_BLOOD_COLOR;
        }

        return DEFAULT_BLOOD_COLOR;
    }
}
