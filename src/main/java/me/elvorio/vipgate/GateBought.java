/*
 * Pairs a bought gate's name with its price for VIPGate.toSetDest.
 */
package me.elvorio.vipgate;

public class GateBought {
	
	public double price;
	public String name;
	
	GateBought(String n, double p) {
		name = n;
		price = p;
	}

}
