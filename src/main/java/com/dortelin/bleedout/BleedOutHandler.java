/*
 * Intercepts server-side player deaths and, instead of letting them happen, puts the player into a
 * downed bleeding state that ends either in a revive by another player or in a real death.
 * onPlayerDeath cancels the first lethal event and calls startBleedout. onPlayerTick then counts
 * down the bleedout timer, holds the swimming pose, limits movement and reapplies configured
 * effects. Several high-priority handlers block the downed player's attacks, item use and block
 * clicks, and can optionally stop mobs from targeting them. A revive starts from an entity
 * interaction in onPlayerInteract and is advanced by the target's tick until revivePlayer or
 * stopRevive runs. All state lives in static maps keyed by player UUID and shared by every player
 * on the server, mirrored into persistent data under "bleedout:" keys and sent to clients through
 * BleedOutNetwork packets.
 */
package com.dortelin.bleedout;

import com.dortelin.bleedout.network.BleedOutNetwork;
import com.dortelin.bleedout.network.BleedOutUpdatePacket;
import com.dortelin.bleedout.network.ReviveUpdatePacket;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import org.slf4j.Logger;

@EventBusSubscriber(modid = "bleedout", bus = EventBusSubscriber.Bus.GAME)
public class BleedOutHandler {

    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Effect holder and amplifier parsed from one config entry; the duration is fixed later, when
     * the effect is applied.
     */
    private record BleedingEffectData(Holder<MobEffect> effect, int amplifier) {}

    /**
     * One revive in progress, stored under the downed player's UUID; the target's tick decrements
     * ticksLeft in place, so the same instance is mutated rather than replaced.
     */
    private static class ReviveData {
        final UUID reviverId;
        int ticksLeft;
        ReviveData(UUID reviverId, int ticksLeft) {
            this.reviverId = reviverId;
            this.ticksLeft = ticksLeft;
        }
    }

    /**
     * Downed player UUID to remaining bleedout ticks; most handlers treat the presence of a key
     * here as the in-memory sign of bleeding.
     */
    private static final Map<UUID, Integer> bleedingPlayers = new HashMap<>();
    /**
     * Keyed by the player being revived, not by the reviver, so each target has at most one
     * reviver recorded at a time.
     */
    private static final Map<UUID, ReviveData> revivingPlayers = new HashMap<>();
    /**
     * Players whose next death must go through unchanged. It is set before a forced death so that
     * onPlayerDeath and onLivingDamage return early instead of downing the player again. It is
     * cleared only on respawn, logout or revive.
     */
    private static final Set<UUID> dyingPlayers = new HashSet<>();
    private static final Map<UUID, Boolean> poseSetForPlayers = new HashMap<>();
    /**
     * Downed player to the player who dealt the downing blow, read by killBleedingPlayer to credit
     * the final kill.
     */
    private static final Map<UUID, UUID> bleedingDowners = new HashMap<>();
    /**
     * Remaining ticks during which a freshly downed player is immune to damage; when the time runs
     * out the entry is removed rather than left at zero.
     */
    private static final Map<UUID, Integer> gracePeriodTicks = new HashMap<>();

    /**
     * True if either the in-memory map or the persisted "bleedout:bleeding" flag marks the player,
     * so the flag alone is enough even when the map has no entry.
     */
    public static boolean isBleeding(Player player) {
        if (player == null) return false;
        return bleedingPlayers.containsKey(player.getUUID()) || player.getPersistentData().getBoolean("bleedout:bleeding");
    }

    /**
     * Cancels all incoming damage to a downed player while their grace period lasts. Dying players
     * and bypass sources such as void and kill damage are let through first, so a forced death is
     * never absorbed. Any positive entry counts, including the final value of 1 before
     * onPlayerTick removes it.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLivingDamage(LivingIncomingDamageEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || player.level().isClientSide()) {
            return;
        }

        UUID playerId = player.getUUID();
        
        if (dyingPlayers.contains(playerId) || player.isDeadOrDying() || player.isRemoved()) {
            return;
        }

        DamageSource source = event.getSource();
        if (doesByPass(player, source)) {
            return;
        }

        if (bleedingPlayers.containsKey(playerId)) {
            if (gracePeriodTicks.containsKey(playerId) && gracePeriodTicks.get(playerId) > 0) {
                event.setCanceled(true);
            }
        }
    }

    /**
     * When the config option is on, cancels any mob's switch to a downed player as its new target.
     */
    @SubscribeEvent
    public static void onLivingChangeTarget(LivingChangeTargetEvent event) {
        if (!Config.bleedingPlayersIgnoredByMobs) return;
        if (event.getNewAboutToBeSetTarget() instanceof ServerPlayer player) {
            if (isBleeding(player)) event.setCanceled(true);
        }
    }

