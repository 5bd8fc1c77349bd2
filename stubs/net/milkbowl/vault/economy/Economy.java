// Stand-in for Vault's Economy: the members VIPGate calls. server.MemoryEconomy implements it.
package net.milkbowl.vault.economy;

public interface Economy {

	String getName();

	boolean has(String playerName, double amount);

	EconomyResponse withdrawPlayer(String playerName, double amount);

	EconomyResponse depositPlayer(String playerName, double amount);

	String format(double amount);
}
