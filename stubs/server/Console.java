// Stand-in for the Minecraft server: starts VIPGate in the current folder (its data lands in
// plugins/VIPGate/), then plays the players' part, one action a line from standard input, and
// disables it at the end of the input.
package server;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class Console {
	static final String ACTIONS = "Actions (x y z are whole numbers in world \"world\"):\n"
			+ "  perm <player> <permission>\n"
			+ "  money <player> <amount>\n"
			+ "  balance <player>\n"
			+ "  block <x> <y> <z> <MATERIAL>\n"
			+ "  sign <player> <x> <y> <z> <NORTH|EAST|SOUTH|WEST|POST> <line0>|<line1>|<line2>|<line3>\n"
			+ "  hold <player> <MATERIAL>\n"
			+ "  click <player> <x> <y> <z>\n"
			+ "  place <player> <x> <y> <z> <NORTH|EAST|SOUTH|WEST>\n"
			+ "  step <player> <x> <y> <z>\n"
			+ "  break <player> <x> <y> <z>\n"
			+ "  join <player>\n"
			+ "  look <x> <y> <z>\n"
			+ "  where <player>";

	private static Server server;
	private static final Map<String, Player> players = new HashMap<String, Player>();

	public static void main(String[] args) throws Exception {
		System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %5$s%6$s%n");
		server = new Server(new File("."));
		MemoryEconomy economy = new MemoryEconomy();
		server.getServicesManager().register(Economy.class, economy);
		JavaPlugin plugin = server.loadPlugin();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		for (String line; (line = in.readLine()) != null;) {
			String[] a = line.trim().split(" +", 7);
			try {
				switch (a[0]) {
				case "perm": player(a[1]).addPermission(a[2]); break;
				case "money": economy.depositPlayer(player(a[1]).getName(), Double.parseDouble(a[2])); break;
				case "balance": System.out.println(a[1] + " has " + economy.format(economy.getBalance(a[1]))); break;
				case "block": block(a, 1).setType(Material.valueOf(a[4])); break;
				case "sign":
					String[] lines = Arrays.copyOf((a[6] + "|||").split("\\|", -1), 4);
					server.writeSign(player(a[1]), block(a, 2), a[5].equals("POST") ? null : BlockFace.valueOf(a[5]), lines);
					break;
				case "hold": player(a[1]).setItemInHand(new ItemStack(Material.valueOf(a[2]), 1)); break;
				case "click": server.interact(player(a[1]), block(a, 2), Action.RIGHT_CLICK_BLOCK); break;
				case "place":
					int way = Arrays.asList("SOUTH", "WEST", "NORTH", "EAST").indexOf(a[5]);
					if (way < 0) throw new IllegalArgumentException(a[5]);
					player(a[1]).getLocation().setYaw(way * 90);
					server.place(player(a[1]), block(a, 2));
					break;
				case "step": server.interact(player(a[1]), block(a, 2), Action.PHYSICAL); break;
				case "break": server.breakBlock(player(a[1]), block(a, 2)); break;
				case "join": server.join(player(a[1])); break;
				case "look":
					Block block = block(a, 1);
					boolean sign = block.getType() == Material.WALL_SIGN || block.getType() == Material.SIGN_POST;
					System.out.println(block.getType() + (sign ? " " + String.join(" | ", block.getState().getLines()) : ""));
					break;
				case "where":
					Player player = player(a[1]);
					Location l = player.getLocation();
					System.out.println(a[1] + ": " + l.getWorld().getName() + " " + l.getX() + " " + l.getY() + " " + l.getZ()
							+ " yaw " + l.getYaw() + ", hand " + player.getItemInHand() + ", inventory " + player.getInventory());
					break;
				default: throw new IllegalArgumentException(a[0]);
				}
			} catch (RuntimeException e) {
				// Any bad action, whatever its cause, only reprints this list and the loop goes on
				// with the next line.
				System.out.println(ACTIONS);
			}
		}
		// End of input stands for server shutdown, which disables the plugin.
		plugin.setEnabled(false);
	}

	/** Made when first named, standing at 0 64 0 and looking SOUTH. */
	private static Player player(String name) {
		// Creating a player here fires no join event, unlike a server, where players exist only
		// once they connect; the join action fires it.
		if (!players.containsKey(name)) players.put(name, new Player(name, new Location(server.getWorld("world"), 0, 64, 0)));
		return players.get(name);
	}

	private static Block block(String[] a, int from) {
		return server.getWorld("world").getBlockAt(Integer.parseInt(a[from]), Integer.parseInt(a[from + 1]), Integer.parseInt(a[from + 2]));
	}
}
