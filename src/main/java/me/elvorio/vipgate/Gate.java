/*
 * Stores and queries VIP gates in the SQLite table gates, with one row per gate name holding the
 * price, group, owner, and the start and end coordinates. Each method builds its SQL by joining
 * values passed through escape, then runs it on the shared connection. Readers move to the first
 * matching row and return null, 0 or false when there is none. A gate is created with createStart
 * and later receives setOwner and setEnd, while removeEnd resets the end columns to empty strings.
 * The format checks look only at the four sign lines, and isValidAdmin and isValidOwner also
 * require a gate row at the sign's position.
 */
package me.elvorio.vipgate;

import java.sql.ResultSet;
import java.sql.SQLException;

import lib.PatPeter.SQLibrary.SQLite;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.material.Sign;

public class Gate {
	
	/**
	 * Copied from VIPGate.sqlite when this class first initialises, so the connection must already
	 * be open by then, and a later reassignment in VIPGate does not reach this field.
	 */
	private static SQLite sqlite = VIPGate.sqlite;

	// doubles single quotes so a value can be embedded safely in an SQL string literal
	static String escape(String value) {
		// Null passes through and concatenation then writes it as the text null. Otherwise O'Brien
		// becomes O''Brien.
		if (value == null) return null;
		return value.replace("'", "''");
	}

	public static void createStart(String name, Location location, String group, String price) {
		String world = location.getWorld().getName();
		double x = location.getX();
		double y = location.getY();
		double z = location.getZ();
		// Only the name, price, group and start columns are written, so owner and the end columns
		// stay NULL until setOwner and setEnd. gate_name is the primary key, so a second gate with
		// the same name is rejected by SQLite.
		sqlite.query("INSERT INTO gates (gate_name, price, gate_group, start_world, start_x, start_y, start_z) VALUES ('" + escape(name) + "', '" + escape(price) + "', '" + escape(group) + "', '" + escape(world) + "', '" + x + "', '" + y + "', '" + z + "')");
	}

	public static void delete(String name) {
		sqlite.query("DELETE FROM gates WHERE gate_name = '" + escape(name) + "';");
	}
	
