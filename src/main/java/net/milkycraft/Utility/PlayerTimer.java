package net.milkycraft.Utility;

import java.util.HashMap;
import java.util.Map;

/**
 * A cooldown of one player, kept by player name.
 */
public class PlayerTimer {

	private static Map<String, Long> ends = new HashMap<String, Long>();
	private final String key;
	private final long millis;

	public PlayerTimer(String playerName, Time time) {
		key = playerName + time;
		millis = time.getMillis();
	}

	/**
	 * The cooldown runs from now.
	 */
	public void start() {
		ends.put(key, System.currentTimeMillis() + millis);
	}

	public static boolean isCoolingDown(String playerName, Time time) {
		return getRemainingTime(playerName, time) > 0;
	}

	/**
	 * Milliseconds left, 0 when the player is not cooling down.
	 */
	public static long getRemainingTime(String playerName, Time time) {
		Long end = ends.get(playerName + time);
		return end == null ? 0 : Math.max(0, end - System.currentTimeMillis());
	}
}
