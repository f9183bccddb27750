// Stand-in for the Vault economy API, which no registry here serves: only the members that are called.
package net.milkbowl.vault.economy;

/** What a withdrawal or deposit did. */
public class EconomyResponse {
	public final double amount;
	public final double balance;

	public EconomyResponse(double amount, double balance) {
		this.amount = amount;
		this.balance = balance;
	}
}