	public static boolean exists(String name) {
		// True only when a row with exactly this name exists. The result set is closed on both
		// branches, and a query error is printed and reported as false.
		ResultSet result = sqlite.query("SELECT gate_name FROM gates WHERE gate_name = '" + escape(name) + "'");
		try {
			if (result.next()) {
				result.close();
				return true;
			}
			result.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public static void setEnd(String name, Location location) {
		String world = location.getWorld().getName();
		double x = location.getX();
		double y = location.getY();
		double z = location.getZ();
		// Overwrites any earlier end for this gate, and a name with no row changes nothing.
		sqlite.query("UPDATE gates SET end_world = '" + escape(world) + "', end_x = '" + x + "', end_y = '" + y + "', end_z = '" + z + "' WHERE gate_name = '" + escape(name) + "'");
	}

	public static void setOwner(String gateName, String PlayerName) {
		sqlite.query("UPDATE gates SET owner = '" + escape(PlayerName) + "' WHERE gate_name = '" + escape(gateName) + "'");
	}
	
	/**
	 * Pays the stored price back to the stored owner through the Vault economy, and does nothing
	 * when the gate is missing.
	 */
	public static void refund(String name) {
		ResultSet result = sqlite.query("SELECT owner, price FROM gates WHERE gate_name = '" + escape(name) + "'");
		try {
			if (result.next()) {
				String owner = result.getString("owner");
				double price = result.getDouble("price");
				VIPGate.economy.depositPlayer(owner, price);
			}
			result.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public static boolean isValidAdminPreFormat(String[] line) {
		line = Util.stripColour(line);
		if (!line[0].equals("[VIPGate]")) return false;
		if (line[1].isEmpty()) return false;
		if (line[2].isEmpty()) return false;
		if (line[3].isEmpty()) return false;
		if (!Util.isDouble(line[3])) return false;
		return true;
	}
	public static boolean isValidAdminFormat(String[] line) {
		//remove any colour and the currency prefix from price
		line[3] = ChatColor.stripColor(line[3]).replace(VIPGate.currencyPrefix, "");
		if (!line[0].equals(SignFormat.VIP("[VIPGate]"))) {
			return false;
		}
		if (line[1].isEmpty()) return false;
		if (line[2].isEmpty()) return false;
		if (line[3].isEmpty()) return false;
		if (!Util.isDouble(line[3])) return false;
		return true;
	}
	
	public static boolean isValidAdmin(String[] lines, Location location) {
		if (!Gate.isValidAdminFormat(lines)) return false;
		// The name is looked up without colour codes, because SignFormat.Name prefixes it with
		// them.
		if (!Gate.exists(ChatColor.stripColor(lines[1]))) return false;
		//check that a gate starts at that location
	    double x = location.getX();
		double y = location.getY();
		double z = location.getZ();
	    String world = location.getWorld().getName();
			
		try {
			// Only the start position counts, so an admin sign is accepted only where createStart
			// recorded the gate, with coordinates written the same way createStart wrote them.
			ResultSet result = sqlite.query("SELECT gate_name FROM gates WHERE start_world = '" + escape(world) + "' AND start_x = '" + x + "' AND start_y = '" + y + "' AND start_z = '" + z + "'");
			if (!result.next()) {
				result.close();
				return false;
			}
			result.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return true;
	}
	
	public static boolean isValidOwnerFormat(String[] line) {
		if (!line[0].equals(SignFormat.VIP("[VIPGate]"))) {
			return false;
		}
		if (line[1].isEmpty()) return false;
		if (!line[2].equals(SignFormat.Owner())) {
			return false;
		}
		if (line[3].isEmpty()) return false;
		return true;
	}
	
	public static boolean isValidOwner(String[] lines, Location location) {
		if (!Gate.isValidOwnerFormat(lines)) return false;
		if (!Gate.exists(ChatColor.stripColor(lines[1]))) return false;
		//double check if it exsits at location
		double x = location.getX();
		double y = location.getY();
		double z = location.getZ();
	    String world = location.getWorld().getName();
		
		try {
			// The start position is tried first and the end position second, so an owner sign at
			// either end of the gate passes.
			ResultSet result = sqlite.query("SELECT gate_name FROM gates WHERE start_world = '" + escape(world) + "' AND start_x = '" + x + "' AND start_y = '" + y + "' AND start_z = '" + z + "'");
			if (!result.next()) {
				result.close();
				ResultSet result2 = sqlite.query("SELECT gate_name FROM gates WHERE end_world = '" + escape(world) + "' AND end_x = '" + x + "' AND end_y = '" + y + "' AND end_z = '" + z + "'");
				if (!result2.next()) {
					result2.close();
					return false;
				}
				result2.close();
			}
			result.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return true;
	}
	
	public static Location getStart(String gateName) {
		ResultSet result = sqlite.query("SELECT start_world, start_x, start_y, start_z FROM gates WHERE gate_name = '" + escape(gateName) + "'");
		Location location = null;
		try {
			if (result.next()) {
				String world = result.getString("start_world");
				double x = result.getDouble("start_x");
				double y = result.getDouble("start_y");
				double z = result.getDouble("start_z");
				// getWorld gives null for a world name that is not loaded, and that null goes into
				// the Location as it is.
				location = new Location(VIPGate.plugin.getServer().getWorld(world), x, y, z);
			}
			result.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return location;
	}
	
	public static Location getEnd(String gateName) {
		ResultSet result = sqlite.query("SELECT end_world, end_x, end_y, end_z FROM gates WHERE gate_name = '" + escape(gateName) + "'");
		Location location = null;
		try {
			if (result.next()) {
				String world = result.getString("end_world");
				double x = result.getDouble("end_x");
				double y = result.getDouble("end_y");
				double z = result.getDouble("end_z");
				location = new Location(VIPGate.plugin.getServer().getWorld(world), x, y, z);
			}
			result.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return location;
	}
	
	/**
	 * Returns the result set still open and already on the gate's row, so the caller reads columns
	 * straight away and must close it. Returns null when no row matches.
	 */
	public static ResultSet getInfo(String gateName) {
		ResultSet result = sqlite.query("SELECT * FROM gates WHERE gate_name = '" + escape(gateName) + "'");
		try {
			if (result.next()) {
				return result;
			}
			result.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
		
	}
	
	public static double getPrice(String gateName) {
		ResultSet result = sqlite.query("SELECT price FROM gates WHERE gate_name = '" + escape(gateName) + "'");
		// Stays 0 for an unknown gate, so callers cannot tell a missing gate from a free one.
		double price = 0;
		try {
			if (result.next()) {
				price = result.getDouble("price");
			}
			result.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return price;
	}
	
	/**
	 * Tears down the built destination: the end sign, the block it hangs on, and the block two
	 * below that block become air. For example, with the sign attached to a block at y 64, the
	 * block at y 62 in that column is cleared.
	 */
	public static void removeEnd(String gateName) {

		Location loc = Gate.getEnd(gateName);
		Block signBlock = loc.getBlock();
		Sign sign = (Sign) signBlock.getState().getData();
		// The attached block has to be found before the sign is cleared, because the facing is
		// read from the sign's current block data. getEnd must point at a sign for the cast to
		// hold.
		Block attachedBlock = signBlock.getRelative(sign.getAttachedFace());
		//delete sign
		loc.getBlock().setType(Material.AIR);
		//delete the block sign is attached to
		attachedBlock.setType(Material.AIR);
		//delete block beneath that is the teleport location
		attachedBlock.getLocation().subtract(0, 2, 0).getBlock().setType(Material.AIR);
		
		// Empty strings, not NULL, mark an unset end, and VIPGate's startup query looks for end_x
		// = '' to find owners still needing a destination.
		sqlite.query("UPDATE gates SET end_world = '', end_x = '', end_y = '', end_z = '' WHERE gate_name = '" + escape(gateName) + "'");
	}

	/**
	 * Runs the same statement as delete, and neither touches blocks nor refunds the owner.
	 */
	public static void remove(String gateName) {
		sqlite.query("DELETE FROM gates WHERE gate_name = '" + escape(gateName) + "'");
	}

	public static String getGroup(String gateName) {
		ResultSet result = sqlite.query("SELECT gate_group FROM gates WHERE gate_name = '" + escape(gateName) + "'");
		// Remains null when no gate has this name.
		String group = null;
		try {
			if (result.next()) {
				group = result.getString("gate_group");
			}
			result.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return group;
	}
	
	
}
