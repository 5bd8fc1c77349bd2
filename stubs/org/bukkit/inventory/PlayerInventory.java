// Stand-in for the Bukkit API (PlayerInventory): 36 slots, the first one held in hand.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;

public class PlayerInventory {
	private final ItemStack[] contents = new ItemStack[36];

	public ItemStack getItemInHand() {
		return contents[0] == null ? new ItemStack(Material.AIR, 0) : contents[0];
	}

	public void setItemInHand(ItemStack item) {
		contents[0] = item;
	}

	/** Takes each item's amount from the stacks of its material, the first slots first. */
	public void removeItem(ItemStack... items) {
		for (ItemStack item : items) {
			int left = item.getAmount();
			for (int i = 0; i < contents.length && left > 0; i++) {
				if (contents[i] == null || contents[i].getType() != item.getType()) continue;
				int taken = Math.min(left, contents[i].getAmount());
				contents[i].setAmount(contents[i].getAmount() - taken);
				left -= taken;
				if (contents[i].getAmount() == 0) contents[i] = null;
			}
		}
	}

	@Override
	public String toString() {
		List<ItemStack> items = new ArrayList<ItemStack>();
		for (ItemStack item : contents) {
			if (item != null && item.getType() != Material.AIR) items.add(item);
		}
		return items.toString();
	}
}
