// Stand-in for Minecraft's Component: plain or translated text, formatted from assets/bleedout/lang/en_us.json.
package net.minecraft.network.chat;

import com.google.gson.Gson;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public final class Component {
    private static Map<?, ?> language;
    private final String key;
    private final Object[] args;

    private Component(String key, Object[] args) {
        this.key = key;
        this.args = args;
    }

    public static Component literal(String text) {
        return new Component(null, new Object[] {text});
    }

    public static Component translatable(String key, Object... args) {
        return new Component(key, args);
    }

    public String getString() {
        if (key == null) return (String) args[0];
        Object[] shown = args.clone();
        for (int i = 0; i < shown.length; i++) {
            if (shown[i] instanceof Component c) shown[i] = c.getString();
        }
        Object template = language().get(key);
        // String.format takes any specifier here; Minecraft's translations only fill %s and %1$s
        // placeholders.
        return template == null ? key : String.format((String) template, shown);
    }

    private static synchronized Map<?, ?> language() {
        if (language == null) {
            // Only this one file is read; Minecraft merges the language files of every loaded mod
            // and pack.
            try (Reader reader = new InputStreamReader(Component.class.getResourceAsStream("/assets/bleedout/lang/en_us.json"), StandardCharsets.UTF_8)) {
                language = new Gson().fromJson(reader, Map.class);
            } catch (Exception e) {
                throw new IllegalStateException("Could not read the language file", e);
            }
        }
        return language;
    }
}
