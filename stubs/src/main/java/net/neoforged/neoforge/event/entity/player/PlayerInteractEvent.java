// Stand-in for NeoForge's PlayerInteractEvent: right clicks on entities, items and blocks and left clicks on
// blocks; cancelling stops them.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.ICancellableEvent;

public class PlayerInteractEvent extends PlayerEvent implements ICancellableEvent {
    public PlayerInteractEvent(Player player) {
        super(player);
    }

    /**
     * Always the main hand here; NeoForge reports whichever hand was used, off hand included.
     */
    public InteractionHand getHand() {
        return InteractionHand.MAIN_HAND;
    }

    public static class EntityInteract extends PlayerInteractEvent {
        private final Entity target;

        public EntityInteract(Player player, Entity target) {
            super(player);
            this.target = target;
        }

        public Entity getTarget() {
            return target;
        }
    }

    public static class RightClickItem extends PlayerInteractEvent {
        public RightClickItem(Player player) {
            super(player);
        }
    }

    public static class LeftClickBlock extends PlayerInteractEvent {
        public LeftClickBlock(Player player) {
            super(player);
        }
    }

    public static class RightClickBlock extends PlayerInteractEvent {
        public RightClickBlock(Player player) {
            super(player);
        }
    }
}
