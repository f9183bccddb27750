/*
 * Connects a Bukkit lottery to a Vault economy. On enable it writes config defaults, builds
 * colored message strings and stops the plugin if no economy provider is registered. Otherwise it
 * creates the Lottery, starts its updater and drawer, and may send bStats statistics. Commands and
 * three inventory click listeners hand players to Lottery. Inventories are recognized only by
 * comparing titles with GUITitle and areYouSure, so those strings must be set in onEnable before
 * any click arrives. On disable, a draw runs if an economy was found, and open lottery windows are
 * closed.
 */
package allero.lottery;

import java.util.concurrent.Callable;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

@SuppressWarnings("deprecation")
public class Main extends JavaPlugin implements Listener {

	// Main variables
	public JavaPlugin plugin = this;
	/**
	 * getConfig runs during field initialization, so onEnable adds its defaults to this same
	 * object.
	 */
	public FileConfiguration config = getConfig();
	/**
	 * Assigned only after Vault is found; if onEnable returns early it stays null.
	 */
	private Lottery lottery;
	/**
	 * A non-null econ means setupEconomy succeeded and the lottery was started; onDisable relies
	 * on this.
	 */
	public Economy econ = null;

	// Text variables
	public String prefix = ChatColor.DARK_GRAY + "" + ChatColor.BOLD + "[" + ChatColor.RESET + ChatColor.GREEN + plugin.getName() + ChatColor.RESET + ChatColor.DARK_GRAY + ChatColor.BOLD + "] " + ChatColor.RESET;
	/**
	 * The message fields are null until onEnable fills them, with & color codes turned into §
	 * codes.
	 */
	public String noPermission;
	public String playerOnly;
	public String noVault;
	public String areYouSure;
	/**
	 * GUITitle and areYouSure also serve as inventory identifiers: the click listeners and
	 * onDisable compare window titles with them.
	 */
	public String GUITitle;
	public String globalWon;
	public String noTickets;
	public String ticketsBought1;
	public String ticketsBoughtMoreThan1;
	public String noMoney;

