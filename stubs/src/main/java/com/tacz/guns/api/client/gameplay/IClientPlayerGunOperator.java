// Stand-in for TACZ's IClientPlayerGunOperator: the local player's gun actions and client shooting state.
package com.tacz.guns.api.client.gameplay;

import com.tacz.guns.api.event.common.GunShootEvent;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.player.LocalPlayer;
import net.neoforged.neoforge.common.NeoForge;

public class IClientPlayerGunOperator {
    private static final Map<LocalPlayer, IClientPlayerGunOperator> OPERATORS = new HashMap<>();
    private final LocalPlayer player;
    private final DataHolder dataHolder = new DataHolder();

    private IClientPlayerGunOperator(LocalPlayer player) {
        this.player = player;
    }

    public static IClientPlayerGunOperator fromLocalPlayer(LocalPlayer player) {
        // Operators are kept in a static map here; TACZ gets one by casting the player.
        return OPERATORS.computeIfAbsent(player, IClientPlayerGunOperator::new);
    }

    /**
     * Here shooting only posts a GunShootEvent and reports whether it stayed uncancelled; TACZ's
     * shoot returns a ShootResult.
     */
    public boolean shoot() {
        boolean shot = !NeoForge.EVENT_BUS.post(new GunShootEvent(player)).isCanceled();
        dataHolder.isShootRecorded |= shot;
        return shot;
    }

    public void aim(boolean aiming) {
        dataHolder.isAiming = aiming;
    }

    public void chargeShoot(boolean charging) {
        dataHolder.isCharging = charging;
    }

    public DataHolder getDataHolder() {
        return dataHolder;
    }

    public static class DataHolder {
        public boolean isAiming;
        public boolean isCharging;
        public boolean isShootRecorded;
        public boolean clientStateLock;

        public void reset() {
            isAiming = isCharging = isShootRecorded = clientStateLock = false;
        }

        @Override
        public String toString() {
            return "aiming=" + isAiming + " charging=" + isCharging + " shootRecorded=" + isShootRecorded + " stateLock=" + clientStateLock;
        }
    }
}
