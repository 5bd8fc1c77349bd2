// Stand-in for the Bukkit API (Material): the blocks and items that VIPGate and its layouts use.
package org.bukkit;

public enum Material {
	AIR, STONE, DIRT, GOLD_BLOCK, STONE_PLATE, WALL_SIGN, SIGN_POST
}
