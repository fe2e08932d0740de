// Stand-in for Minecraft's RemotePlayer: another player as the client sees them.
package net.minecraft.client.player;

import java.util.UUID;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class RemotePlayer extends Player {
    /**
     * Takes a name and UUID; Minecraft's takes a GameProfile.
     */
    public RemotePlayer(Level level, UUID uuid, String name) {
        super(level, uuid, name);
    }
}
