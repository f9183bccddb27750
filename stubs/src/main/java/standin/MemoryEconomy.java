// Stand-in for the economy plug-in that Vault hands on: balances in memory, keyed by player name.
package standin;

import java.util.HashMap;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

class MemoryEconomy implements Economy {
	final Map<String, Double> balances = new HashMap<>();

	public double getBalance(String playerName) {
		return balances.getOrDefault(playerName, 0.0);
	}

	public EconomyResponse withdrawPlayer(String playerName, double amount) {
		balances.put(playerName, getBalance(playerName) - amount);
		return new EconomyResponse(amount, getBalance(playerName));
	}

	public EconomyResponse depositPlayer(String playerName, double amount) {
		balances.put(playerName, getBalance(playerName) + amount);
		return new EconomyResponse(amount, getBalance(playerName));
	}
}