    /**
     * A second highest-priority handler on the same damage event. When mobs ignore downed players,
     * it cancels damage whose causing entity is a non-player, or which has no causing entity but a
     * non-player direct entity. Damage from players, and damage with no entity at all such as
     * falls or fire, still reaches the downed player.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onBleedingPlayerHurtByMob(LivingIncomingDamageEvent event) {
        if (!Config.bleedingPlayersIgnoredByMobs) return;
        if (event.getEntity() instanceof ServerPlayer player) {
            if (isBleeding(player)) {
                Entity attacker = event.getSource().getEntity();
                Entity directAttacker = event.getSource().getDirectEntity();
                boolean isMobAttacker = (attacker != null && !(attacker instanceof Player)) ||
                        (attacker == null && directAttacker != null && !(directAttacker instanceof Player));
                if (isMobAttacker) event.setCanceled(true);
            }
        }
    }

    /**
     * The decision point for every server player death; the cases below are checked in order and
     * the first match returns.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onPlayerDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || event.getEntity().level().isClientSide) return;

        DamageSource source = event.getSource();
        UUID playerId = player.getUUID();

        // A death started by killBleedingPlayer or by an earlier finalization here must not be
        // intercepted again.
        if (dyingPlayers.contains(playerId)) return;

        // A mounted player is dismounted and the event is left to proceed, so they die outright
        // instead of being downed. If they were already bleeding, their downed state is torn down
        // first.
        if (player.isPassenger()) {
            player.stopRiding();
            if (bleedingPlayers.containsKey(playerId)) {
                // Marking dyingPlayers before the teardown makes any further death event for this
                // player return early.
                dyingPlayers.add(playerId);
                stopRevive(player, true, true);
                bleedingPlayers.remove(playerId);
                gracePeriodTicks.remove(playerId);
                poseSetForPlayers.remove(playerId);
                bleedingDowners.remove(playerId);
                player.getPersistentData().remove("bleedout:bleeding");
                player.setForcedPose(null);
                player.setPose(Pose.STANDING);
                player.refreshDimensions();
                BleedOutNetwork.sendToTrackingAndSelf(new BleedOutUpdatePacket(playerId, false, 0), player);
            }
            return;
        }

        // Void and kill-type damage skip the downed state entirely; a downed player hit by one is
        // cleaned up and dies.
        if (doesByPass(player, source)) {
            if (player.isPassenger()) player.stopRiding();
            if (bleedingPlayers.containsKey(playerId)) {
                dyingPlayers.add(playerId);
                stopRevive(player, true, true);
                bleedingPlayers.remove(playerId);
                gracePeriodTicks.remove(playerId);
                poseSetForPlayers.remove(playerId);
                bleedingDowners.remove(playerId);
                player.getPersistentData().remove("bleedout:bleeding");
                player.setForcedPose(null);
                player.setPose(Pose.STANDING);
                player.refreshDimensions();
                BleedOutNetwork.sendToTrackingAndSelf(new BleedOutUpdatePacket(playerId, false, 0), player);
            }
            return;
        }

        // Dying again while already downed is a real death: the bleeding state is torn down and
        // the event proceeds.
        if (bleedingPlayers.containsKey(playerId)) {
            dyingPlayers.add(playerId);
            stopRevive(player, true, true);
            bleedingPlayers.remove(playerId);
            gracePeriodTicks.remove(playerId);
            poseSetForPlayers.remove(playerId);
            bleedingDowners.remove(playerId);
            player.getPersistentData().remove("bleedout:bleeding");
            player.setForcedPose(null);
            player.setPose(Pose.STANDING);
            player.refreshDimensions();
            BleedOutNetwork.sendToTrackingAndSelf(new BleedOutUpdatePacket(playerId, false, 0), player);
            return;
        }

        // First lethal event: cancel the death and leave at least 1 health, so a bleedingHealth of
        // 0.5 still gives 1.0 and the player stays alive while downed.
        event.setCanceled(true);
        player.setHealth(Math.max(1.0F, Config.bleedingHealth));

        // The killer is taken from the causing entity first, then from the direct entity, and kept
        // only if it is a player; mob or environmental deaths record no downer.
        ServerPlayer attacker = null;
        if (source.getEntity() instanceof ServerPlayer pAttacker) attacker = pAttacker;
        else if (source.getDirectEntity() instanceof ServerPlayer dAttacker) attacker = dAttacker;

        startBleedout(player, attacker);
    }

    /**
     * Drives every timed part of the downed state once per server tick per player: the grace
     * countdown, the bleedout timer and movement limits, and the revive progress stored under that
     * same player.
     */
    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || event.getEntity().level().isClientSide) return;
        UUID playerId = player.getUUID();

        // Counts the grace period down and removes the entry instead of storing zero; with a
        // cooldown of 3 the value goes 3, 2, 1 and the entry is removed on the third tick.
        if (gracePeriodTicks.containsKey(playerId)) {
            int ticks = gracePeriodTicks.get(playerId);
            if (ticks > 1) gracePeriodTicks.put(playerId, ticks - 1);
            else gracePeriodTicks.remove(playerId);
        }

        if (bleedingPlayers.containsKey(playerId)) {
            int currentTicks = bleedingPlayers.get(playerId);
            // With the timer disabled, the stored value never changes and the player stays downed
            // until revived or killed another way. With it enabled, a bleedoutTime of 30 gives 600
            // ticks, and the player dies on the 600th tick.
            int ticksLeft = Config.enableBleedoutTimer ? currentTicks - 1 : currentTicks;

            if (Config.enableBleedoutTimer && ticksLeft <= 0) {
                killBleedingPlayer(player);
            } else {
                if (Config.enableBleedoutTimer) {
                    bleedingPlayers.put(playerId, ticksLeft);
                }

                // Effects last 40 ticks and are reapplied every 20, so they do not lapse between
                // refreshes.
                if (player.tickCount % 20 == 0) {
                    applyConfiguredBleedingEffects(player);
                }

                // Forced again on any tick where either the pose or the forced pose differs from
                // swimming; refreshDimensions updates the hitbox to match.
                if (player.getPose() != Pose.SWIMMING || player.getForcedPose() != Pose.SWIMMING) {
                    player.setForcedPose(Pose.SWIMMING);
                    player.setPose(Pose.SWIMMING);
                    player.refreshDimensions();
                    poseSetForPlayers.put(playerId, true);
                }

                player.setJumping(false);
                Vec3 deltaMovement = player.getDeltaMovement();

                // Upward motion is zeroed so a downed player cannot jump or rise, while falling is
                // kept.
                if (deltaMovement.y > 0) {
                    player.setDeltaMovement(deltaMovement.x, 0.0, deltaMovement.z);
                    deltaMovement = player.getDeltaMovement();
                }

                // Disabled movement zeroes horizontal speed and keeps only the vertical part,
                // which is already at most 0 after the step above.
                if (Config.disableMovementWhileBleeding) {
                    player.setDeltaMovement(0, Math.min(deltaMovement.y, 0.1), 0);
                } else {
                    // Otherwise horizontal speed is capped at 0.01 while keeping its direction:
                    // (0.03, 0.04) has length 0.05 and becomes (0.006, 0.008).
                    double maxSpeed = 0.01;
                    Vec3 horizMovement = new Vec3(deltaMovement.x, 0, deltaMovement.z);
                    if (horizMovement.length() > maxSpeed) {
                        horizMovement = horizMovement.normalize().scale(maxSpeed);
                        player.setDeltaMovement(horizMovement.x, Math.min(deltaMovement.y, 0.1), horizMovement.z);
                    }
                }

                // The tick count is mirrored into persistent data every tick but sent to clients
                // only when this player's own tickCount is a multiple of 5.
                player.getPersistentData().putInt("bleedout:ticksLeft", ticksLeft);
                if (player.tickCount % 5 == 0) {
                    BleedOutNetwork.sendToTrackingAndSelf(new BleedOutUpdatePacket(playerId, true, ticksLeft), player);
                }
            }
        }

        // The counter drops before the checks, so a reviveTime of 5 seconds (100 ticks) completes
        // on the 100th tick after the interaction.
        if (revivingPlayers.containsKey(playerId)) {
            ReviveData reviveData = revivingPlayers.get(playerId);
            reviveData.ticksLeft--;

            ServerPlayer reviver = player.server.getPlayerList().getPlayer(reviveData.reviverId);
            // The reviver must be online, alive, not downed themselves, and within reviveDistance
            // plus one block, which gives a little slack beyond the distance needed to start.
            boolean canContinueRevive = reviver != null &&
                    !reviver.isDeadOrDying() &&
                    !isBleeding(reviver) &&
                    reviver.distanceTo(player) <= (Config.reviveDistance + 1.0);

            // While the revive is in progress, both players get the remaining ticks in persistent
            // data, and client updates go out every 5 ticks.
            if (canContinueRevive && reviveData.ticksLeft > 0) {
                player.getPersistentData().putBoolean("bleedout:reviving", true);
                player.getPersistentData().putInt("bleedout:reviveTicks", reviveData.ticksLeft);
                if (reviver != null) {
                    reviver.getPersistentData().putBoolean("bleedout:reviving", true);
                    reviver.getPersistentData().putInt("bleedout:reviveTicks", reviveData.ticksLeft);
                    if (player.tickCount % 5 == 0) {
                        BleedOutNetwork.sendReviveUpdateToClient(new ReviveUpdatePacket(true, reviveData.ticksLeft), reviver);
                        BleedOutNetwork.sendReviveUpdateToClient(new ReviveUpdatePacket(true, reviveData.ticksLeft), player);
                    }
                }
            } else if (reviveData.ticksLeft <= 0 && canContinueRevive) {
                // Finished with the reviver still valid, so the target is brought back up.
                revivePlayer(player);
            } else {
                // Any broken condition, such as the reviver moving away or going offline, cancels
                // the revive and notifies both clients.
                stopRevive(player, true, true);
            }
        }
    }

    /**
     * A downed player cannot interact with entities at all. Otherwise, a main-hand interaction on
     * another downed player in range who is not already being revived starts a revive. The hand
     * check keeps the per-hand event from starting it twice.
     */
    @SubscribeEvent
    public static void onPlayerInteract(PlayerInteractEvent.EntityInteract event) {
        if (event.getEntity() instanceof ServerPlayer interactor) {
            if (isBleeding(interactor)) {
                event.setCanceled(true);
                return;
            }
        } else return;

        if (event.getTarget() instanceof ServerPlayer targetPlayer) {
            if (event.getHand() == InteractionHand.MAIN_HAND && isBleeding(targetPlayer) &&
                    !revivingPlayers.containsKey(targetPlayer.getUUID()) &&
                    !targetPlayer.getUUID().equals(interactor.getUUID()) &&
                    interactor.distanceTo(targetPlayer) <= Config.reviveDistance) {

                // reviveTime is in seconds and is converted to ticks at 20 per second.
                int reviveTicks = Config.reviveTime * 20;
                revivingPlayers.put(targetPlayer.getUUID(), new ReviveData(interactor.getUUID(), reviveTicks));
                BleedOutNetwork.sendReviveUpdateToClient(new ReviveUpdatePacket(true, reviveTicks), interactor);
                BleedOutNetwork.sendReviveUpdateToClient(new ReviveUpdatePacket(true, reviveTicks), targetPlayer);

                // Cancelling stops the click from doing its normal entity interaction.
                event.setCanceled(true);
            }
        }
    }

    /**
     * This handler and the next three cancel attacks, item use and block clicks by a downed player
     * at highest priority, before lower-priority listeners run.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onPlayerAttackEntity(AttackEntityEvent event) {
        if (event.getEntity() instanceof ServerPlayer player && isBleeding(player)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onPlayerInteractItem(PlayerInteractEvent.RightClickItem event) {
        if (event.getEntity() instanceof ServerPlayer player && isBleeding(player)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onPlayerLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        if (event.getEntity() instanceof ServerPlayer player && isBleeding(player)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onPlayerRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (event.getEntity() instanceof ServerPlayer player && isBleeding(player)) {
            event.setCanceled(true);
        }
    }

    /**
     * Clears every trace of the downed state on respawn, including the dyingPlayers mark, so the
     * next lethal hit downs the player again.
     */
    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || player.level().isClientSide) return;
        UUID playerId = player.getUUID();
        dyingPlayers.remove(playerId);
        bleedingPlayers.remove(playerId);
        gracePeriodTicks.remove(playerId);
        revivingPlayers.remove(playerId);
        poseSetForPlayers.remove(playerId);
        bleedingDowners.remove(playerId);

        player.getPersistentData().remove("bleedout:bleeding");
        player.getPersistentData().remove("bleedout:ticksLeft");
        player.getPersistentData().remove("bleedout:reviving");
        player.getPersistentData().remove("bleedout:reviveTicks");
        player.setForcedPose(null);
        player.setPose(Pose.STANDING);
        player.refreshDimensions();
    }

    /**
     * A player who logs out while downed is killed rather than kept downed; any revive entry still
     * under them is then dropped without sending packets.
     */
    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || event.getEntity().level().isClientSide) return;
        UUID playerId = player.getUUID();
        if (bleedingPlayers.containsKey(playerId)) killBleedingPlayer(player);
        if (revivingPlayers.containsKey(playerId)) stopRevive(player, false, false);
        dyingPlayers.remove(playerId);
        gracePeriodTicks.remove(playerId);
    }

    /**
     * Re-parses the config list on each call, then applies each valid effect for 40 ticks,
     * non-ambient and with particles hidden.
     */
    private static void applyConfiguredBleedingEffects(ServerPlayer player) {
        var configuredEffects = Config.bleedingEffects;
        if (configuredEffects == null || configuredEffects.isEmpty()) return;

        List<BleedingEffectData> effectDataList = parseBleedingEffects(configuredEffects);

        for (BleedingEffectData data : effectDataList) {
            player.addEffect(new MobEffectInstance(data.effect, 40, data.amplifier, false, false));
        }
    }

    // Entries are "namespace:effect:amplifier", "effect:amplifier" or a plain effect id.
    private static List<BleedingEffectData> parseBleedingEffects(List<? extends String> configuredEffects) {
        List<BleedingEffectData> list = new ArrayList<>();
        for (String rawValue : configuredEffects) {
            if (rawValue == null || rawValue.isBlank()) continue;

            String trimmed = rawValue.trim();
            String idPart = trimmed;
            int amplifier = 0;

            // "minecraft:slowness:2" splits into three parts and gives the id "minecraft:slowness"
            // with amplifier 2; any parts beyond the third are ignored.
            if (trimmed.contains(":")) {
                String[] parts = trimmed.split(":");
                if (parts.length >= 3) {
                    idPart = parts[0].trim() + ":" + parts[1].trim();
                    try {
                        // A non-numeric amplifier leaves the value at 0, and negative numbers are
                        // clamped to 0.
                        amplifier = Math.max(0, Integer.parseInt(parts[2].trim()));
                    } catch (NumberFormatException ignored) {}
                } else if (parts.length == 2) {
                    // "slowness:1" has a numeric second part, so the id is "slowness" and the
                    // amplifier is 1. "minecraft:speed" or "mymod:bleed" keep the whole string as
                    // the id, with amplifier 0.
                    if (!parts[0].contains(":") && !parts[0].equals("minecraft") && parts[1].trim().matches("\\d+")) {
                        idPart = parts[0].trim();
                        try {
                            amplifier = Math.max(0, Integer.parseInt(parts[1].trim()));
                        } catch (NumberFormatException ignored) {}
                    } else {
                        idPart = trimmed;
                    }
                }
            }

            // An id without a namespace parses into the minecraft namespace; unparseable ids and
            // ids missing from the effect registry are skipped without a message.
            ResourceLocation effectId = ResourceLocation.tryParse(idPart);
            if (effectId == null) continue;

            Optional<Holder.Reference<MobEffect>> holderOpt = BuiltInRegistries.MOB_EFFECT.getHolder(effectId);
            if (holderOpt.isPresent()) {
                list.add(new BleedingEffectData(holderOpt.get(), amplifier));
            }
        }
        return list;
    }

    /**
     * Enters the downed state. It records the bleedout ticks, forces the swimming pose, persists
     * the flags, stops any item in use, starts the grace period and remembers the downer. It then
     * informs clients and applies effects at once instead of waiting for the next 20-tick refresh.
     */
    private static void startBleedout(ServerPlayer player, ServerPlayer attacker) {
        UUID playerId = player.getUUID();
        int bleedoutTicks = Config.bleedoutTime * 20;

        bleedingPlayers.put(playerId, bleedoutTicks);
        poseSetForPlayers.put(playerId, false);

        player.setForcedPose(Pose.SWIMMING);
        player.setPose(Pose.SWIMMING);
        player.refreshDimensions();
        poseSetForPlayers.put(playerId, true);

        player.getPersistentData().putBoolean("bleedout:bleeding", true);
        player.getPersistentData().putInt("bleedout:ticksLeft", bleedoutTicks);
        player.stopUsingItem();

        // Negative config values count as 0, and 0 means no grace period, in which case any
        // leftover entry is removed.
        int cooldown = Math.max(0, Config.initialDamageCooldown);
        if (cooldown > 0) {
            gracePeriodTicks.put(playerId, cooldown);
        } else {
            gracePeriodTicks.remove(playerId);
        }

        // Clearing the entry when there is no player attacker keeps an older downer from being
        // credited.
        if (attacker != null) bleedingDowners.put(playerId, attacker.getUUID());
        else bleedingDowners.remove(playerId);

        BleedOutNetwork.sendToTrackingAndSelf(new BleedOutUpdatePacket(playerId, true, bleedoutTicks), player);
        applyConfiguredBleedingEffects(player);
    }

    /**
     * Ends a downed player with a real death. The dyingPlayers mark goes in first, so the death
     * this method causes passes straight through onPlayerDeath and onLivingDamage instead of
     * downing the player again.
     */
    public static void killBleedingPlayer(ServerPlayer player) {
        if (player == null) return;
        UUID playerId = player.getUUID();

        dyingPlayers.add(playerId);
        stopRevive(player, true, true);
        bleedingPlayers.remove(playerId);
        gracePeriodTicks.remove(playerId);
        poseSetForPlayers.remove(playerId);
        player.getPersistentData().remove("bleedout:bleeding");
        player.getPersistentData().remove("bleedout:ticksLeft");
        BleedOutNetwork.sendToTrackingAndSelf(new BleedOutUpdatePacket(playerId, false, 0), player);

        // The downer is removed from the map before any damage is dealt.
        UUID downerId = bleedingDowners.remove(playerId);

        player.setForcedPose(null);
        player.setPose(Pose.STANDING);
        player.refreshDimensions();

        // Credit the kill to the player who downed them, if still online
        boolean killedByDowner = false;
        if (downerId != null && player.server != null) {
            ServerPlayer downer = player.server.getPlayerList().getPlayer(downerId);
            if (downer != null && !downer.isRemoved()) {
                try {
                    // Float.MAX_VALUE damage attributed to the downer makes the death count as
                    // their kill; exceptions are swallowed so the fallbacks below still run.
                    player.hurt(player.damageSources().playerAttack(downer), Float.MAX_VALUE);
                    killedByDowner = player.isDeadOrDying();
                } catch (Exception ignored) {}
            }
        }

        // Fallbacks in order: a genericKill source, which doesByPass lets through, then kill() if
        // the player is still alive.
        if (!killedByDowner && !player.isDeadOrDying()) player.hurt(player.damageSources().genericKill(), Float.MAX_VALUE);
        if (!player.isDeadOrDying()) player.kill();
    }

    /**
     * Cancels the revive stored under the target, clearing the revive keys on both players and
     * sending a stop packet to each side selected by the flags. It does nothing if no revive is
     * recorded, and the reviver is only updated if still online.
     */
    private static void stopRevive(ServerPlayer player, boolean notifyReviver, boolean notifyTarget) {
        if (player == null) return;
        UUID playerId = player.getUUID();
        if (revivingPlayers.containsKey(playerId)) {
            ReviveData reviveData = revivingPlayers.remove(playerId);
            player.getPersistentData().remove("bleedout:reviving");
            player.getPersistentData().remove("bleedout:reviveTicks");
            if (notifyTarget) BleedOutNetwork.sendReviveUpdateToClient(new ReviveUpdatePacket(false, 0), player);
            ServerPlayer reviver = player.server.getPlayerList().getPlayer(reviveData.reviverId);
            if (reviver != null) {
                reviver.getPersistentData().remove("bleedout:reviving");
                reviver.getPersistentData().remove("bleedout:reviveTicks");
                if (notifyReviver) BleedOutNetwork.sendReviveUpdateToClient(new ReviveUpdatePacket(false, 0), reviver);
            }
        }
    }

    /**
     * Reports damage that should kill without a downed state: the out-of-world and kill damage
     * types, or a message id of "genericKill", "generic" or "outOfWorld". A null source never
     * bypasses.
     */
    private static boolean doesByPass(ServerPlayer player, DamageSource source) {
        if (source == null) return false;
        if (source.is(DamageTypes.FELL_OUT_OF_WORLD)) return true;
        if (source.is(DamageTypes.GENERIC_KILL)) return true;
        String msgId = source.getMsgId();
        if (msgId != null && (msgId.equals("genericKill") || msgId.equals("generic") || msgId.equals("outOfWorld"))) return true;
        return false;
    }

    /**
     * Ends the downed state as a success. It clears every map including dyingPlayers, tells
     * clients, and stands the player up at half max health, for example 10 of 20.
     */
    private static void revivePlayer(ServerPlayer player) {
        UUID playerId = player.getUUID();
        stopRevive(player, true, true);
        bleedingPlayers.remove(playerId);
        gracePeriodTicks.remove(playerId);
        poseSetForPlayers.remove(playerId);
        bleedingDowners.remove(playerId);
        dyingPlayers.remove(playerId);
        player.getPersistentData().remove("bleedout:bleeding");
        player.getPersistentData().remove("bleedout:ticksLeft");
        BleedOutNetwork.sendToTrackingAndSelf(new BleedOutUpdatePacket(playerId, false, 0), player);
        player.setHealth(player.getMaxHealth() * 0.5F);
        player.setForcedPose(null);
        player.setPose(Pose.STANDING);
        player.refreshDimensions();
    }

    /**
     * Whole seconds left on a revive targeting this player, truncated so 39 ticks reports 1;
     * returns 0 when no revive is in progress.
     */
    public static int getReviveTimeLeft(Player player) {
        UUID playerId = player.getUUID();
        if (revivingPlayers.containsKey(playerId)) {
            return revivingPlayers.get(playerId).ticksLeft / 20;
        }
        return 0;
    }

    /**
     * Registers /revive for permission level 2 and up. Without arguments it revives the executing
     * player if they are downed, and from a non-player source it returns 0 with no message. With a
     * target it revives that player and sends them a notification.
     */
    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();
        dispatcher.register(Commands.literal("revive")
                .requires(source -> source.hasPermission(2))
                .executes(context -> {
                    CommandSourceStack source = context.getSource();
                    Entity entity = source.getEntity();
                    if (entity instanceof ServerPlayer player) {
                        if (isBleeding(player)) {
                            revivePlayer(player);
                            source.sendSuccess(() -> Component.translatable("bleedout.command.revive.success.self"), true);
                            return 1;
                        } else {
                            source.sendFailure(Component.translatable("bleedout.command.revive.failure.self"));
                            return 0;
                        }
                    }
                    return 0;
                })
                .then(Commands.argument("target", EntityArgument.player())
                        .executes(context -> {
                            CommandSourceStack source = context.getSource();
                            ServerPlayer target = EntityArgument.getPlayer(context, "target");
                            if (isBleeding(target)) {
                                revivePlayer(target);
                                source.sendSuccess(() -> Component.translatable("bleedout.command.revive.success.other", target.getName().getString()), true);
                                target.sendSystemMessage(Component.translatable("bleedout.command.revive.success.other.notification"));
                                return 1;
                            } else {
                                source.sendFailure(Component.translatable("bleedout.command.revive.failure.other", target.getName().getString()));
                                return 0;
                            }
                        })
                )
        );

    }
}
