// Stand-in for NeoForge's RegistryBuilder: settings of a registry a mod creates.
package net.neoforged.neoforge.registries;

public class RegistryBuilder<T> {
    private boolean sync;

    public RegistryBuilder<T> sync(boolean sync) {
        this.sync = sync;
        return this;
    }

    public boolean isSynced() {
        return sync;
    }
}
