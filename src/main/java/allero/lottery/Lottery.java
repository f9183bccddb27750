/*
 * Runs a server-wide lottery: players buy tickets with economy money, the price goes into a shared
 * pot, and a repeating task draws one ticket and pays the whole pot to its owner. The ticket map,
 * the ticket total and the pot are shared by buyTicket, draw and the inventory menus, and draw
 * resets all three after paying out. Win and ticket records are written to the plugin config, and
 * the menu items read them back. A second repeating task redraws the main menu for every player
 * who has it open, so the pot, the odds and the records stay current.
 */
package allero.lottery;

import java.util.ArrayList;
import java.util.HashMap;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class Lottery 
{
	/**
	 * Gives access to the config, the message texts, the menu titles and the server scheduler.
	 */
	public Main main;

	/**
	 * Sum of every ticket price paid since the last successful draw; draw pays it out and sets it
	 * back to 0.
	 */
	public int pot = 0;
	
	/**
	 * Tickets each player holds, keyed by the Player object; a player appears only once they hold
	 * at least one ticket.
	 */
	public HashMap<Player, Integer> tickets = new HashMap<>();
	
	/**
	 * Kept equal to the sum of the values in tickets; draw relies on this to number each ticket
	 * from 0 to totalTickets - 1.
	 */
	public int totalTickets = 0;
	
	/**
	 * Read once from the config in the constructor, so a config change takes effect only when a
	 * new Lottery is built.
	 */
	public int pricePerTicket;
	
	public int minsLeft;
	
	public Economy eco;

	public Lottery(Main main, Economy econ)
	{
		this.main = main;
		
		this.pricePerTicket = this.main.config.getInt("pricePerTicket");
		
		this.eco = econ;
		
		main.getServer().getConsoleSender().sendMessage(this.main.prefix + "Intitialized lottery!");
	}
	
	/**
	 * Picks a winner weighted by ticket count, announces the result, pays the pot and records
	 * statistics; with no tickets sold it only broadcasts the noTickets message.
	 */
	public void draw()
	{
		if(!tickets.isEmpty())
		{
			// Starts from the stored all-time record, so a count beats it only if it is strictly
			// larger; on a tie the earlier holder keeps the record.
			int  mte = this.main.config.getInt("most-tickets-ever.tickets");
			
			// Starts at 0, so the first player seen always sets the last-round record; later
			// players replace it only with a strictly larger count.
			int mt = 0;
		
			for(Player p : tickets.keySet())
			{
				if(tickets.get(p) > mte)
				{
					this.main.config.set("most-tickets-ever.tickets", tickets.get(p));
					this.main.config.set("most-tickets-ever.who", p.getDisplayName());
					
					mte = tickets.get(p);
				}
				
				if(tickets.get(p) > mt)
				{
					this.main.config.set("most-tickets-last.tickets", tickets.get(p));
					this.main.config.set("most-tickets-last.who", p.getDisplayName());
					
					mt = tickets.get(p);
				}
			}
			
			// Math.random() is in [0, 1), so r runs from 0 to totalTickets - 1 and is always a key
			// of owners. Example: with 5 tickets and rd = 3.7, r is 3.
			double rd = Math.random() * totalTickets;
			
			int r = (int) Math.floor(rd);
			
			// Maps every sold ticket index to its owner
			HashMap<Integer, Player> owners = new HashMap<>();
			
			// Gives each ticket an index and empties tickets as it goes. Each pass takes the first
			// key and gives it one more index, so one player's tickets get consecutive indexes.
			// Example: A holds 2 and B holds 1, with A first; then 0 and 1 go to A and 2 goes to
			// B. The chance of winning is therefore count / totalTickets.
			for(int i = 0; i < this.totalTickets; i++)
			{
				// The key array is rebuilt on every pass because the map loses a key once a
				// player's last ticket is used.
				Player p = (Player)this.tickets.keySet().toArray()[0];
				owners.put(i, p);
				
				if(tickets.get(p) != 1)
					tickets.replace(p, tickets.get(p) - 1);
				
				else
				{
					tickets.remove(p);
				}
			}
		
			// Closes the main menu and the confirm menu before the state is reset, so no one acts
			// on a screen that shows the old pot or old odds.
			for(Player p : main.getServer().getOnlinePlayers())
			{
				if(p.getOpenInventory() != null && (p.getOpenInventory().getTopInventory().getTitle().equals(this.main.GUITitle) || p.getOpenInventory().getTopInventory().getTitle().equals(this.main.areYouSure)))
				{
					p.closeInventory();
				}
				
				p.sendMessage(this.main.globalWon.replace("%WINNER%", owners.get(r).getDisplayName()).replace("%WIN%", Integer.toString(this.pot)));
			}
			
			// Pays by player name, matching the name-based balance calls in buyTicket.
			eco.depositPlayer(owners.get(r).getName(), this.pot);
			
			if(this.pot > this.main.config.getInt("biggest-win.win"))
			{
				this.main.config.set("biggest-win.win", this.pot);
				this.main.config.set("biggest-win.winner", owners.get(r).getDisplayName());
			}
			
			this.main.config.set("last-win.win", this.pot);
			this.main.config.set("last-win.winner", owners.get(r).getDisplayName());
			
			// Keeps one best win per player under their UUID; a first win creates the entry, and
			// later wins replace it only if the pot is larger.
			if(this.main.config.get("solo-win." + owners.get(r).getUniqueId().toString()) != null)
			{
				if(this.pot > this.main.config.getInt("solo-win." + owners.get(r).getUniqueId().toString()))
				{
					this.main.config.set("solo-win." + owners.get(r).getUniqueId().toString(), this.pot);
				}
			}
			
			else
				this.main.config.set("solo-win." + owners.get(r).getUniqueId().toString(), this.pot);
			
			// The reset runs only after payout and records, since those steps still read pot and
			// the owners map.
			this.pot = 0;
			
			this.tickets.clear();
			
			this.totalTickets = 0;
			
			// The config is saved to disk only here, after a draw that had tickets.
			this.main.saveConfig();
		}
		
		else
		{
			for(Player p : main.getServer().getOnlinePlayers())
			{
				p.sendMessage(this.main.noTickets);
			}
		}
	}
	
	/**
	 * Charges for the whole purchase in one withdrawal, then adds the tickets one at a time.
	 * Example: amount 3 at a price of 100 checks for a balance of 300, withdraws 300, raises the
	 * pot by 300, adds 3 to the player's count and adds 3 to totalTickets.
	 */
	public void buyTicket(Player p, Integer amount)
	{
		// If the balance is too low, nothing is bought and state is left unchanged.
		if(this.eco.getBalance(p.getName()) < amount * this.pricePerTicket)
		{
			p.sendMessage(this.main.noMoney);
			
			return;
		}
		
		this.eco.withdrawPlayer(p.getName(), amount * this.pricePerTicket);
		
		for(int i = 0; i < amount; i++)
		{
			this.pot += this.pricePerTicket;
			
			if(this.tickets.get(p) == null)
			{
				this.tickets.put(p, 1);
			}
			
			else
			{
				this.tickets.replace(p, this.tickets.get(p), this.tickets.get(p) + 1);
			}
			
			this.totalTickets++;
		}
		
		// Updates every open main menu at once, instead of waiting for the next updater tick.
		this.updateLots();
		
		// Only the count of exactly 1 uses the singular message.
		if(amount == 1)
			p.sendMessage(main.ticketsBought1.replace("%TICKETS%", Integer.toString(amount)));
		
		else
			p.sendMessage(main.ticketsBoughtMoreThan1.replace("%TICKETS%", Integer.toString(amount)));
	}

	public void startUpdater()
	{
		// Runs on the main server thread, starting at once and repeating every 10 ticks. At 20
		// ticks per second that is twice a second.
		main.getServer().getScheduler().scheduleSyncRepeatingTask(main, new Runnable()
		{
			public void run()
			{
				updateLots();
			}
		}, 0L, 10L);
	}
	
	/**
	 * The interval is draw-delay in minutes times 60 seconds times 20 ticks. Example: 2.5 gives
	 * 3000 ticks. The delay of 0 also draws once at startup, which only broadcasts noTickets while
	 * no tickets are sold.
	 */
	public void startDrawer()
	{
		main.getServer().getScheduler().scheduleSyncRepeatingTask(main, new Runnable()
		{
			public void run()
			{
				draw();
			}
		}, 0L, (long) (main.config.getDouble("draw-delay") * 60 * 20));
	}
	
	/**
	 * Paper button whose name shows the ticket count and whose lore shows the total price.
	 * Example: 4 tickets at 100 shows $400.
	 */
	public ItemStack buyTicketsButton(Integer tickets)
	{
		ItemStack r = new ItemStack(Material.PAPER);
		
		ItemMeta rm = r.getItemMeta();
		
		rm.setDisplayName(ChatColor.GOLD + "Buy Tickets:" + ChatColor.RESET + ChatColor.GREEN + " " + ChatColor.BOLD + tickets);
		
		ArrayList<String> lore = new ArrayList<>();
		lore.add(ChatColor.GREEN + "Price: " + ChatColor.GOLD + "$" + (tickets * (pricePerTicket)));
		rm.setLore(lore);
		
		r.setItemMeta(rm);
		
		return r;
	}

	/**
	 * Center item of the confirm menu; the text is singular only for exactly one ticket.
	 */
	public ItemStack areYouSureItem(Integer tickets)
	{
		ItemStack ays = new ItemStack(Material.PAPER);
		
		ItemMeta aysm = ays.getItemMeta();
		
		aysm.setDisplayName(this.main.areYouSure);
		
		ArrayList<String> lore = new ArrayList<>();
		
		if(tickets == 1)
			lore.add(ChatColor.GOLD + "" + ChatColor.BOLD + tickets + ChatColor.RESET + ChatColor.GREEN + " ticket for " + ChatColor.GOLD + ChatColor.BOLD + "$" + (tickets * (pricePerTicket)));
		else
			lore.add(ChatColor.GOLD + "" + ChatColor.BOLD + tickets + ChatColor.RESET + ChatColor.GREEN + " tickets for " + ChatColor.GOLD + ChatColor.BOLD + "$" + (tickets * (pricePerTicket)));
		
		aysm.setLore(lore);

		ays.setItemMeta(aysm);
		
		return ays;
	}
	
	/**
	 * Neutral background pane for empty menu slots; the blank name and hidden flags leave no
	 * tooltip text.
	 */
	public ItemStack fillerPane()
	{
		ItemStack gp = new ItemStack(Material.STAINED_GLASS_PANE);
		
		ItemMeta gpm = gp.getItemMeta();
		
		gpm.setDisplayName(" ");
		
		gpm.addItemFlags(ItemFlag.HIDE_ATTRIBUTES, ItemFlag.HIDE_DESTROYS, ItemFlag.HIDE_ENCHANTS, ItemFlag.HIDE_PLACED_ON, ItemFlag.HIDE_POTION_EFFECTS, ItemFlag.HIDE_UNBREAKABLE);
		
		// The durability value picks the pane variant. Filler, yes and no panes each use a
		// different value (4, 5 and 14), so the two sides of the confirm menu look different.
		gp.setDurability((short) 4);
		
		gp.setItemMeta(gpm);
		
		return gp;
	}
	
	public ItemStack yesPane()
	{
		ItemStack yp = new ItemStack(Material.STAINED_GLASS_PANE);
		
		ItemMeta ypm = yp.getItemMeta();
		
		ypm.setDisplayName(" ");
		
		ypm.addItemFlags(ItemFlag.HIDE_ATTRIBUTES, ItemFlag.HIDE_DESTROYS, ItemFlag.HIDE_ENCHANTS, ItemFlag.HIDE_PLACED_ON, ItemFlag.HIDE_POTION_EFFECTS, ItemFlag.HIDE_UNBREAKABLE);
		
		yp.setDurability((short) 5);
		
		yp.setItemMeta(ypm);
		
		return yp;
	}
	
	public ItemStack noPane()
	{
		ItemStack np = new ItemStack(Material.STAINED_GLASS_PANE);
		
		ItemMeta npm = np.getItemMeta();
		
		npm.setDisplayName(" ");
		
		npm.addItemFlags(ItemFlag.HIDE_ATTRIBUTES, ItemFlag.HIDE_DESTROYS, ItemFlag.HIDE_ENCHANTS, ItemFlag.HIDE_PLACED_ON, ItemFlag.HIDE_POTION_EFFECTS, ItemFlag.HIDE_UNBREAKABLE);
		
		np.setDurability((short) 14);
		
		np.setItemMeta(npm);
		
		return np;
	}
	
	/**
	 * The chosen amount is written as the lore text in black italic, so the YES item itself
	 * carries the number of tickets being confirmed.
	 */
	public ItemStack yesButton(Integer amount)
	{
		ItemStack y = new ItemStack(Material.EMERALD_BLOCK);
		
		ItemMeta ym = y.getItemMeta();
		
		ym.setDisplayName(ChatColor.GREEN + "" + ChatColor.BOLD + "YES");
		
		ArrayList<String> lore = new ArrayList<>();
		
		lore.add(ChatColor.BLACK + "" + ChatColor.ITALIC + amount);
		
		ym.setLore(lore);
		
		ym.addItemFlags(ItemFlag.HIDE_ATTRIBUTES, ItemFlag.HIDE_DESTROYS, ItemFlag.HIDE_ENCHANTS, ItemFlag.HIDE_PLACED_ON, ItemFlag.HIDE_POTION_EFFECTS, ItemFlag.HIDE_UNBREAKABLE);
		
		y.setItemMeta(ym);
		
		return y;
	}
	
	public ItemStack noButton()
	{
		ItemStack n = new ItemStack(Material.REDSTONE_BLOCK);
		
		ItemMeta nm = n.getItemMeta();
		
		nm.setDisplayName(ChatColor.RED + "" + ChatColor.BOLD + "NO");
		
		nm.addItemFlags(ItemFlag.HIDE_ATTRIBUTES, ItemFlag.HIDE_DESTROYS, ItemFlag.HIDE_ENCHANTS, ItemFlag.HIDE_PLACED_ON, ItemFlag.HIDE_POTION_EFFECTS, ItemFlag.HIDE_UNBREAKABLE);
		
		n.setItemMeta(nm);
		
		return n;
	}
	
	/**
	 * Built from the live pot, so each updateLots call shows the current value.
	 */
	public ItemStack currentWinItem()
	{
		ItemStack cw = new ItemStack(Material.EMERALD);
	
		ItemMeta cwm = cw.getItemMeta();
	
		cwm.setDisplayName(ChatColor.GREEN + "" + ChatColor.UNDERLINE + "" + ChatColor.BOLD + "Current win:" + ChatColor.RESET + " " + ChatColor.GOLD + "" + ChatColor.BOLD + "$" + pot);
	
		cwm.addItemFlags(ItemFlag.HIDE_ATTRIBUTES, ItemFlag.HIDE_DESTROYS, ItemFlag.HIDE_ENCHANTS, ItemFlag.HIDE_PLACED_ON, ItemFlag.HIDE_POTION_EFFECTS, ItemFlag.HIDE_UNBREAKABLE);
	
		cw.setItemMeta(cwm);
		
		return cw;
	}
	
	/**
	 * Reads the last-win entries that draw writes; before any draw they are whatever the config
	 * already holds.
	 */
	public ItemStack lastWinnerItem()
	{
		ItemStack lw = new ItemStack(Material.GOLD_NUGGET);
		ItemMeta lwm = lw.getItemMeta();
		ArrayList<String> lore = new ArrayList<>();
		
		lwm.setDisplayName(ChatColor.GOLD + "" + ChatColor.BOLD + "Last winner");
			
		lore.add(ChatColor.GOLD + "" + ChatColor.UNDERLINE + main.config.getString("last-win.winner") + ChatColor.RESET + " " + ChatColor.GREEN + "" + ChatColor.UNDERLINE + "won" + ChatColor.RESET + " " + ChatColor.GOLD + "" + ChatColor.UNDERLINE + "$" + main.config.getInt("last-win.win"));
		
		lwm.addItemFlags(ItemFlag.HIDE_ATTRIBUTES, ItemFlag.HIDE_DESTROYS, ItemFlag.HIDE_ENCHANTS, ItemFlag.HIDE_PLACED_ON, ItemFlag.HIDE_POTION_EFFECTS, ItemFlag.HIDE_UNBREAKABLE);
			
		lwm.setLore(lore);
			
		lw.setItemMeta(lwm);
		
		return lw;
	}
	
	public ItemStack biggestWinItem()
	{
		ItemStack bw = new ItemStack(Material.DIAMOND);
		ItemMeta bwm = bw.getItemMeta();
		ArrayList<String> lore = new ArrayList<>();
		
		bwm.setDisplayName(ChatColor.GREEN + "" + ChatColor.BOLD + "" + ChatColor.UNDERLINE + "Biggest win ever");
			
		lore.add(ChatColor.GOLD + "" + ChatColor.UNDERLINE + main.config.getString("biggest-win.winner") + ChatColor.RESET + " " + ChatColor.GREEN + "" + ChatColor.UNDERLINE + "won" + ChatColor.RESET + " " + ChatColor.GOLD + "" + ChatColor.UNDERLINE + "$" + main.config.getInt("biggest-win.win"));
		
		bwm.addItemFlags(ItemFlag.HIDE_ATTRIBUTES, ItemFlag.HIDE_DESTROYS, ItemFlag.HIDE_ENCHANTS, ItemFlag.HIDE_PLACED_ON, ItemFlag.HIDE_POTION_EFFECTS, ItemFlag.HIDE_UNBREAKABLE);
			
		bwm.setLore(lore);
			
		bw.setItemMeta(bwm);
		
		return bw;
	}
	
	/**
	 * If the player has no solo-win entry under their UUID, the item becomes a barrier with a
	 * not-won-yet line; otherwise it shows the stored amount.
	 */
	public ItemStack yourBiggestWinItem(Player p)
	{
		ItemStack ybw = new ItemStack(Material.NETHER_STAR);
		ItemMeta ybwm = ybw.getItemMeta();
		ArrayList<String> lore = new ArrayList<>();
		
		ybwm.setDisplayName(ChatColor.GOLD + "" + ChatColor.BOLD + "" + ChatColor.UNDERLINE + "Your biggest win");
		
		if(main.config.get("solo-win." + p.getUniqueId().toString()) == null)
		{
			ybw.setType(Material.BARRIER);
			
			lore.add(ChatColor.RED + "" + ChatColor.BOLD + "" + ChatColor.ITALIC + "You didn't win yet!");
		}
		
		else
		{
			lore.add(ChatColor.GREEN + "" + ChatColor.BOLD + "" + ChatColor.UNDERLINE + "Your" + ChatColor.RESET + " " + ChatColor.GREEN + "" + ChatColor.BOLD + "" + ChatColor.UNDERLINE + "biggest" + ChatColor.RESET + " " + ChatColor.GREEN + "" + ChatColor.BOLD + "" + ChatColor.UNDERLINE + "win" + ChatColor.RESET + " " + ChatColor.GREEN + "" + ChatColor.BOLD + "" + ChatColor.UNDERLINE + "was" + ChatColor.RESET + " " + ChatColor.GOLD + "" + ChatColor.BOLD + "" + ChatColor.UNDERLINE + "$" + main.config.get("solo-win." + p.getUniqueId().toString()));
		}
		
		ybwm.addItemFlags(ItemFlag.HIDE_ATTRIBUTES, ItemFlag.HIDE_DESTROYS, ItemFlag.HIDE_ENCHANTS, ItemFlag.HIDE_PLACED_ON, ItemFlag.HIDE_POTION_EFFECTS, ItemFlag.HIDE_UNBREAKABLE);
		
		ybwm.setLore(lore);
			
		ybw.setItemMeta(ybwm);
		
		return ybw;
	}
	
	public ItemStack mostTicketsEverItem()
	{
		ItemStack mte = new ItemStack(Material.PAPER);
		ItemMeta mtem = mte.getItemMeta();
		ArrayList<String> lore = new ArrayList<>();
		
		mtem.setDisplayName(ChatColor.GREEN + "" + ChatColor.BOLD + "Most tickets ever bought");
		
		lore.add(ChatColor.GOLD + "" + ChatColor.BOLD + main.config.getString("most-tickets-ever.who") + ChatColor.RESET + " " + ChatColor.GREEN + "had bought" + ChatColor.RESET + " " + ChatColor.GOLD + "" + ChatColor.BOLD + main.config.getInt("most-tickets-ever.tickets") + ChatColor.RESET + ChatColor.GREEN + " tickets");
		
		mtem.addItemFlags(ItemFlag.HIDE_ATTRIBUTES, ItemFlag.HIDE_DESTROYS, ItemFlag.HIDE_ENCHANTS, ItemFlag.HIDE_PLACED_ON, ItemFlag.HIDE_POTION_EFFECTS, ItemFlag.HIDE_UNBREAKABLE);
		
		mtem.setLore(lore);
			
		mte.setItemMeta(mtem);
		
		return mte;
	}
	
	public ItemStack mostTicketsLastItem()
	{
		ItemStack mt = new ItemStack(Material.PAPER);
		ItemMeta mtm = mt.getItemMeta();
		ArrayList<String> lore = new ArrayList<>();
		
		mtm.setDisplayName(ChatColor.GREEN + "" + ChatColor.BOLD + "Most tickets bought last round");
		
		lore.add(ChatColor.GOLD + "" + ChatColor.BOLD + main.config.getString("most-tickets-last.who") + ChatColor.RESET + " " + ChatColor.GREEN + "has bought" + ChatColor.RESET + " " + ChatColor.GOLD + "" + ChatColor.BOLD + main.config.getInt("most-tickets-last.tickets") + ChatColor.RESET + ChatColor.GREEN + " tickets");
		
		mtm.addItemFlags(ItemFlag.HIDE_ATTRIBUTES, ItemFlag.HIDE_DESTROYS, ItemFlag.HIDE_ENCHANTS, ItemFlag.HIDE_PLACED_ON, ItemFlag.HIDE_POTION_EFFECTS, ItemFlag.HIDE_UNBREAKABLE);
		
		mtm.setLore(lore);
			
		mt.setItemMeta(mtm);
		
		return mt;
	}
	
	public ItemStack dividerItem()
	{
		ItemStack ib = new ItemStack(Material.IRON_FENCE);
		ItemMeta ibm = ib.getItemMeta();
		ArrayList<String> lore = new ArrayList<>();

		ibm.setDisplayName(ChatColor.GRAY + "" + ChatColor.ITALIC + "Perhaps...");
		
		ibm.addItemFlags(ItemFlag.HIDE_ATTRIBUTES, ItemFlag.HIDE_DESTROYS, ItemFlag.HIDE_ENCHANTS, ItemFlag.HIDE_PLACED_ON, ItemFlag.HIDE_POTION_EFFECTS, ItemFlag.HIDE_UNBREAKABLE);
		
		ibm.setLore(lore);
			
		ib.setItemMeta(ibm);
		
		return ib;
	}
	
	public ItemStack drawButton()
	{
		ItemStack d = new ItemStack(Material.REDSTONE_TORCH_ON);
		ItemMeta dm = d.getItemMeta();
		ArrayList<String> lore = new ArrayList<>();

		dm.setDisplayName(ChatColor.RED + "" + ChatColor.BOLD + "Draw now");
		
		lore.add(ChatColor.RED + "" + ChatColor.ITALIC + "Admin tool");
		
		dm.addItemFlags(ItemFlag.HIDE_ATTRIBUTES, ItemFlag.HIDE_DESTROYS, ItemFlag.HIDE_ENCHANTS, ItemFlag.HIDE_PLACED_ON, ItemFlag.HIDE_POTION_EFFECTS, ItemFlag.HIDE_UNBREAKABLE);
		
		dm.setLore(lore);
			
		d.setItemMeta(dm);
		
		return d;
	}
	
	/**
	 * Shows the player's odds as their ticket count out of totalTickets, for example 3 out of 12.
	 */
	@SuppressWarnings("deprecation")
	public ItemStack chanceToWinItem(Player p)
	{
		ItemStack ctw = new ItemStack(Material.CAULDRON_ITEM);
		ItemMeta ctwm = ctw.getItemMeta();
		
		ctwm.setDisplayName(ChatColor.GREEN + "" + ChatColor.BOLD + "Your chance to win");
		
		ArrayList<String> lore = new ArrayList<>();
		
		int m = 0;
		
		// Matches by UUID instead of by map lookup, so a Player object that is not the stored key
		// still finds the count; m stays 0 for a player with no tickets.
		for(Player pl : tickets.keySet())
		{ 
			if(pl.getUniqueId().equals(p.getUniqueId()))
			{
				m = tickets.get(pl);
			}
		}
		
		lore.add(ChatColor.GREEN + "" + ChatColor.BOLD + "Your chance to win is " + ChatColor.RESET + ChatColor.GOLD + m + ChatColor.GREEN + "" + ChatColor.BOLD + " out of " + ChatColor.RESET + ChatColor.GOLD + totalTickets);
		
		ctwm.setLore(lore);
		ctwm.addItemFlags(ItemFlag.HIDE_ATTRIBUTES, ItemFlag.HIDE_DESTROYS, ItemFlag.HIDE_ENCHANTS, ItemFlag.HIDE_PLACED_ON, ItemFlag.HIDE_POTION_EFFECTS, ItemFlag.HIDE_UNBREAKABLE);
		
		ctw.setItemMeta(ctwm);
		
		return ctw;
	}
	
	/**
	 * Opens an empty 54-slot inventory with the main title, then fills it. updateLots must run
	 * after openInventory, because it finds menus by the title of each player's open top
	 * inventory.
	 */
	public void openMainGui(Player p)
	{
		Inventory i = Bukkit.createInventory(null, 54, this.main.GUITitle);

		p.closeInventory();
		
		p.openInventory(i);
		
		updateLots();
	}
	
	/**
	 * Builds a 27-slot (3 rows of 9) confirm menu: yes panes and the YES button on the left, no
	 * panes and the NO button on the right, dividers in the middle column at slots 4 and 22, and
	 * the summary item at slot 13.
	 */
	public void confirm(Player p, Integer amount)
	{
		Inventory i = Bukkit.createInventory(null, 27, this.main.areYouSure);
		

		p.closeInventory();
		
		i.setItem(0, yesPane());
		i.setItem(1, yesPane());
		i.setItem(2, yesPane());
		i.setItem(3, yesPane());
		i.setItem(4, dividerItem());
		i.setItem(5, noPane());
		i.setItem(6, noPane());
		i.setItem(7, noPane());
		i.setItem(8, noPane());
		i.setItem(9, yesPane());
		i.setItem(10, yesPane());
		i.setItem(11, yesButton(amount));
		i.setItem(12, yesPane());
		i.setItem(13, areYouSureItem(amount));
		i.setItem(14, noPane());
		i.setItem(15, noButton());
		i.setItem(16, noPane());
		i.setItem(17, noPane());
		i.setItem(18, yesPane());
		i.setItem(19, yesPane());
		i.setItem(20, yesPane());
		i.setItem(21, yesPane());
		i.setItem(22, dividerItem());
		i.setItem(23, noPane());
		i.setItem(24, noPane());
		i.setItem(25, noPane());
		i.setItem(26, noPane());
		
		p.openInventory(i);
		
	}
	
	/**
	 * Refills every open main menu slot by slot, with the pot and odds in the top row, buy buttons
	 * for 1 to 10 tickets in rows two and three, records in the lower rows and personal stats in
	 * the bottom row. Menus are recognized only by title, so any inventory with the same title is
	 * overwritten as well.
	 */
	public void updateLots()
	{
		for(Player p : main.getServer().getOnlinePlayers())
		{
			if(p.getOpenInventory() != null)
			{
				if(p.getOpenInventory().getTopInventory().getTitle().equals(this.main.GUITitle))
				{
					// Each slot is rewritten on every call, so item contents follow changes to the
					// pot, tickets and config without tracking them separately.
					p.getOpenInventory().getTopInventory().setItem(0, fillerPane());
					p.getOpenInventory().getTopInventory().setItem(1, fillerPane());
					p.getOpenInventory().getTopInventory().setItem(2, currentWinItem());
					p.getOpenInventory().getTopInventory().setItem(3, currentWinItem());
					// Personal items are built for each viewer, so two players looking at the menu
					// see their own odds and best win.
					p.getOpenInventory().getTopInventory().setItem(4, chanceToWinItem(p));
					p.getOpenInventory().getTopInventory().setItem(5, currentWinItem());
					p.getOpenInventory().getTopInventory().setItem(6, currentWinItem());
					p.getOpenInventory().getTopInventory().setItem(7, fillerPane());
					p.getOpenInventory().getTopInventory().setItem(8, fillerPane());
					p.getOpenInventory().getTopInventory().setItem(9, fillerPane());
					p.getOpenInventory().getTopInventory().setItem(10, fillerPane());
					p.getOpenInventory().getTopInventory().setItem(11, buyTicketsButton(1));
					p.getOpenInventory().getTopInventory().setItem(12, buyTicketsButton(2));
					p.getOpenInventory().getTopInventory().setItem(13, buyTicketsButton(3));
					p.getOpenInventory().getTopInventory().setItem(14, buyTicketsButton(4));
					p.getOpenInventory().getTopInventory().setItem(15, buyTicketsButton(5));
					p.getOpenInventory().getTopInventory().setItem(16, fillerPane());
					p.getOpenInventory().getTopInventory().setItem(17, fillerPane());
					p.getOpenInventory().getTopInventory().setItem(18, fillerPane());
					p.getOpenInventory().getTopInventory().setItem(19, fillerPane());
					p.getOpenInventory().getTopInventory().setItem(20, buyTicketsButton(6));
					p.getOpenInventory().getTopInventory().setItem(21, buyTicketsButton(7));
					p.getOpenInventory().getTopInventory().setItem(22, buyTicketsButton(8));
					p.getOpenInventory().getTopInventory().setItem(23, buyTicketsButton(9));
					p.getOpenInventory().getTopInventory().setItem(24, buyTicketsButton(10));
					p.getOpenInventory().getTopInventory().setItem(25, fillerPane());
					p.getOpenInventory().getTopInventory().setItem(26, fillerPane());
					p.getOpenInventory().getTopInventory().setItem(27, fillerPane());
					p.getOpenInventory().getTopInventory().setItem(28, fillerPane());
					p.getOpenInventory().getTopInventory().setItem(29, biggestWinItem());
					p.getOpenInventory().getTopInventory().setItem(30, fillerPane());
					p.getOpenInventory().getTopInventory().setItem(31, buyTicketsButton(100));
					p.getOpenInventory().getTopInventory().setItem(32, fillerPane());
					p.getOpenInventory().getTopInventory().setItem(33, lastWinnerItem());
					p.getOpenInventory().getTopInventory().setItem(34, fillerPane());
					p.getOpenInventory().getTopInventory().setItem(35, fillerPane());
					p.getOpenInventory().getTopInventory().setItem(36, fillerPane());
					p.getOpenInventory().getTopInventory().setItem(37, fillerPane());
					p.getOpenInventory().getTopInventory().setItem(38, fillerPane());
					p.getOpenInventory().getTopInventory().setItem(39, mostTicketsLastItem());
					p.getOpenInventory().getTopInventory().setItem(40, fillerPane());
					p.getOpenInventory().getTopInventory().setItem(41, mostTicketsEverItem());
					p.getOpenInventory().getTopInventory().setItem(42, fillerPane());
					p.getOpenInventory().getTopInventory().setItem(43, fillerPane());
					p.getOpenInventory().getTopInventory().setItem(44, fillerPane());
					p.getOpenInventory().getTopInventory().setItem(45, fillerPane());
					p.getOpenInventory().getTopInventory().setItem(46, fillerPane());
					p.getOpenInventory().getTopInventory().setItem(47, fillerPane());
					p.getOpenInventory().getTopInventory().setItem(48, fillerPane());
					p.getOpenInventory().getTopInventory().setItem(49, yourBiggestWinItem(p));
					p.getOpenInventory().getTopInventory().setItem(50, fillerPane());
					p.getOpenInventory().getTopInventory().setItem(51, fillerPane());
					p.getOpenInventory().getTopInventory().setItem(52, fillerPane());
					p.getOpenInventory().getTopInventory().setItem(53, fillerPane());
					
					// With the permission, slot 53 is overwritten right after being set to a
					// filler, so only permitted players see the draw button there.
					if(p.hasPermission("legitlottery.draw"))
					{
						p.getOpenInventory().getTopInventory().setItem(53, drawButton());
					}
				}
			}
		}
	}
}
