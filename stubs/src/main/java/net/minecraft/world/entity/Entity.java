// Stand-in for Minecraft's Entity: identity, position, motion, pose, riding and the NeoForge persistent data.
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Entity {
    public int tickCount;
    private final Level level;
    private final UUID uuid;
    private final String name;
    private final CompoundTag persistentData = new CompoundTag();
    private Pose pose = Pose.STANDING;
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private Entity vehicle;
    private boolean removed;

    public Entity(Level level, UUID uuid, String name) {
        this.level = level;
        this.uuid = uuid;
        this.name = name;
    }

    public Level level() {
        return level;
    }

    public UUID getUUID() {
        return uuid;
    }

    public Component getName() {
        return Component.literal(name);
    }

    public CompoundTag getPersistentData() {
        return persistentData;
    }

    public DamageSources damageSources() {
        return new DamageSources();
    }

    public Pose getPose() {
        return pose;
    }

    public void setPose(Pose pose) {
        this.pose = pose;
    }

    /**
     * Does nothing here; in Minecraft it resizes the bounding box to the current pose.
     */
    public void refreshDimensions() {
    }

    public double getX() {
        return position.x;
    }

    public double getY() {
        return position.y;
    }

    public double getZ() {
        return position.z;
    }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(double x, double y, double z) {
        deltaMovement = new Vec3(x, y, z);
    }

    public float distanceTo(Entity other) {
        return (float) new Vec3(getX() - other.getX(), getY() - other.getY(), getZ() - other.getZ()).length();
    }

    public boolean isPassenger() {
        return vehicle != null;
    }

    /**
     * No checks here; Minecraft can refuse a vehicle.
     */
    public void startRiding(Entity vehicle) {
        this.vehicle = vehicle;
    }

    public void stopRiding() {
        vehicle = null;
    }

    public boolean isRemoved() {
        return removed;
    }

    /**
     * Only sets the flag here; Minecraft also removes the entity from its level.
     */
    public void discard() {
        removed = true;
    }
}
