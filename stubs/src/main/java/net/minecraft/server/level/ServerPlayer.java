// Stand-in for Minecraft's ServerPlayer: a player on the server, with its permission level.
package net.minecraft.server.level;

import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    public final int permissionLevel;

    public ServerPlayer(MinecraftServer server, Level level, UUID uuid, String name, int permissionLevel) {
        super(level, uuid, name);
        this.server = server;
        this.permissionLevel = permissionLevel;
    }

    /**
     * Prints to standard output here; Minecraft sends the message to the player's client.
     */
    public void sendSystemMessage(Component message) {
        System.out.println("message to " + getName().getString() + ": " + message.getString());
    }
}
