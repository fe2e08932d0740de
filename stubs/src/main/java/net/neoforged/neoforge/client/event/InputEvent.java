// Stand-in for NeoForge's InputEvent: a mouse button before the game sees it, and an attack or use click.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public class InputEvent extends Event {
    public static class MouseButton extends InputEvent {
        public static class Pre extends MouseButton implements ICancellableEvent {
            private final int button;

            public Pre(int button) {
                this.button = button;
            }

            public int getButton() {
                return button;
            }
        }
    }

    public static class InteractionKeyMappingTriggered extends InputEvent implements ICancellableEvent {
    }
}
