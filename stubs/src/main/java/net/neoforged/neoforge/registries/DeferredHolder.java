// Stand-in for NeoForge's DeferredHolder: a registry entry bound when registration runs.
package net.neoforged.neoforge.registries;

public class DeferredHolder<R, T extends R> {
    T value;

    public T get() {
        // Throws IllegalStateException here; NeoForge throws NullPointerException when unbound.
        if (value == null) throw new IllegalStateException("Registry entry not bound yet");
        return value;
    }
}
