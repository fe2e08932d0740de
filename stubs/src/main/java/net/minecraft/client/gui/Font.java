// Stand-in for Minecraft's Font: a monospaced font six GUI pixels a character wide.
package net.minecraft.client.gui;

public class Font {
    final java.awt.Font awtFont = new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 10);

    public int width(String text) {
        return 6 * text.length();
    }
}