	@Override
	public void onEnable() {
		// Register the listener
		getServer().getPluginManager().registerEvents(this, this);
		
		// Set up config defaults
		config.addDefault("bstats", true);
		config.addDefault("last-win.winner", "#TestWinner");
		config.addDefault("last-win.win", 1);
		config.addDefault("biggest-win.winner", "#TestWinner");
		config.addDefault("biggest-win.win", 1);
		config.addDefault("most-tickets-last.tickets", 1);
		config.addDefault("most-tickets-last.who", "#TestMostTicket");
		config.addDefault("most-tickets-ever.tickets", 1);
		config.addDefault("most-tickets-ever.who", "#TestMostTicket");
		config.addDefault("pricePerTicket", 10000);
		config.addDefault("draw-delay", 60);
		config.addDefault("prefix", true);
		config.addDefault("text.noPermission", "&c&lYou do not have permission to preform this action!");
		config.addDefault("text.playerOnly", "&c&lThis command can only be preformed by a player!");
		config.addDefault("text.noVault", "&c&lVault wasn't found on this server! This plugin requires Valut to work! Disabeling plugin...");
		config.addDefault("text.areYouSure", "&c&lAre you sure!?");
		config.addDefault("text.GUITitle", "&6&lLottery");
		config.addDefault("text.globalWon", "&6&l%WINNER% &r&2won &r&6&l$%WIN%&r&2&l!");
		config.addDefault("text.ticketsBought1", "&6%TICKETS% &r&2&lTicket bought!");
		config.addDefault("text.ticketsBoughtMoreThan1", "&6%TICKETS% &r&2&lTickets bought!");
		config.addDefault("text.noTickets", "&c&lNo tickets sold this round... Type /lottery to buy some!");
		config.addDefault("text.noMoney", "&c&lYou don't have enough money!");
		// copyDefaults(true) writes only missing keys into the live config, so saveConfig keeps
		// values a server owner already changed.
		config.options().copyDefaults(true);
		saveConfig();

		// Initialize the mc strings
		if(config.getBoolean("prefix")) {
			noPermission = prefix + config.getString("text.noPermission").replace("&", "§");
			playerOnly = prefix + config.getString("text.playerOnly").replace("&", "§");
			globalWon = prefix + config.getString("text.globalWon").replace("&", "§");
			noTickets = prefix + config.getString("text.noTickets").replace("&", "§");
			ticketsBought1 = prefix + config.getString("text.ticketsBought1").replace("&", "§");
			ticketsBoughtMoreThan1 = prefix + config.getString("text.ticketsBoughtMoreThan1").replace("&", "§");
			noMoney = prefix + config.getString("text.noMoney").replace("&", "§");
		} else {
			noPermission = config.getString("text.noPermission").replace("&", "§");
			playerOnly = config.getString("text.playerOnly").replace("&", "§");
			globalWon = config.getString("text.globalWon").replace("&", "§");
			noTickets = config.getString("text.noTickets").replace("&", "§");
			ticketsBought1 = config.getString("text.ticketsBought1").replace("&", "§");
			ticketsBoughtMoreThan1 = config.getString("text.ticketsBoughtMoreThan1").replace("&", "§");
			noMoney = config.getString("text.noMoney").replace("&", "§");
		}
		// noVault always gets the prefix, but GUITitle and areYouSure never do, because inventory
		// titles must match them exactly.
		noVault = prefix + config.getString("text.noVault").replace("&", "§");
		GUITitle = config.getString("text.GUITitle").replace("&", "§");
		areYouSure = config.getString("text.areYouSure").replace("&", "§");

		// Check for vault
		if (!setupEconomy()) {
			getServer().getConsoleSender().sendMessage(noVault);
			Bukkit.getPluginManager().disablePlugin(this);
			return;
		}

		// Start the lottery
		lottery = new Lottery(this, econ);
		lottery.startUpdater();
		lottery.startDrawer();

		// Set up bstats
		if(config.getBoolean("bstats")) {
			getServer().getConsoleSender().sendMessage(prefix + "Sending statistics to bStats...");
			Metrics metrics = new Metrics(this);

			// Add custom charts
			metrics.addCustomChart(new Metrics.SimplePie("server_ips", new Callable<String>() {
				@Override
				public String call() throws Exception {
					return getServer().getIp() + ":" + getServer().getPort();
				}
			}));
		} else {
			getServer().getConsoleSender().sendMessage(prefix + "Not sending statistics to bStats because you disabled it...");
		}
	}

	@Override
	public void onDisable() {
		// Draw the running round before shutting down
		if(econ != null) {
			lottery.draw();
		}

		// Close all gui's
		for(Player p : getServer().getOnlinePlayers()) {
			if(p.getOpenInventory() != null) {
				if(p.getOpenInventory().getTitle().equals(GUITitle) || p.getOpenInventory().getTitle().equals(areYouSure)) {
					p.closeInventory();
				}
			}
		}
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		// Make sure player is a player
		Player p = null;
		if (sender instanceof Player) {
			p = (Player) sender;
		}

		// Main lottery command
		if (command.getName().equalsIgnoreCase("lottery")) {
			if(p!=null) {
				if (sender.hasPermission(command.getPermission())) {
					openLottery(p);
				} else {
					sender.sendMessage(noPermission);
				}
			} else {
				sender.sendMessage(playerOnly);
			}
		}

		// The draw command
		if(command.getName().equalsIgnoreCase("draw")) {
			if (sender.hasPermission(command.getPermission())) {
				lottery.draw();
			} else {
				sender.sendMessage(noPermission);
			}
		}

		// Returning true in every case keeps Bukkit from printing the command's usage text.
		return true;
	}

	private void openLottery(Player p) {
		lottery.openMainGui(p);
	}
	
