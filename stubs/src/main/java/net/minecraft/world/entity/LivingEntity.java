// Stand-in for Minecraft's LivingEntity: health, effects and damage. hurt() posts LivingIncomingDamageEvent,
// lowers health and at zero posts LivingDeathEvent; a death that goes through is printed with its cause.
package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public class LivingEntity extends Entity {
    public final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    public ItemStack mainHand = ItemStack.EMPTY;
    public boolean jumping;
    private float health = getMaxHealth();

    public LivingEntity(Level level, UUID uuid, String name) {
        super(level, uuid, name);
    }

    public boolean hurt(DamageSource source, float amount) {
        if (isDeadOrDying() || isRemoved()) return false;
        if (NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, source)).isCanceled()) return false;
        // No armour or invulnerability ticks here; Minecraft reduces the damage and ignores repeat
        // hits shortly after one lands.
        setHealth(health - amount);
        if (isDeadOrDying() && !NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) {
            Entity killer = source.getEntity();
            System.out.println(getName().getString() + " died: " + (killer != null ? "killed by " + killer.getName().getString() : source.getMsgId()));
        }
        return true;
    }

    public void kill() {
        hurt(damageSources().genericKill(), Float.MAX_VALUE);
    }

    public boolean isDeadOrDying() {
        return health <= 0;
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0, Math.min(getMaxHealth(), health));
    }

    public float getMaxHealth() {
        return 20.0F;
    }

    public void addEffect(MobEffectInstance instance) {
        // Replaces any earlier instance; Minecraft merges them, keeping the higher amplifier or
        // longer duration.
        effects.put(instance.effect.value(), instance);
    }

    public void setJumping(boolean jumping) {
        this.jumping = jumping;
    }

    public void stopUsingItem() {
    }

    public ItemStack getMainHandItem() {
        return mainHand;
    }
}
