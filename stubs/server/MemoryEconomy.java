// Stand-in for an economy plug-in behind Vault: a balance a player name, kept in memory.
package server;

import java.util.HashMap;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

public class MemoryEconomy implements Economy {
	private final Map<String, Double> balances = new HashMap<String, Double>();

	public String getName() {
		return "MemoryEconomy";
	}

	public double getBalance(String playerName) {
		Double balance = balances.get(playerName);
		return balance == null ? 0 : balance;
	}

	public boolean has(String playerName, double amount) {
		return getBalance(playerName) >= amount;
	}

	public EconomyResponse withdrawPlayer(String playerName, double amount) {
		if (amount > getBalance(playerName)) return new EconomyResponse("Insufficient funds");
		balances.put(playerName, getBalance(playerName) - amount);
		// A response built from one message, unlike Vault's, which also carries amount, new
		// balance and result type.
		return new EconomyResponse(null);
	}

	public EconomyResponse depositPlayer(String playerName, double amount) {
		balances.put(playerName, getBalance(playerName) + amount);
		return new EconomyResponse(null);
	}

	public String format(double amount) {
		return String.format("%.2f", amount);
	}
}
