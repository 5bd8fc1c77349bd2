// Stand-in for the Bukkit API's Server and the Minecraft server behind it: one world, "world",
// the plug-in loaded as a server loads it, and the players' actions fired as events the way a
// server fires them.
package org.bukkit;

import java.io.File;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPhysicsEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	private final File folder;
	private final World world = new World("world");
	private final PluginManager pluginManager = new PluginManager();
	private final ServicesManager servicesManager = new ServicesManager();

	public Server(File folder) {
		this.folder = folder;
	}

	public World getWorld(String name) {
		return world.getName().equals(name) ? world : null;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public ServicesManager getServicesManager() {
		return servicesManager;
	}

	/** plugin.yml from the class path, its main class created, its data folder plugins/<name>, then enabled. */
	public JavaPlugin loadPlugin() throws ReflectiveOperationException {
		Map<String, Object> yml = new Yaml().load(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
		PluginDescriptionFile description = new PluginDescriptionFile(yml);
		JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
		plugin.init(this, description, new File(folder, "plugins/" + description.getName()));
		plugin.setEnabled(true);
		return plugin;
	}

	/** Puts up a wall sign facing that way (a sign post where facing is null) and writes the lines on it. */
	public void writeSign(Player player, Block block, BlockFace facing, String[] lines) {
		block.setType(facing == null ? Material.SIGN_POST : Material.WALL_SIGN);
		SignChangeEvent event = new SignChangeEvent(block, player, lines);
		pluginManager.callEvent(event);
		if (event.isCancelled()) return;
		Sign sign = block.getState();
		org.bukkit.material.Sign data = new org.bukkit.material.Sign(block.getType());
		data.setFacingDirection(facing);
		sign.setData(data);
		for (int i = 0; i < 4; i++) sign.setLine(i, event.getLine(i));
		sign.update();
	}

	/** Places the item in hand; undone if the event is cancelled. */
	public void place(Player player, Block block) {
		Material before = block.getType();
		block.setType(player.getItemInHand().getType());
		BlockPlaceEvent event = new BlockPlaceEvent(block, player, true);
		pluginManager.callEvent(event);
		if (event.isCancelled()) block.setType(before);
	}

	/** Breaks the block; a wall sign hanging on it or a plate standing on it drops unless its physics event is cancelled. */
	public void breakBlock(Player player, Block block) {
		BlockBreakEvent event = new BlockBreakEvent(block, player);
		pluginManager.callEvent(event);
		if (event.isCancelled()) return;
		block.setType(Material.AIR);
		for (BlockFace face : BlockFace.values()) {
			Block next = block.getRelative(face);
			boolean hangs = next.getType() == Material.WALL_SIGN
					&& next.getRelative(next.getState().getData().getAttachedFace()) == block;
			if (hangs || face == BlockFace.UP && next.getType() == Material.STONE_PLATE) {
				BlockPhysicsEvent physics = new BlockPhysicsEvent(next);
				pluginManager.callEvent(physics);
				if (!physics.isCancelled()) next.setType(Material.AIR);
			}
		}
	}

	/** A right-click on the block, or treading on it (PHYSICAL). */
	public void interact(Player player, Block block, Action action) {
		pluginManager.callEvent(new PlayerInteractEvent(player, action, block));
	}

	public void join(Player player) {
		pluginManager.callEvent(new PlayerJoinEvent(player));
	}
}
