// Stand-in for Minecraft's Mob: a hostile mob with a target.
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.world.level.Level;

public class Mob extends LivingEntity {
    public LivingEntity target;

    public Mob(Level level, String name) {
        super(level, UUID.randomUUID(), name);
    }
}
