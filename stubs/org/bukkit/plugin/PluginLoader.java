// Stand-in for the Bukkit API (PluginLoader).
package org.bukkit.plugin;

import org.bukkit.plugin.java.JavaPlugin;

public class PluginLoader {

	public void disablePlugin(JavaPlugin plugin) {
		plugin.setEnabled(false);
	}
}
