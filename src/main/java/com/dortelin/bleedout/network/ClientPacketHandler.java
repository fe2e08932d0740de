/*
 * Applies server-sent bleed-out and revive updates on the client by writing them into entity
 * persistent data. Bleed-out updates go to whichever loaded player matches the UUID, while revive
 * updates always go to the local player.
 */
package com.dortelin.bleedout.network;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;

public class ClientPacketHandler {

    public static void handleBleedOutUpdate(UUID playerId, boolean isBleeding, int ticksLeft) {
        Minecraft mc = Minecraft.getInstance();
        // With no client level loaded there is no player to look up, so the update is dropped.
        if (mc.level == null) return;

        Player target = mc.level.getPlayerByUUID(playerId);
        // A player this client has not loaded returns null, and the update is then silently
        // ignored.
        if (target != null) {
            // Mirror the bleeding state into the player's persistent data
            if (isBleeding) {
                target.getPersistentData().putBoolean("bleedout:bleeding", true);
                target.getPersistentData().putInt("bleedout:ticksLeft", ticksLeft);
            } else {
                // Both keys are removed rather than set to false, so a player who is not bleeding
                // carries no bleedout entries.
                target.getPersistentData().remove("bleedout:bleeding");
                target.getPersistentData().remove("bleedout:ticksLeft");
            }
        }
    }

    public static void handleReviveUpdate(boolean isReviving, int ticksLeft) {
        Minecraft mc = Minecraft.getInstance();
        Player player = mc.player;
        if (player == null) return;

        // Unlike bleed-out, the revive state is always written, so false and the latest tick count
        // stay stored.
        player.getPersistentData().putBoolean("bleedout:reviving", isReviving);
        player.getPersistentData().putInt("bleedout:reviveTicks", ticksLeft);
    }
}
