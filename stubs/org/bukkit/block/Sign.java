// Stand-in for the Bukkit API (the Sign block state): a snapshot of a sign's lines and facing.
package org.bukkit.block;

import org.bukkit.Location;

public class Sign {
	private final Block block;
	private final String[] lines;
	private BlockFace facing;

	Sign(Block block) {
		this.block = block;
		lines = block.lines.clone();
		facing = block.facing;
	}

	public String[] getLines() {
		return lines;
	}

	public String getLine(int index) {
		return lines[index];
	}

	public void setLine(int index, String line) {
		lines[index] = line;
	}

	public Location getLocation() {
		return block.getLocation();
	}

	public org.bukkit.material.Sign getData() {
		org.bukkit.material.Sign data = new org.bukkit.material.Sign(block.getType());
		data.setFacingDirection(facing);
		return data;
	}

	public void setData(org.bukkit.material.Sign data) {
		facing = data.getFacing();
	}

	/**
	 * Always writes and gives true, where Bukkit gives false if the block's type has changed.
	 */
	public boolean update() {
		block.lines = lines.clone();
		block.facing = facing;
		return true;
	}
}
