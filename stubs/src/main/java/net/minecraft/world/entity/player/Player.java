// Stand-in for Minecraft's Player: a living entity with a forced pose.
package net.minecraft.world.entity.player;

import java.util.UUID;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    private Pose forcedPose;

    public Player(Level level, UUID uuid, String name) {
        super(level, uuid, name);
    }

    public Pose getForcedPose() {
        return forcedPose;
    }

    public void setForcedPose(Pose pose) {
        forcedPose = pose;
    }
}
