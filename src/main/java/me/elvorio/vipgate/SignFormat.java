/*
 * Writes the coloured text of gate signs in two layouts: the admin layout with tag, name, group
 * and price, and the owner layout with tag, name, owner label and player name. Each line helper
 * prepends a colour format that VIPGate read from config and passes the result through
 * Util.colorize. resetToAdmin and CreateOwnerSign read the gate's row through Gate.getInfo to
 * rebuild a sign in place.
 */
package me.elvorio.vipgate;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.block.Sign;
import org.bukkit.event.block.SignChangeEvent;

public class SignFormat {

	public static void ownerSign(Sign sign, String playerName) {
		String[] line = sign.getLines();
		sign.setLine(0, SignFormat.VIP(line[0]));
		sign.setLine(1, SignFormat.Name(line[1]));
		sign.setLine(2, SignFormat.Owner());
		sign.setLine(3, SignFormat.PlayerName(playerName));
		sign.update();
	}
	
	public static void adminSign(SignChangeEvent event) {
		String[] line = event.getLines();
		event.setLine(0, SignFormat.VIP(line[0]));
		event.setLine(1, SignFormat.Name(line[1]));
		event.setLine(2, SignFormat.Group(line[2]));
		event.setLine(3, SignFormat.Price(line[3]));
		event.getPlayer().sendMessage(ChatColor.GREEN + "VIPGate created");
	}

	/**
	 * Redraws the sign at the gate's start position in admin layout and returns the stored price
	 * text, or null for an unknown gate.
	 */
	public static String resetToAdmin(String gateName) {
		if (!Gate.exists(gateName)) {
			return null;
		}
		//get sign information to reset
		ResultSet gate = Gate.getInfo(gateName);
		if (gate == null) return null;
		String world = null;
		double x = 0, y = 0, z = 0;
		String price = null;
		String group = null;
		try {
			world = gate.getString("start_world");
			x = gate.getDouble("start_x");
			y = gate.getDouble("start_y");
			z = gate.getDouble("start_z");
			price = gate.getString("price");
			group = gate.getString("gate_group");
			gate.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		Location loc = new Location(VIPGate.plugin.getServer().getWorld(world), x, y, z);
		Sign s = (Sign) loc.getBlock().getState();
		s.setLine(0, SignFormat.VIP("[VIPGate]"));
		s.setLine(1, SignFormat.Name(gateName));
		s.setLine(2, SignFormat.Group(group));
		s.setLine(3, SignFormat.Price(price));
		s.update();
		return price;
	}
	
	public static void CreateOwnerSign(String name, Sign sign, String playerName) {
		ResultSet gate = Gate.getInfo(name);
		String owner = "";
		try {
			owner = gate.getString("owner");
			gate.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		sign.setLine(0, SignFormat.VIP("[VIPGate]"));
		sign.setLine(1, SignFormat.Name(name));
		sign.setLine(2, SignFormat.Owner());
		sign.setLine(3, SignFormat.PlayerName(owner));
		sign.update();
	}
	
	public static String VIP(String line) {
		return Util.colorize(VIPGate.formatVIP + line);
	}
	
	public static String Name(String line) {
		return Util.colorize(VIPGate.formatName + line);
	}
	
	public static String Price(String line) {
		// Throws NumberFormatException on text that is not a number, and a price of 250 is shown
		// as 250.0.
		return Util.colorize(VIPGate.formatPrice + Double.parseDouble(line));
	}
	
	public static String Price(Double line) {
		return Util.colorize(VIPGate.formatPrice + VIPGate.economy.format(line));
	}
	
	public static String PlayerName(String line) {
		return Util.colorize(VIPGate.formatPlayer + line);
	}
	
	public static String Group(String line) {
		// The group must be in VIPGate.plugin.groups, otherwise Group.get returns null and this
		// line throws.
		return Util.colorize(Group.get(line).colour  + line);
	}

	public static String Owner() {
		return Util.colorize(VIPGate.formatOwner);
	}
	
}