	/**
	 * Every click in the GUITitle window is cancelled so items can't be taken. The clicked item is
	 * compared with the buttons built for counts 1 to 100, and a match passes the player and count
	 * to confirm.
	 */
	@EventHandler
	public void playerBuyTicketEvent(InventoryClickEvent e) {
		//Make sure it is this inventory
		if (e.getInventory().getTitle().equals(GUITitle)) {
			e.setCancelled(true);
			
			// Make sure it isn't collecting
			if (e.getCurrentItem() != null && e.getAction() != InventoryAction.COLLECT_TO_CURSOR) {
				
				// Check which buy-ticket item was clicked
				for(int i = 1; i<101; i++) {
					if(e.getCurrentItem().equals(lottery.buyTicketsButton(i))) {
						lottery.confirm((Player) e.getWhoClicked(), i);
					}
				}
			}
		}
	}

	/**
	 * Clicks in the areYouSure window are cancelled. Then the clicked item's display name is
	 * matched against the yes and no buttons.
	 */
	@EventHandler
	public void playerConfirmEvent(InventoryClickEvent e) {
		//Make sure it is this inventory
		if (e.getInventory().getTitle().equals(areYouSure)) {
			e.setCancelled(true);

			// Make sure it isn't collecting
			if (e.getCurrentItem() != null && e.getCurrentItem().hasItemMeta() && e.getCurrentItem().getItemMeta().hasDisplayName() && e.getAction() != InventoryAction.COLLECT_TO_CURSOR) {
				// The yes button is rebuilt with the clicked stack's amount, so the display names
				// are compared for that count.
				if(e.getCurrentItem().getItemMeta().getDisplayName().equals(lottery.yesButton(e.getCurrentItem().getAmount()).getItemMeta().getDisplayName())) {
					// Player confirmed
					System.out.println("CONFI");
					e.getWhoClicked().closeInventory();
					// The first lore line holds the count behind black italic codes. Removing
					// those leaves digits for parseInt, so "§0§o5" becomes 5.
					String lo = e.getCurrentItem().getItemMeta().getLore().get(0);
					lo = lo.replaceAll(ChatColor.BLACK + "" + ChatColor.ITALIC, "");
					// Buying happens before the main GUI reopens, so the reopened window is built
					// after the purchase.
					lottery.buyTicket((Player) e.getWhoClicked(), Integer.parseInt(lo));
					lottery.openMainGui((Player) e.getWhoClicked());
				} else if(e.getCurrentItem().getItemMeta().getDisplayName().equals(lottery.noButton().getItemMeta().getDisplayName())) {
					// Player denied
					e.getWhoClicked().closeInventory();
					lottery.openMainGui((Player) e.getWhoClicked());
				}
			}
		}
	}
	
	/**
	 * This listener checks the same GUITitle as playerBuyTicketEvent, so both run on the same
	 * click. It draws only when the display name matches the draw button's.
	 */
	@EventHandler
	public void playerDrawEvent(InventoryClickEvent e) {
		//Make sure it is this inventory
		if (e.getInventory().getTitle().equals(GUITitle)) {
			e.setCancelled(true);

			// Make sure it isn't collecting
			if (e.getCurrentItem() != null && e.getCurrentItem().hasItemMeta() && e.getCurrentItem().getItemMeta().hasDisplayName() && e.getAction() != InventoryAction.COLLECT_TO_CURSOR) {
				if(e.getCurrentItem().getItemMeta().getDisplayName().equals(lottery.drawButton().getItemMeta().getDisplayName())) {
					// Draw!
					lottery.draw();
					e.getWhoClicked().closeInventory();
				}
			}
		}
	}

	/**
	 * Returns false if the Vault plugin is absent or no Economy provider is registered. On success
	 * it sets econ as a side effect.
	 */
	private boolean setupEconomy() {
		if (getServer().getPluginManager().getPlugin("Vault") == null) {
			return false;
		}
		RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
		if (rsp == null) {
			return false;
		}
		econ = rsp.getProvider();
		return (econ != null);
	}
	
}
