// Stand-in for a player on the stand-in server: a name, a UUID derived from it, one open screen and
// the player's own 36 inventory slots below it.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

class StandInPlayer implements Player {
	private final String name;
	private final boolean op;
	private final StandInServer server;
	private InventoryView view;
	final Inventory own = new StandInInventory(36, "Inventory");

	StandInPlayer(String name, boolean op, StandInServer server) {
		this.name = name;
		this.op = op;
		this.server = server;
	}

	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return name;
	}

	/** Derived from the name, as an offline-mode server does, so records kept by UUID survive a restart. */
	public UUID getUniqueId() {
		return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
	}

	public void sendMessage(String message) {
		server.print("[" + name + "] " + message);
	}

	public boolean hasPermission(String node) {
		return op || server.defaultNodes.contains(node);
	}

	public InventoryView getOpenInventory() {
		return view;
	}

	public InventoryView openInventory(final Inventory inventory) {
		view = new InventoryView() {
			@Override
			public Inventory getTopInventory() {
				return inventory;
			}
		};
		return view;
	}

	public void closeInventory() {
		view = null;
	}
}
