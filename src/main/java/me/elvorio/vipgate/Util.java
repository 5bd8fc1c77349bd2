package me.elvorio.vipgate;

import java.util.Arrays;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;

public class Util {

	/**
	 * Turns '&' colour codes into colours.
	 */
	public static String colorize(String line) {
		return ChatColor.translateAlternateColorCodes('&', line);
	}

	/**
	 * Strips the colour from each line in place, so a sign's own lines come back stripped, and
	 * returns them.
	 */
	public static String[] stripColour(String[] lines) {
		for (int i = 0; i < lines.length; i++) {
			lines[i] = ChatColor.stripColor(lines[i]);
		}
		return lines;
	}

	public static boolean isDouble(String text) {
		try {
			Double.parseDouble(text);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * The yaw of the way the wall sign at that location faces: 0 is SOUTH, 90 WEST, 180 NORTH and
	 * 270 EAST.
	 */
	public static float getYaw(Location location) {
		org.bukkit.material.Sign sign = (org.bukkit.material.Sign) location.getBlock().getState().getData();
		return (Arrays.asList(VIPGate.faces).indexOf(sign.getFacing()) + 2) % 4 * 90;
	}

	/**
	 * The horizontal face opposite to the way the player looks.
	 */
	public static BlockFace opositeDirection(Player player) {
		// VIPGate.faces starts at NORTH, opposite to a yaw of 0 (SOUTH), and turns with the yaw.
		return VIPGate.faces[Math.round(player.getLocation().getYaw() / 90) & 3];
	}
}
