// Stand-in for Fabric (see README: Fabric Loader and Fabric API cannot be had here). The client entrypoint named in fabric.mod.json.
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
