// Stand-in for Minecraft's DamageTypes: the keys of the damage types the mod and the host use.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;

public interface DamageTypes {
    ResourceKey<DamageType> FALL = ResourceKey.create("fall");
    ResourceKey<DamageType> GENERIC = ResourceKey.create("generic");
    ResourceKey<DamageType> GENERIC_KILL = ResourceKey.create("generic_kill");
    ResourceKey<DamageType> FELL_OUT_OF_WORLD = ResourceKey.create("out_of_world");
    ResourceKey<DamageType> PLAYER_ATTACK = ResourceKey.create("player_attack");
    ResourceKey<DamageType> MOB_ATTACK = ResourceKey.create("mob_attack");
}
