/*
 * Holds one configured gate group, with its per-player gate limit, whether anyone may use it and
 * its colour. Static helpers answer group questions from VIPGate.plugin.groups, from permissions
 * of the form vipgate.group.<name>, and from a count of owned gates in the database.
 */
package me.elvorio.vipgate;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.bukkit.entity.Player;

public class Group {
	
	int maxGates;
	boolean anyoneCanUse;
	String colour;

	Group (int max, boolean anyoneUse, String col) {
		maxGates = max;
		anyoneCanUse = anyoneUse;
		colour = col;
	}

	public static boolean exists(String group) {
		if (VIPGate.plugin.groups.containsKey(group)) {
			return true;
		}
		return false;
	}
	
	public static boolean canBuy(Player player, String group) {
		if (player.hasPermission("vipgate.group." + group)) {
			return true;
		}
		return false;
	}

	public static Group get(String group) {
		return VIPGate.plugin.groups.get(group);
	}

	public static boolean isAtMax(Player player, String group) {
		// A player without the group permission gets a maximum of 0, so 0 < 0 fails and they count
		// as at the limit. With max 3 and 2 owned gates, a player is not at the limit.
		if (Group.getGateCount(player.getName(), group) < Group.getMax(player, group)) {
			return false;
		}
		return true;
	}

	public static int getMax(Player player, String group) {
		if ((player.hasPermission("vipgate.group." + group)) && VIPGate.plugin.groups.containsKey(group)) {
			return VIPGate.plugin.groups.get(group).maxGates;
		}
		return 0;
	}
	
	public static int getGateCount(String playerName, String group) {
		int count = 0;
		// Counts only rows where both the owner and the group match, so each group has its own
		// limit.
		ResultSet result = VIPGate.sqlite.query("SELECT COUNT() as gateCount FROM gates WHERE owner = '" + Gate.escape(playerName) + "' AND gate_group = '" + Gate.escape(group) + "'");
		try {
			if (result.next()) {
				count = result.getInt("gateCount");
			}
			result.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return count;
	}
}
