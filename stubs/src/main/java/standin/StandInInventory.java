// Stand-in for a server's screen (inventory): a title and its slots.
package standin;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

class StandInInventory implements Inventory {
	private final String title;
	private final ItemStack[] slots;

	/**
	 * Any size is accepted here, unlike Bukkit, which rejects a chest size that is not a multiple
	 * of 9.
	 */
	StandInInventory(int size, String title) {
		this.title = title;
		this.slots = new ItemStack[size];
	}

	public String getTitle() {
		return title;
	}

	public int getSize() {
		return slots.length;
	}

	public ItemStack getItem(int index) {
		return slots[index];
	}

	public void setItem(int index, ItemStack item) {
		slots[index] = item;
	}
}
