package net.milkycraft.Utility;

import me.elvorio.vipgate.VIPGate;

/**
 * The cooldowns a player can be timed for.
 */
public enum Time {

	/**
	 * Between two teleports: tpCD seconds from the config.
	 */
	TPCD;

	public long getMillis() {
		return (long) (VIPGate.tpCD * 1000);
	}
}
