// Stand-in for Minecraft's CommandSourceStack: who runs a command; feedback and errors are printed.
package net.minecraft.commands;

import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public record CommandSourceStack(ServerPlayer getEntity, MinecraftServer getServer) {
    public boolean hasPermission(int level) {
        return getEntity.permissionLevel >= level;
    }

    /**
     * Ignores broadcast, unlike Minecraft, which may then also inform other operators.
     */
    public void sendSuccess(Supplier<Component> message, boolean broadcast) {
        System.out.println("feedback: " + message.get().getString());
    }

    public void sendFailure(Component message) {
        System.out.println("error: " + message.getString());
    }
}
