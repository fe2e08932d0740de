package com.dortelin.bleedout;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.logging.LogUtils;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;

import org.slf4j.Logger;

/**
 * HUD layer for the bleeding screen. It draws the darkening pulse and heartbeat, the countdown
 * text, the suicide hint and bar, and the revive text and bar. All state is static, so every
 * instance shares it. Between server updates, timers are estimated from the wall clock.
 */
class BleedOutOverlay implements LayeredDraw.Layer {
    private static final Logger LOGGER = LogUtils.getLogger();
    
    // Ticks the left mouse button has been held (suicide progress)
    private static int leftClickHoldTicks = 0;
    
    // Bleedout timer state
    private static int bleedoutStartTicks = 0;
    private static long bleedoutStartTime = 0;
    private static boolean isCurrentlyBleeding = false;
    
    // Revive progress
    private static int reviveStartTicks = 0;
    private static long reviveStartTime = 0;
    private static boolean wasReviving = false;
    
    // Heartbeat animation variables
    private static double lastSinValue = 0;
    private static long lastSoundPlayTime = 0;
    
    // Flag to track if player was bleeding on previous tick (for rendering decision)
    private static boolean wasBleedingLastTick = false;
    
    /**
     * render only reads this flag and never writes it. The caller must set it each tick; otherwise
     * every frame looks like a fresh start and the countdown keeps restarting.
     */
    public static boolean wasBleedingLastTick() {
        return wasBleedingLastTick;
    }
    
    public static void setWasBleedingLastTick(boolean bleeding) {
        wasBleedingLastTick = bleeding;
    }
    
    /**
     * Only the start time is set here. bleedoutStartTicks is left as is, and render replaces both
     * on the next not-bleeding to bleeding transition.
     */
    public static void setBleedoutStartTime(long startTime) {
        bleedoutStartTime = startTime;
        isCurrentlyBleeding = true;
    }
    
    public static void stopBleeding() {
        isCurrentlyBleeding = false;
        bleedoutStartTicks = 0;
        bleedoutStartTime = 0;
    }
    
    public static int getLeftClickTicks() {
        return leftClickHoldTicks;
    }
    
    /**
     * Called once per tick by the caller. The bar compares this count against suicideTime * 20.
     */
    public static void incrementLeftClickTicks() {
        leftClickHoldTicks++;
    }
    
    public static void resetLeftClickTicks() {
        leftClickHoldTicks = 0;
    }
    
