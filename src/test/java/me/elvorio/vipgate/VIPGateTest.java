package me.elvorio.vipgate;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockPhysicsEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import server.MemoryEconomy;

/**
 * Gate copies VIPGate.sqlite once, so one server folder and its plug-in serve every test of this
 * JVM; each test builds its own gates, at its own x, for its own players.
 */
class VIPGateTest {

	@TempDir
	static File folder;
	static Server server;
	static MemoryEconomy economy;
	static VIPGate plugin;
	static final Logger minecraft = Logger.getLogger("Minecraft");
	static final List<String> log = new ArrayList<String>();

	@BeforeAll
	static void start() throws ReflectiveOperationException {
		minecraft.addHandler(new Handler() {
			public void publish(LogRecord record) {
				log.add(record.getMessage());
			}

			public void flush() {
			}

			public void close() {
			}
		});
		enable();
	}

	static void enable() throws ReflectiveOperationException {
		server = new Server(folder);
		economy = new MemoryEconomy();
		server.getServicesManager().register(Economy.class, economy);
		plugin = (VIPGate) server.loadPlugin();
	}

	static Block block(int x, int y, int z) {
		return server.getWorld("world").getBlockAt(x, y, z);
	}

	static Player player(String name, String... permissions) {
		Player player = new Player(name, new Location(server.getWorld("world"), 0, 64, 0));
		for (String permission : permissions) player.addPermission(permission);
		return player;
	}

	static String[] write(Player player, Block sign, BlockFace facing, String... lines) {
		server.writeSign(player, sign, facing, lines);
		return sign.getState().getLines();
	}

	/** A plate at x 64 0, a gold block two above it and a gate sign on its north side, price 40. */
	static Block adminGate(String name, int x) {
		block(x, 64, 0).setType(Material.STONE_PLATE);
		block(x, 66, 0).setType(Material.GOLD_BLOCK);
		write(player("Admin", "vipgate.canCreate"), block(x, 66, -1), BlockFace.NORTH, "[VIPGate]", name, "vip", "40");
		return block(x, 66, -1);
	}

	/** The player gets 40 and the vip permission, and right-clicks the sign. */
	static Player buy(Block sign, String name, String... permissions) {
		Player player = player(name, permissions);
		player.addPermission("vipgate.group.vip");
		economy.depositPlayer(name, 40);
		server.interact(player, sign, Action.RIGHT_CLICK_BLOCK);
		return player;
	}

	/** The buyer, looking SOUTH, places the dirt at x 64 20: the end sign stands at x 66 19. */
	static Player gate(String name, int x, String... permissions) {
		Player owner = buy(adminGate(name, x), name + "Owner", permissions);
		server.place(owner, block(x, 64, 20));
		return owner;
	}

	static String owner(String gate) throws SQLException {
		ResultSet row = Gate.getInfo(gate);
		try {
			return row.getString("owner");
		} finally {
			row.close();
		}
	}

	static String last(Player player) {
		return ChatColor.stripColor(player.messages.get(player.messages.size() - 1));
	}

	static Location at(int x, int y, int z, float yaw) {
		Location location = new Location(server.getWorld("world"), x, y, z);
		location.setYaw(yaw);
		return location;
	}

	static final String[] ADMIN = { "\u00A71[VIPGate]", "\u00A70Spawn", "\u00A76vip", "\u00A7240.0" };

	@Test
	void enablesFromPluginYml() throws Exception {
		File data = new File(folder, "plugins/VIPGate");
		assertTrue(new String(Files.readAllBytes(new File(data, "config.yml").toPath()), "UTF-8").contains("tpCD: 3"));
		assertTrue(new File(data, "gates.db").exists());
		assertTrue(VIPGate.sqlite.checkTable("gates"));
		assertTrue(log.contains("[VIPGate] MemoryEconomy found"));
		assertTrue(log.contains("[VIPGate] Version:1.0 has been enabled"));
		Player queued = player("Queued");
		plugin.toSetDest.put("Queued", new GateBought("Nowhere", 1));
		server.join(queued);
		plugin.toSetDest.remove("Queued");
		assertTrue(last(queued).startsWith("You still have a gate to set!"));
		plugin.onDisable();
		assertTrue(log.contains("[VIPGate] has been disabled"));
	}
}
