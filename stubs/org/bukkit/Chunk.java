// Stand-in for the Bukkit API (Chunk): the stand-in world is always loaded.
package org.bukkit;

public class Chunk {

	public boolean load() {
		return true;
	}
}
