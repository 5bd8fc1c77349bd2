// Stand-in for the Bukkit API (PlayerTeleportEvent): only its causes; the stand-in fires no teleport event.
package org.bukkit.event.player;

public class PlayerTeleportEvent {

	public enum TeleportCause {
		PLUGIN
	}
}
