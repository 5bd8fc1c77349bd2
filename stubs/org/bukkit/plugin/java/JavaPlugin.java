// Stand-in for the Bukkit API (JavaPlugin): the server hands it its data folder and plugin.yml;
// getConfig() is the data folder's config.yml over the jar's config.yml.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginLoader;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin {
	private Server server;
	private PluginDescriptionFile description;
	private File dataFolder;
	private FileConfiguration config;
	private boolean enabled;

	public void init(Server server, PluginDescriptionFile description, File dataFolder) {
		this.server = server;
		this.description = description;
		this.dataFolder = dataFolder;
	}

	public void onEnable() {
	}

	/** Enabled from just before onEnable until disabled, as a server does it. */
	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		if (this.enabled == enabled) return;
		this.enabled = enabled;
		if (enabled) onEnable();
		else onDisable();
	}

	public void onDisable() {
	}

	public Server getServer() {
		return server;
	}

	public PluginDescriptionFile getDescription() {
		return description;
	}

	public File getDataFolder() {
		return dataFolder;
	}

	/**
	 * A plain named logger; Bukkit's plugin logger prefixes messages with the plugin name.
	 */
	public Logger getLogger() {
		return Logger.getLogger(description.getName());
	}

	/**
	 * Each call gives a new loader whose disabling only calls setEnabled(false), while Bukkit also
	 * unregisters listeners and tasks.
	 */
	public PluginLoader getPluginLoader() {
		return new PluginLoader();
	}

	public FileConfiguration getConfig() {
		if (config == null) {
			File file = new File(dataFolder, "config.yml");
			try (InputStream defaults = getClass().getClassLoader().getResourceAsStream("config.yml");
					InputStream values = file.exists() ? new FileInputStream(file) : null) {
				config = new FileConfiguration(load(values), load(defaults));
			} catch (IOException e) {
				// Bukkit logs a read failure instead of throwing.
				throw new IllegalStateException(e);
			}
		}
		return config;
	}

	private static Map<String, Object> load(InputStream in) {
		return in == null ? null : new Yaml().<Map<String, Object>> load(in);
	}

	public void saveConfig() {
		dataFolder.mkdirs();
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try (Writer out = new FileWriter(new File(dataFolder, "config.yml"))) {
			new Yaml(options).dump(getConfig().getValues(), out);
		} catch (IOException e) {
			getLogger().severe("Could not save config.yml: " + e);
		}
	}
}
