// Stand-in for the Bukkit API (the Sign material data): a wall sign hangs on the block opposite
// its facing, a sign post stands on the block below.
package org.bukkit.material;

import org.bukkit.Material;
import org.bukkit.block.BlockFace;

public class Sign {
	private final Material type;
	private BlockFace facing;

	public Sign(Material type) {
		this.type = type;
	}

	public void setFacingDirection(BlockFace face) {
		facing = face;
	}

	public BlockFace getFacing() {
		return facing;
	}

	public BlockFace getAttachedFace() {
		return type == Material.WALL_SIGN ? facing.getOppositeFace() : BlockFace.DOWN;
	}
}
