// Stand-in for the Bukkit API (Block): a place in a stand-in world with its material and, for a
// sign, its lines and facing.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public class Block {
	private final World world;
	private final int x, y, z;
	private Material type = Material.AIR;
	String[] lines = { "", "", "", "" };
	BlockFace facing = BlockFace.SOUTH;

	public Block(World world, int x, int y, int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Material getType() {
		return type;
	}

	/** A new type clears what the block held. */
	public void setType(Material type) {
		this.type = type;
		lines = new String[] { "", "", "", "" };
	}

	/** A plate's pressed state; nothing here reads it, so none is kept. */
	public void setData(byte data) {
	}

	public Block getRelative(BlockFace face) {
		return world.getBlockAt(x + face.modX, y + face.modY, z + face.modZ);
	}

	public Location getLocation() {
		return new Location(world, x, y, z);
	}

	/** A snapshot: what is set on it reaches the block on update(). Only signs are read here. */
	public Sign getState() {
		return new Sign(this);
	}
}
