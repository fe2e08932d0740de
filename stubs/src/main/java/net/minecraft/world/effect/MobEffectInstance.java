// Stand-in for Minecraft's MobEffectInstance: an effect at an amplifier for a number of ticks.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public class MobEffectInstance {
    public final Holder<MobEffect> effect;
    public final int amplifier;
    public int duration;

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    @Override
    public String toString() {
        return effect.value().name() + " " + (amplifier + 1) + " (" + duration + ")";
    }
}
