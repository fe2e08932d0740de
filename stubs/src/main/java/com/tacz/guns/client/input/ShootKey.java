// Stand-in for TACZ's ShootKey: the shoot key mapping; while it is held with a gun in hand, each client tick
// shoots and charges, and holding use aims.
package com.tacz.guns.client.input;

import com.mojang.blaze3d.platform.InputConstants;
import com.tacz.guns.api.client.gameplay.IClientPlayerGunOperator;
import com.tacz.guns.api.item.IGun;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;

public class ShootKey {
    public static final KeyMapping SHOOT_KEY = new KeyMapping("key.tacz.shoot.desc", InputConstants.Type.MOUSE, 0, "key.category.tacz");
    private static boolean lastTimeShootSuccess = false;
    private static boolean controllerShootDown = false;

    @SubscribeEvent
    public static void autoShoot(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || !(mc.player.getMainHandItem().getItem() instanceof IGun)) return;
        IClientPlayerGunOperator operator = IClientPlayerGunOperator.fromLocalPlayer(mc.player);
        operator.aim(mc.options.keyUse.isDown());
        if (SHOOT_KEY.isDown()) {
            controllerShootDown = true;
            operator.chargeShoot(true);
            lastTimeShootSuccess = operator.shoot();
        }
    }
}
