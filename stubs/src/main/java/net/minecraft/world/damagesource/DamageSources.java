// Stand-in for Minecraft's DamageSources: the sources the mod and the host use, with the game's message ids.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    public DamageSource fall() {
        return new DamageSource(DamageTypes.FALL, "fall", null);
    }

    public DamageSource generic() {
        return new DamageSource(DamageTypes.GENERIC, "generic", null);
    }

    public DamageSource genericKill() {
        return new DamageSource(DamageTypes.GENERIC_KILL, "genericKill", null);
    }

    public DamageSource fellOutOfWorld() {
        return new DamageSource(DamageTypes.FELL_OUT_OF_WORLD, "outOfWorld", null);
    }

    public DamageSource playerAttack(Player attacker) {
        return new DamageSource(DamageTypes.PLAYER_ATTACK, "player", attacker);
    }

    public DamageSource mobAttack(LivingEntity attacker) {
        return new DamageSource(DamageTypes.MOB_ATTACK, "mob", attacker);
    }
}
