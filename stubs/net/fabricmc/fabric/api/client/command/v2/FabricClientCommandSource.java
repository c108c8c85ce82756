// Stand-in for Fabric API's FabricClientCommandSource: who runs a client command.
package net.fabricmc.fabric.api.client.command.v2;

/**
 * Empty here, unlike Fabric's interface, which gives commands the client, player and world.
 */
public interface FabricClientCommandSource {}
