// Stand-in for Fabric (see README: Fabric Loader and Fabric API cannot be had here). The source of a client command.
package net.fabricmc.fabric.api.client.command.v2;

public interface FabricClientCommandSource {
}
