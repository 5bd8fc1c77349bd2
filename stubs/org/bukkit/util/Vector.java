// Stand-in for the Bukkit API (Vector): a velocity; the stand-in players do not move by it.
package org.bukkit.util;

public class Vector {

	public Vector(double x, double y, double z) {
	}
}
