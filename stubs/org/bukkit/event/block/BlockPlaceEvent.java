// Stand-in for the Bukkit API (BlockPlaceEvent).
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class BlockPlaceEvent extends BlockEvent {
	private final boolean canBuild;

	public BlockPlaceEvent(Block placed, Player player, boolean canBuild) {
		super(placed, player);
		this.canBuild = canBuild;
	}

	public Block getBlockPlaced() {
		return getBlock();
	}

	/**
	 * Fixed here; Bukkit also offers setBuild.
	 */
	public boolean canBuild() {
		return canBuild;
	}
}
