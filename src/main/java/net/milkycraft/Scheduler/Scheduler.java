/*
 * Wraps PlayerTimer in two steps: schedule only builds a timer for the player name and cooldown
 * kind, and schedulePlayerCooldown starts its countdown from now.
 */
package net.milkycraft.Scheduler;

import net.milkycraft.Utility.PlayerTimer;
import net.milkycraft.Utility.Time;

import org.bukkit.plugin.java.JavaPlugin;

public class Scheduler {

	public static PlayerTimer schedule(JavaPlugin plugin, String playerName, Time time) {
		return new PlayerTimer(playerName, time);
	}

	public static void schedulePlayerCooldown(PlayerTimer timer) {
		timer.start();
	}
}