    @Override
    public void render(GuiGraphics guiGraphics, DeltaTracker deltaTracker) {
        Minecraft minecraft = Minecraft.getInstance();
        Player player = minecraft.player;
        
        if (player == null || minecraft.level == null) {
            return;
        }
        
        // Get data from NBT
        boolean isBleeding = player.getPersistentData().getBoolean("bleedout:bleeding");
        boolean isReviving = player.getPersistentData().getBoolean("bleedout:reviving");
        
        // Get revive progress from server
        int reviveTicksFromServer = player.getPersistentData().getInt("bleedout:reviveTicks");
        // The start value is captured only on the not-reviving to reviving edge. Later server
        // values are ignored until the revive ends. If the server value is 0 at that edge,
        // currentReviveTicks stays 0 and no revive HUD is drawn.
        if (isReviving && !wasReviving) {
            // Revive just started - save initial value
            reviveStartTicks = reviveTicksFromServer;
            reviveStartTime = System.currentTimeMillis();
            wasReviving = true;
        } else if (!isReviving && wasReviving) {
            // Revive ended
            wasReviving = false;
            reviveStartTicks = 0;
        }
        
        // Calculate current revive time
        int currentReviveTicks = 0;
        if (isReviving && reviveStartTicks > 0) {
            long currentTime = System.currentTimeMillis();
            long elapsedTime = currentTime - reviveStartTime;
            // Integer division drops partial ticks. With a start of 100 ticks and 2,530 ms
            // elapsed, that is 50 ticks elapsed and 50 left.
            int elapsedTicks = (int) (elapsedTime / 50); // 50ms = 1 tick
            currentReviveTicks = Math.max(0, reviveStartTicks - elapsedTicks);
        }
        
        // Determine when bleeding just started (transition from false to true)
        boolean justStartedBleeding = isBleeding && !wasBleedingLastTick;
        
        // Get ticksLeft from server (source of truth)
        int ticksLeftFromServer = player.getPersistentData().getInt("bleedout:ticksLeft");
        
        // When bleeding just started, save the initial ticksLeft value
        if (justStartedBleeding) {
            // Use server value if available, otherwise calculate from config
            if (ticksLeftFromServer > 0) {
                bleedoutStartTicks = ticksLeftFromServer;
            } else {
                // Config.bleedoutTime is in seconds, so 60 becomes 1,200 ticks.
                bleedoutStartTicks = Config.bleedoutTime * 20;
            }
            bleedoutStartTime = System.currentTimeMillis();
            isCurrentlyBleeding = true;
            // Starting below -0.05 lets the first rise past 0.05 count as a zero crossing, so a
            // heartbeat can play immediately.
            lastSinValue = -1.0; // Reset for correct sound playback
        } else if (isBleeding && wasBleedingLastTick) {
            // Player is still bleeding - sync with server value if available
            if (ticksLeftFromServer > 0) {
                // If the server value differs from our reference, update our reference
                if (bleedoutStartTicks <= 0 || ticksLeftFromServer != bleedoutStartTicks) {
                    // Every change in the server value restarts the local clock. The shown time is
                    // therefore the last server value minus the time since it changed.
                    bleedoutStartTicks = ticksLeftFromServer;
                    bleedoutStartTime = System.currentTimeMillis();
                }
            } else if (bleedoutStartTicks <= 0 && bleedoutStartTime == 0) {
                // Fallback: use calculated value if no server value and no start time
                bleedoutStartTicks = Config.bleedoutTime * 20;
                bleedoutStartTime = System.currentTimeMillis();
            }
        } else if (!isBleeding) {
            // Reset when player is no longer bleeding
            isCurrentlyBleeding = false;
            bleedoutStartTicks = 0;
            bleedoutStartTime = 0;
            lastSinValue = 0;
            lastSoundPlayTime = 0;
        }
        
        // Calculate current bleedout time using the cached start value and start time
        int currentBleedoutTicks = 0;
        if (isBleeding) {
            // Use cached start value if available, otherwise calculate from config
            int ticksToUse = bleedoutStartTicks > 0 ? bleedoutStartTicks : (Config.bleedoutTime * 20);
            // A start time of 0 means no clock has been started yet, so the full value is shown
            // without counting down.
            if (ticksToUse > 0 && bleedoutStartTime > 0) {
                long currentTime = System.currentTimeMillis();
                long elapsedTime = currentTime - bleedoutStartTime;
                int elapsedTicks = (int) (elapsedTime / 50); // 50ms = 1 tick
                currentBleedoutTicks = Math.max(0, ticksToUse - elapsedTicks);
            } else if (ticksToUse > 0) {
                // Fallback: use initial value if no start time
                currentBleedoutTicks = ticksToUse;
            } else {
                // Last fallback: calculate from config
                currentBleedoutTicks = Config.bleedoutTime * 20;
            }
        }
        
        // The !isBleeding branch above has already cleared isCurrentlyBleeding, so in practice
        // this returns whenever the player is neither bleeding nor reviving.
        if (!isBleeding && !isCurrentlyBleeding && !isReviving) {
            return;
        }
        
        int screenWidth = minecraft.getWindow().getGuiScaledWidth();
        int screenHeight = minecraft.getWindow().getGuiScaledHeight();
        
        // Get pose stack for scaling
        PoseStack poseStack = guiGraphics.pose();
        
        // Get HUD scale from config (minimum 0.5, maximum 3.0)
        float guiScale = (float) Math.max(0.5, Math.min(3.0, ClientConfig.hudScale));
        
        if (isBleeding) {
            // Calculate darkness based on bleedout progress
            float progress;
            
            if (Config.enableBleedoutTimer) {
                // Progress darkening until death
                int maxTicks = Config.bleedoutTime * 20;
                // With bleedoutTime 60, maxTicks is 1,200. With 300 ticks left, progress is 0.75.
                progress = maxTicks > 0 ? (1.0f - (float)currentBleedoutTicks / maxTicks) : 0.0f;
                // Clamp progress to ensure it doesn't go below 0 or above 1
                progress = Math.max(0.0f, Math.min(1.0f, progress));
            } else {
                // When timer is disabled, use fixed slow progression based on time
                long currentTime = System.currentTimeMillis();
                // This ramps to 0.25 over 5 seconds and then holds. At 2.5 s, progress is 0.125.
                long elapsedTime = currentTime - bleedoutStartTime;
                float elapsedSeconds = elapsedTime / 1000.0f;
                // Increase progress to 0.25 over 5 seconds
                progress = Math.min(1.0f, elapsedSeconds / 5.0f) * 0.25f;
            }
            
            // Base darkness with very dark color
            float baseDarkness = progress;
            // Pulsing effect
            float pulseFactor = 0.6f * progress; // Stronger as darkens
            
            // Create dark heartbeat effect with smooth sine wave
            long currentTime = System.currentTimeMillis();
            double pulseSpeed = 0.2; // Speed of pulse
            
            // Start with weak pulse, then increase over time
            double pulseIntensity = 0.1 + (pulseFactor * 0.3); // Start weak, increase as darkens
            // 0.2 * 0.01 = 0.002 rad per ms, giving a period of about 3.14 s. The pulse amplitude
            // grows from 0.1 to 0.28 as pulseFactor reaches 0.6.
            double sinValue = Math.sin(currentTime * pulseSpeed * 0.01);
            // Start with very small offset, then increase
            double initialOffset = pulseFactor * 0.002; // Very weak offset that grows
            double baseOffset = initialOffset + (sinValue * pulseIntensity);
            
            // Play heartbeat sound synchronized with smooth pulses (only for local player)
            // Play when sinValue just crosses zero (from negative to positive) or reaches peak
            if (player instanceof LocalPlayer) {
                // The ±0.05 band stops jitter around zero from re-triggering. A zero crossing and
                // the following peak are about 785 ms apart, so both pass the 500 ms gate and each
                // cycle gives two beats.
                boolean justCrossedZero = sinValue > 0.05 && lastSinValue < -0.05; // Crossed from negative to positive
                boolean justReachedPeak = sinValue > 0.9 && lastSinValue <= 0.9; // Just reached peak
                boolean shouldPlaySound = justCrossedZero || justReachedPeak;
                boolean enoughTimePassed = (currentTime - lastSoundPlayTime) >= 500; // At least 0.5 seconds between sounds
                // Play sound only if enabled in config
                boolean soundEnabled = ClientConfig.enableHeartbeatSound;
                
                if (shouldPlaySound && enoughTimePassed && soundEnabled) {
                    // The volume rises from 0.6 at no progress to 0.72 at full progress.
                    float heartbeatVolume = 0.6f + (pulseFactor * 0.2f); // Volume increases with progress
                    float heartbeatPitch = 1.0f; // Normal pitch for main heartbeat
                    
                    // Play sound directly on player for local player
                    if (ModSounds.HEARTBEAT.get() != null) {
                        minecraft.level.playSound(
                            player,
                            player.getX(), player.getY(), player.getZ(),
                            ModSounds.HEARTBEAT.get(),
                            SoundSource.PLAYERS,
                            heartbeatVolume,
                            heartbeatPitch
                        );
                    }
                    
                    lastSoundPlayTime = currentTime;
                }
            }
            
            // This is updated every frame, even when no sound plays, so the crossing checks always
            // compare consecutive frames.
            lastSinValue = sinValue;
            
            // Calculate final darkness with heartbeat
            float darkness = (float) Math.max(0.0, Math.min(1.0, baseDarkness + baseOffset));
            
            // Convert to alpha (0-255)
            int darkAlpha = (int)(darkness * 255);
            // Use black color for darkening screen in Minecraft style
            int darkColor = darkAlpha << 24; // Black with variable alpha
            
            // Fill screen with dark overlay using blendFunc for smooth transparency
            RenderSystem.enableBlend();
            // Blend is needed for the alpha fill. It is disabled afterwards so later layers start
            // from the default state.
            RenderSystem.defaultBlendFunc();
            guiGraphics.fill(0, 0, screenWidth, screenHeight, darkColor);
            RenderSystem.disableBlend();
            
            String statusText;
            
            if (Config.enableBleedoutTimer) {
                // Rounding up keeps "1" on screen until the timer truly reaches 0. For example, 21
                // ticks shows 2 seconds.
                int seconds = (int) Math.ceil(currentBleedoutTicks / 20.0);
                statusText = Component.translatable("bleedout.hud.bleeding", seconds).getString();
            } else {
                statusText = Component.translatable("bleedout.hud.bleeding_no_timer").getString();
            }
            int textWidth = minecraft.font.width(statusText);
            
            // Draw bleedout text using pose stack for scaling (smaller, consistent size)
            poseStack.pushPose();
            float baseScale = 0.7f; // Smaller base size for timer/text
            float scaledScale = baseScale * guiScale; // Apply config scale multiplier
            // The translate comes after scale, so screen positions are divided by the scale. At
            // guiScale 1.5 the scale is 1.05, and the centre of a 400 px screen becomes about
            // 190.5 in scaled units.
            poseStack.scale(scaledScale, scaledScale, scaledScale);
            // Calculate text position in scaled coordinates
            float scaledCenterX = screenWidth / (2.0f * scaledScale);
            float scaledTextX = scaledCenterX - (textWidth / 2.0f);
            // Shift text below the screen center
            float scaledTextY = (screenHeight / 2.0f + 20.0f * guiScale) / scaledScale;
            poseStack.translate(scaledTextX, scaledTextY, 0);
            guiGraphics.drawString(minecraft.font, statusText, 0, 0, 0xC0FF0000, false); // Лёгкий красный с прозрачностью
            poseStack.popPose();
            
            // Draw suicide hint text below bleedout text (only if suicide is enabled)
            if (Config.enableSuicide) {
                String hintText = Component.translatable("bleedout.hud.hint.suicide").getString();
                int hintWidth = minecraft.font.width(hintText);
                poseStack.pushPose();
                float hintScale = 0.6f * guiScale;
                poseStack.scale(hintScale, hintScale, hintScale);
                // Center text in scaled coordinates
                float hintScaledCenterX = screenWidth / (2.0f * hintScale);
                float hintScaledX = hintScaledCenterX - (hintWidth / 2.0f);
                // At guiScale 1.5, the hint sits 52.5 px below the centre, under the countdown
                // text.
                float hintScaledY = (screenHeight / 2.0f + 35.0f * guiScale) / hintScale; // Below bleedout text
                poseStack.translate(hintScaledX, hintScaledY, 0);
                guiGraphics.drawString(minecraft.font, hintText, 0, 0, 0x80808080, false); // Semi-transparent gray
                poseStack.popPose();
            }
            
            // Draw suicide progress bar if holding left click (only if suicide is enabled)
            if (Config.enableSuicide && isBleeding && BleedOutClientHandler.isLeftClickPressed(minecraft) && leftClickHoldTicks > 0) {
                int totalTicks = Config.suicideTime * 20;
                // With suicideTime 3, totalTicks is 60, so 30 held ticks fill half the bar. If
                // suicideTime is 0, the float division gives infinity and min clamps it to a full
                // bar.
                float suicideProgress = Math.min(1.0f, (float)leftClickHoldTicks / totalTicks);
                int barWidth = 33;
                int barHeight = 3;
                // Position bar above the bleedout text (use guiScale without baseScale since we're not scaling)
                float barCenterX = screenWidth / 2.0f;
                float barCenterY = screenHeight / 2.0f;
                // The 33×3 base size becomes 50×5 at guiScale 1.5, since 49.5 and 4.5 both round
                // up. The minimum of 1 keeps the bar visible.
                int scaledWidth = Math.max(1, Math.round(barWidth * guiScale));
                int scaledHeight = Math.max(1, Math.round(barHeight * guiScale));
                int barXScaled = (int)(barCenterX - scaledWidth / 2.0f);
                // At guiScale 1.5, the bar is 12 px below the centre, above the countdown text at
                // 30 px.
                int barYScaled = (int)(barCenterY + 8.0f * guiScale); // Slightly below screen center
                int filledWidth = (int)(scaledWidth * suicideProgress);
                
                // Draw background bar (semi-transparent dark gray)
                RenderSystem.enableBlend();
                RenderSystem.blendFunc(
                    GlStateManager.SourceFactor.SRC_ALPHA,
                    GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA
                );
                guiGraphics.fill(barXScaled, barYScaled, barXScaled + scaledWidth, barYScaled + scaledHeight, 0xC0202020); // Semi-transparent dark gray
                
                // Draw filled portion of the bar (semi-transparent red)
                if (filledWidth > 0) {
                    guiGraphics.fill(barXScaled, barYScaled, barXScaled + filledWidth, barYScaled + scaledHeight, 0xC0FF0000); // Semi-transparent red
                }
                
                // Draw border (semi-transparent gray)
                int borderWidth = Math.max(1, Math.round(guiScale));
                // The border strips lie outside the bar rectangle and leave the corners open.
                guiGraphics.fill(barXScaled, barYScaled - borderWidth, barXScaled + scaledWidth, barYScaled, 0xC0808080); // Top
                guiGraphics.fill(barXScaled, barYScaled + scaledHeight, barXScaled + scaledWidth, barYScaled + scaledHeight + borderWidth, 0xC0808080); // Bottom
                guiGraphics.fill(barXScaled - borderWidth, barYScaled, barXScaled, barYScaled + scaledHeight, 0xC0808080); // Left
                guiGraphics.fill(barXScaled + scaledWidth, barYScaled, barXScaled + scaledWidth + borderWidth, barYScaled + scaledHeight, 0xC0808080); // Right
                RenderSystem.disableBlend();
            }
        }
        
        // Draw revive progress text and bar
        if (isReviving && currentReviveTicks > 0) {
            // currentReviveTicks > 0 requires reviveStartTicks > 0, so the config fallback is not
            // reached here. Progress starts at 0 when the revive begins.
            int maxTicks = reviveStartTicks > 0 ? reviveStartTicks : (Config.reviveTime * 20);
            float progress = 1.0f - ((float)currentReviveTicks / maxTicks);
            int seconds = (int) Math.ceil(currentReviveTicks / 20.0);
            
            // Draw revive progress text above the bar
            // Check if player is bleeding - if so, they're being revived, otherwise they're reviving someone else
            String reviveText;
            if (isBleeding) {
                // Player is bleeding, someone is reviving them
                reviveText = Component.translatable("bleedout.hud.being_revived", seconds).getString();
            } else {
                // Player is reviving someone else
                reviveText = Component.translatable("bleedout.hud.reviving", seconds).getString();
            }
            int reviveTextWidth = minecraft.font.width(reviveText);
            poseStack.pushPose();
            float reviveTextScale = 0.7f * guiScale;
            poseStack.scale(reviveTextScale, reviveTextScale, reviveTextScale);
            float scaledCenterX = screenWidth / (2.0f * reviveTextScale);
            float reviveTextX = scaledCenterX - (reviveTextWidth / 2.0f);
            // Progress bar at 45.0f * guiScale, text at 35.0f * guiScale
            float reviveTextY = (screenHeight / 2.0f + 35.0f * guiScale) / reviveTextScale;
            poseStack.translate(reviveTextX, reviveTextY, 0);
            guiGraphics.drawString(minecraft.font, reviveText, 0, 0, 0xC0FFFFFF, false); // Semi-transparent white
            poseStack.popPose();
            
            float centerX = screenWidth / 2.0f;
            float centerY = screenHeight / 2.0f;
            int reviveBarWidth = 33;
            int reviveBarHeight = 3;
            // Use guiScale without baseScale since we're not scaling
            int scaledReviveWidth = Math.max(1, Math.round(reviveBarWidth * guiScale));
            int scaledReviveHeight = Math.max(1, Math.round(reviveBarHeight * guiScale));
            int reviveBarX = (int)(centerX - scaledReviveWidth / 2.0f);
            // At guiScale 1.5, this is 67.5 px below the centre, under the revive text at 52.5 px.
            int reviveBarY = (int)(centerY + 45.0f * guiScale); // Below the suicide progress bar
            int reviveFilledWidth = (int)(scaledReviveWidth * progress);
            
            // Draw background bar (semi-transparent dark gray)
            RenderSystem.enableBlend();
            RenderSystem.blendFunc(
                GlStateManager.SourceFactor.SRC_ALPHA,
                GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA
            );
            guiGraphics.fill(reviveBarX, reviveBarY, reviveBarX + scaledReviveWidth, reviveBarY + scaledReviveHeight, 0xC0202020); // Semi-transparent dark gray
            
            // Draw filled portion (semi-transparent white)
            if (reviveFilledWidth > 0) {
                guiGraphics.fill(reviveBarX, reviveBarY, reviveBarX + reviveFilledWidth, reviveBarY + scaledReviveHeight, 0xC0FFFFFF); // Semi-transparent white
            }
            
            // Draw border (semi-transparent gray)
            int reviveBorderWidth = Math.max(1, Math.round(guiScale));
            guiGraphics.fill(reviveBarX, reviveBarY - reviveBorderWidth, reviveBarX + scaledReviveWidth, reviveBarY, 0xC0808080); // Top
            guiGraphics.fill(reviveBarX, reviveBarY + scaledReviveHeight, reviveBarX + scaledReviveWidth, reviveBarY + scaledReviveHeight + reviveBorderWidth, 0xC0808080); // Bottom
            guiGraphics.fill(reviveBarX - reviveBorderWidth, reviveBarY, reviveBarX, reviveBarY + scaledReviveHeight, 0xC0808080); // Left
            guiGraphics.fill(reviveBarX + scaledReviveWidth, reviveBarY, reviveBarX + scaledReviveWidth + reviveBorderWidth, reviveBarY + scaledReviveHeight, 0xC0808080); // Right
            RenderSystem.disableBlend();
        }
    }
}
