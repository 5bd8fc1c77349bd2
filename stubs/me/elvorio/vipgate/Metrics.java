// Stand-in for the plug-in statistics client: no statistics server can be reached, so it sends
// nothing and says so.
package me.elvorio.vipgate;

import java.io.IOException;

import org.bukkit.plugin.java.JavaPlugin;

public class Metrics {
	private final JavaPlugin plugin;

	public Metrics(JavaPlugin plugin) throws IOException {
		this.plugin = plugin;
	}

	public boolean start() {
		plugin.getLogger().info("Metrics stand-in: no statistics server here, nothing is sent");
		return false;
	}
}
