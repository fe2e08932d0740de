// Stand-in for the Minecraft client: its player, level, screen, options, font, window and integrated server.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.gui.Font;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public LocalPlayer player;
    public ClientLevel level;
    public Object screen;
    public final Options options = new Options();
    public final Font font = new Font();
    public MinecraftServer server;
    private final Window window = new Window();

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    /**
     * The window's GUI-scaled size is fixed and is not read from a real display.
     */
    public Window getWindow() {
        return window;
    }

    public MinecraftServer getSingleplayerServer() {
        return server;
    }
}
