// Stand-in for the Bukkit 1.12 API, which no registry here serves: only the members that are called.
package org.bukkit;

public enum Material {
	PAPER, STAINED_GLASS_PANE, EMERALD_BLOCK, REDSTONE_BLOCK, EMERALD, GOLD_NUGGET, DIAMOND, NETHER_STAR, BARRIER, IRON_FENCE, REDSTONE_TORCH_ON, CAULDRON_ITEM
}
