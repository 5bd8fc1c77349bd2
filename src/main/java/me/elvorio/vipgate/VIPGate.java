/*
 * Plugin entry point that loads groups and sign colours from config, hooks a Vault economy, opens
 * the SQLite file and makes sure the gates table exists. The plugin instance, connection, economy
 * and format strings are kept in static fields so the other classes read them directly. On enable
 * it rebuilds toSetDest from gates that have an owner but an empty end, then registers the
 * listener and starts metrics.
 */
package me.elvorio.vipgate;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import lib.PatPeter.SQLibrary.SQLite;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.block.BlockFace;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class VIPGate extends JavaPlugin {

	public Logger logger = Logger.getLogger("Minecraft");
	public static VIPGate plugin;
	public static Economy economy = null;
	public static String currencyPrefix;
	/**
	 * Keyed by owner name, so an owner with several unfinished gates keeps only the last row read.
	 */
	public Map<String, GateBought> toSetDest = new HashMap<String, GateBought>();
	public List<String> gates;
	public FileConfiguration config;
	public HashMap<String, Group> groups = new HashMap<String, Group>();
	public static SQLite sqlite;
	public static String formatVIP, formatName, formatPrice, formatPlayer, formatOwner;
	public static double tpCD;

    public void onDisable() { 
	    PluginDescriptionFile pdfFile = this.getDescription();
	    logger.info("[" + pdfFile.getName() + "]" + " has been disabled");
    }
 
	public void onEnable() { 
    	
    	//copy default config if it doesnt exist
    	config = this.getConfig();
		config.options().copyDefaults(true);
    	saveConfig();
    	// Set before anything reads VIPGate.plugin, which Group, Gate and SignFormat use to reach
    	// groups and the server.
    	VIPGate.plugin = this;

    	String path;
    	// Each key under groups becomes one Group built from its max, anyoneCanUse and colour
    	// values.
    	for(String key : config.getConfigurationSection("groups").getKeys(false)) {
    		path = "groups." + key;
    		int max = config.getInt(path + ".max");
    		boolean anyoneUse = config.getBoolean(path + ".anyoneCanUse");
    	    String col = config.getString(path + ".colour");
    	    groups.put(key, new Group(max, anyoneUse, col));
    	}
    	
    	PluginDescriptionFile pdfFile = this.getDescription();
    	if (setupEconomy())
 		    logger.info("[" + pdfFile.getName() + "]" + " " + economy.getName() + " found");
    	currencyPrefix = config.getString("currencyPrefix");
    	formatVIP = config.getString("formatColours.vipgate");
    	formatName = config.getString("formatColours.name");
    	formatPrice = config.getString("formatColours.price");
    	formatPlayer = config.getString("formatColours.playername");
    	formatOwner = config.getString("formatColours.owner");
    	tpCD = config.getDouble("tpCD");
    	// Must run before any Gate method, because Gate copies the connection into its own static
    	// field when it is first used.
    	sqlConnection();
    	// sqlConnection disables the plugin when opening fails, so nothing below runs without a
    	// connection.
    	if (!isEnabled())
    		return;
    	sqlTableCheck();
    	// Gates with an owner and an empty end_x were bought but have no destination yet, which is
    	// the state removeEnd leaves behind.
    	ResultSet result = VIPGate.sqlite.query("SELECT * FROM gates WHERE owner != '' AND end_x = ''");
    	try {
			while(result.next()) {
				toSetDest.put(result.getString("owner"), new GateBought(result.getString("gate_name"), result.getDouble("price")));
			}
			result.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
    	getServer().getPluginManager().registerEvents(new VIPGateListener(plugin), this);
    	
	    try {
	        Metrics metrics = new Metrics(this);
	        metrics.start();
	    } catch (IOException e) {
	        // Failed to submit the stats :-(
	    }
	    logger.info("[" + pdfFile.getName() + "]" + " Version:" + pdfFile.getVersion() + " has been enabled");
    }

    private boolean setupEconomy() {
        RegisteredServiceProvider<Economy> economyProvider = getServer().getServicesManager().getRegistration(net.milkbowl.vault.economy.Economy.class);
        if (economyProvider != null) {
            economy = economyProvider.getProvider();
        }
        // False when no economy provider is registered, and economy then stays null.
        return (economy != null);
    }
    
    public void sqlConnection() {
    	sqlite = new SQLite(plugin.getLogger(), "VIPGate", "gates", plugin.getDataFolder().getAbsolutePath());
    	try {
            sqlite.open();
        } catch (Exception e) {
            plugin.getLogger().info(e.getMessage());
            getPluginLoader().disablePlugin(plugin);
        }
    }
    
    public void sqlTableCheck() {
    	if(sqlite.checkTable("gates"))
    		return;
    	// gate_name is the primary key, so gate names are unique. owner and the end columns start
    	// as NULL until the gate is bought and built.
    	sqlite.query("CREATE TABLE gates (" +
    			  "gate_name TEXT NOT NULL PRIMARY KEY, " +
    			  "owner TEXT,  " +
    			  "price INT, " +
    			  "gate_group TEXT, " +
    			  "start_world TEXT, " +
    			  "start_x INT, " +
    			  "start_y INT, " +
    			  "start_z INT, " +
    			  "end_world TEXT, " +
    			  "end_x INT, " +
    			  "end_y INT, " +
    			  "end_z INT" +
    			  ");");
    	plugin.getLogger().info("gates table has been created");
    }
    
	/**
	 * The four horizontal directions in the order north, east, south, west.
	 */
	public static final BlockFace[] faces = new BlockFace[] { BlockFace.NORTH, BlockFace.EAST, BlockFace.SOUTH, BlockFace.WEST};
 
}
