package me.elvorio.vipgate;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockPhysicsEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import server.MemoryEconomy;

/**
 * Gate copies VIPGate.sqlite once, so one server folder and its plug-in serve every test of this
 * JVM; each test builds its own gates, at its own x, for its own players.
 */
class VIPGateTest {

	/**
	 * JUnit fills this static folder once for the class, so every test and every rerun of enable()
	 * share one plugins/VIPGate folder.
	 */
	@TempDir
	static File folder;
	static Server server;
	static MemoryEconomy economy;
	static VIPGate plugin;
	/**
	 * Held in a static field so the logger, and the handler added to it, cannot be
	 * garbage-collected, since java.util.logging keeps loggers only weakly.
	 */
	static final Logger minecraft = Logger.getLogger("Minecraft");
	/**
	 * Never cleared, so checks use contains rather than a position.
	 */
	static final List<String> log = new ArrayList<String>();

	@BeforeAll
	static void start() throws ReflectiveOperationException {
		minecraft.addHandler(new Handler() {
			public void publish(LogRecord record) {
				log.add(record.getMessage());
			}

			public void flush() {
			}

			public void close() {
			}
		});
		enable();
	}

	/**
	 * The economy is registered before loadPlugin because enabling looks it up. A rerun gives a
	 * new server and an empty economy but keeps the folder, so stored gates outlive it.
	 */
	static void enable() throws ReflectiveOperationException {
		server = new Server(folder);
		economy = new MemoryEconomy();
		server.getServicesManager().register(Economy.class, economy);
		plugin = (VIPGate) server.loadPlugin();
	}

	static Block block(int x, int y, int z) {
		// The stub world keeps one Block per place, so the same object comes back each time.
		return server.getWorld("world").getBlockAt(x, y, z);
	}

	static Player player(String name, String... permissions) {
		// Every player starts at 0 64 0 with yaw 0, which is where a refused teleport leaves them.
		Player player = new Player(name, new Location(server.getWorld("world"), 0, 64, 0));
		for (String permission : permissions) player.addPermission(permission);
		return player;
	}

	static String[] write(Player player, Block sign, BlockFace facing, String... lines) {
		server.writeSign(player, sign, facing, lines);
		// Read back after the event, so the result is what the plug-in left: its rewritten gate
		// lines, or the given lines when it let them through.
		return sign.getState().getLines();
	}

	/** A plate at x 64 0, a gold block two above it and a gate sign on its north side, price 40. */
	static Block adminGate(String name, int x) {
		block(x, 64, 0).setType(Material.STONE_PLATE);
		block(x, 66, 0).setType(Material.GOLD_BLOCK);
		write(player("Admin", "vipgate.canCreate"), block(x, 66, -1), BlockFace.NORTH, "[VIPGate]", name, "vip", "40");
		return block(x, 66, -1);
	}

	/** The player gets 40 and the vip permission, and right-clicks the sign. */
	static Player buy(Block sign, String name, String... permissions) {
		Player player = player(name, permissions);
		// Without this permission the purchase is refused.
		player.addPermission("vipgate.group.vip");
		// Exactly the price, so a completed sale leaves a balance of 0.
		economy.depositPlayer(name, 40);
		click(player, sign);
		return player;
	}

	/** The buyer, looking SOUTH, places the dirt at x 64 20: the end sign stands at x 66 19. */
	static Player gate(String name, int x, String... permissions) {
		// The owner is named after the gate: Dest gives DestOwner.
		Player owner = buy(adminGate(name, x), name + "Owner", permissions);
		server.place(owner, block(x, 64, 20));
		return owner;
	}

	static String click(Player player, Block sign) {
		server.interact(player, sign, Action.RIGHT_CLICK_BLOCK);
		return last(player);
	}

	static String owner(String gate) throws SQLException {
		ResultSet row = Gate.getInfo(gate);
		try {
			// Null for an admin gate never sold, and empty once its owner gives it up, as
			// purchaseRefusals and givingUpRules check.
			return row.getString("owner");
		} finally {
			row.close();
		}
	}

	static String last(Player player) {
		// Colours are stripped so replies compare as plain text. The player must have at least one
		// message.
		return ChatColor.stripColor(player.messages.get(player.messages.size() - 1));
	}

	static Location at(int x, int y, int z, float yaw) {
		Location location = new Location(server.getWorld("world"), x, y, z);
		location.setYaw(yaw);
		return location;
	}

	static String[] adminLines(String name) {
		// An unsold gate of price 40 as the plug-in writes it: coloured, with the price parsed to
		// 40.0.
		return new String[] { "§1[VIPGate]", "§0" + name, "§6vip", "§240.0" };
	}

	static String[] ownerLines(String name, String owner) {
		return new String[] { "§1[VIPGate]", "§0" + name, "§9Owner:", "§4" + owner };
	}

	@Test
	void enablesFromPluginYml() throws Exception {
		File data = new File(folder, "plugins/VIPGate");
		assertTrue(new String(Files.readAllBytes(new File(data, "config.yml").toPath()), "UTF-8").contains("tpCD: 3"));
		assertTrue(new File(data, "gates.db").exists());
		assertTrue(VIPGate.sqlite.checkTable("gates"));
		assertTrue(log.contains("[VIPGate] MemoryEconomy found"));
		assertTrue(log.contains("[VIPGate] Version:1.0 has been enabled"));
		Player queued = player("Queued");
		// The pending gate is put in by hand and removed at once, so the shared plug-in carries
		// nothing into other tests.
		plugin.toSetDest.put("Queued", new GateBought("Nowhere", 1));
		server.join(queued);
		plugin.toSetDest.remove("Queued");
		assertTrue(last(queued).startsWith("You still have a gate to set!"));
		plugin.onDisable();
		assertTrue(log.contains("[VIPGate] has been disabled"));
	}

	@Test
	void createsAdminGate() {
		Player admin = player("Admin", "vipgate.canCreate");
		assertArrayEquals(adminLines("Spawn"), write(admin, block(20, 66, -1), BlockFace.NORTH, "[VIPGate]", "Spawn", "vip", "40"));
		assertTrue(Gate.exists("Spawn"));
		// The same name again, then a group that is not configured: both are refused with a
		// message.
		write(admin, block(21, 66, -1), BlockFace.NORTH, "[VIPGate]", "Spawn", "vip", "40");
		assertEquals("A gate with that name already exists", last(admin));
		write(admin, block(22, 66, -1), BlockFace.NORTH, "[VIPGate]", "Gold", "gold", "40");
		assertEquals("The group chosen does not exist, please note it is case sensitive", last(admin));
		String[] post = { "[VIPGate]", "Post", "vip", "40" }, nobody = { "[VIPGate]", "Nobody", "vip", "40" }, free = { "[VIPGate]", "Free", "vip", "free" };
		// A sign post (null facing), a writer without vipgate.canCreate, and a price that is no
		// number each get their lines back unchanged, and no gate is stored.
		assertArrayEquals(post, write(admin, block(23, 66, -1), null, post.clone()));
		assertArrayEquals(nobody, write(player("Nobody"), block(24, 66, -1), BlockFace.NORTH, nobody.clone()));
		assertArrayEquals(free, write(admin, block(25, 66, -1), BlockFace.NORTH, free.clone()));
		assertFalse(Gate.exists("Gold") || Gate.exists("Post") || Gate.exists("Nobody") || Gate.exists("Free"));
	}

	@Test
	void buysGate() throws SQLException {
		Block sign = adminGate("Buy", 30);
		Player buyer = buy(sign, "BuyAnn");
		assertEquals(0, economy.getBalance("BuyAnn"));
		assertArrayEquals(ownerLines("Buy", "BuyAnn"), sign.getState().getLines());
		assertEquals("BuyAnn", owner("Buy"));
		// The buyer is handed dirt to place as the far end and stays pending under their name
		// until then.
		assertEquals(Material.DIRT, buyer.getItemInHand().getType());
		assertEquals("Buy", plugin.toSetDest.get("BuyAnn").name);
	}

	@Test
	void setsDestination() {
		Player owner = gate("Dest", 40);
		// The dirt at x 40 64 20 becomes a copy of the start. Yaw 0 maps to NORTH, so the end sign
		// hangs at z 19 facing north.
		assertEquals(Material.STONE_PLATE, block(40, 64, 20).getType());
		assertEquals(Material.GOLD_BLOCK, block(40, 66, 20).getType());
		Block end = block(40, 66, 19);
		assertArrayEquals(ownerLines("Dest", "DestOwner"), end.getState().getLines());
		assertEquals(BlockFace.NORTH, end.getState().getData().getFacing());
		assertEquals(end.getLocation(), Gate.getEnd("Dest"));
		assertEquals(Material.AIR, owner.getItemInHand().getType());
		assertEquals("Gate created!", last(owner));
		assertFalse(plugin.toSetDest.containsKey("DestOwner"));
	}

	@Test
	void travelsBothWays() {
		Player owner = buy(adminGate("Travel", 50), "TravelOwner");
		// Math.round(270 / 90) & 3 = 3, the west face, so the end sign hangs at x 49 66 20.
		owner.getLocation().setYaw(270);
		server.place(owner, block(50, 64, 20));
		server.interact(owner, block(50, 64, 0), Action.PHYSICAL);
		// A traveller lands one block below the other end's sign, turned the way it faces: WEST
		// gives (3 + 2) % 4 * 90 = 90.
		assertEquals(at(49, 65, 20, 90), owner.getLocation());
		Player bob = player("TravelBob", "vipgate.group.vip");
		server.interact(bob, block(50, 64, 20), Action.PHYSICAL);
		// The start sign faces NORTH: (0 + 2) % 4 * 90 = 180. Anyone with the group permission may
		// travel.
		assertEquals(at(50, 65, -1, 180), bob.getLocation());
	}

	@Test
	void givesGateUpForRefund() throws SQLException {
		Player owner = gate("GiveUp", 60, "vipgate.deleteOwn", "vipgate.sellBack");
		// With vipgate.deleteOwn and vipgate.sellBack, breaking the start sign removes the far end
		// and puts the gate back on sale.
		server.breakBlock(owner, block(60, 66, -1));
		for (Block gone : new Block[] { block(60, 66, 19), block(60, 66, 20), block(60, 64, 20) })
			assertEquals(Material.AIR, gone.getType());
		assertArrayEquals(adminLines("GiveUp"), block(60, 66, -1).getState().getLines());
		assertEquals("", owner("GiveUp"));
		assertEquals(40, economy.getBalance("GiveUpOwner"));
		// Price 2.5 shows that the refund pays the stored price, not a fixed sum.
		Gate.createStart("Half", block(61, 66, -1).getLocation(), "vip", "2.5");
		Gate.setOwner("Half", "HalfOwner");
		Gate.refund("Half");
		assertEquals(2.5, economy.getBalance("HalfOwner"));
	}

	@Test
	void removesAdminGate() {
		Block sign = adminGate("Remove", 70);
		server.breakBlock(player("RemoveBob"), sign);
		// Without vipgate.deleteAdmin the break is cancelled.
		assertEquals(Material.WALL_SIGN, sign.getType());
		server.breakBlock(player("RemoveAdmin", "vipgate.deleteAdmin"), sign);
		assertEquals(Material.AIR, sign.getType());
		assertFalse(Gate.exists("Remove"));
	}

	@Test
	void protectsGate() {
		Block sign = adminGate("Protect", 80);
		block(80, 63, 0).setType(Material.STONE);
		Player bob = player("ProtectBob");
		server.breakBlock(bob, block(80, 64, 0));
		server.breakBlock(bob, block(80, 66, 0));
		server.breakBlock(bob, block(80, 63, 0));
		assertEquals(Material.AIR, block(80, 63, 0).getType());
		assertEquals(Material.STONE_PLATE, block(80, 64, 0).getType());
		assertEquals(Material.GOLD_BLOCK, block(80, 66, 0).getType());
		BlockPhysicsEvent physics = new BlockPhysicsEvent(sign);
		server.getPluginManager().callEvent(physics);
		assertTrue(physics.isCancelled());
	}

	@Test
	void remindsOnJoinAlsoAfterRestart() throws ReflectiveOperationException {
		Block sign = adminGate("Remind", 90);
		Player owner = buy(sign, "RemindOwner", "vipgate.deleteOwn");
		server.join(owner);
		assertTrue(last(owner).startsWith("You still have a gate to set!"));
		// Giving the finished gate up without vipgate.sellBack frees it, so the same player buys
		// it again and is pending once more.
		server.place(owner, block(90, 64, 20));
		server.breakBlock(owner, sign);
		buy(sign, "RemindOwner");
		plugin.onDisable();
		// A new server and plug-in on the same folder: the pending purchase and its reminder still
		// reach the reloaded plug-in.
		enable();
		server.join(owner);
		assertEquals("Remind", plugin.toSetDest.get("RemindOwner").name);
		assertTrue(last(owner).startsWith("You still have a gate to set!"));
	}

	@Test
	void signChecks() {
		// The colour codes on the first line are accepted. A wrong tag, an empty name or a
		// non-numeric price fail.
		assertTrue(Gate.isValidAdminPreFormat(new String[] { "§1[VIPGate]", "A", "vip", "5" }));
		for (String[] bad : new String[][] { { "[Gate]", "A", "vip", "5" }, { "[VIPGate]", "", "vip", "5" }, { "[VIPGate]", "A", "vip", "five" } })
			assertFalse(Gate.isValidAdminPreFormat(bad));
		// The final format needs the colour codes and takes a price shown with a dollar sign.
		assertTrue(Gate.isValidAdminFormat(new String[] { "§1[VIPGate]", "§0A", "§6vip", "§2$5.0" }));
		assertFalse(Gate.isValidAdminFormat(new String[] { "[VIPGate]", "A", "vip", "5" }));
		gate("Checks", 100);
		String[] lines = ownerLines("Checks", "ChecksOwner");
		// Owner lines are valid only at the gate's two ends, and lines without an owner are not.
		assertTrue(Gate.isValidOwner(lines, block(100, 66, -1).getLocation()));
		assertTrue(Gate.isValidOwner(lines, block(100, 66, 19).getLocation()));
		assertFalse(Gate.isValidOwner(lines, block(101, 66, 19).getLocation()));
		assertFalse(Gate.isValidOwner(adminLines("Checks"), block(100, 66, -1).getLocation()));
	}

	@Test
	void groupMax() {
		Player none = player("MaxNone"), vip = player("MaxVip", "vipgate.group.vip");
		assertEquals(0, Group.getMax(none, "vip"));
		// With no group permission the limit is 0, so the player is at it already.
		assertTrue(Group.isAtMax(none, "vip"));
		// Still 0, since no gold group is configured.
		assertEquals(0, Group.getMax(player("MaxGold", "vipgate.group.gold"), "gold"));
		assertEquals(1, Group.getMax(vip, "vip"));
		assertFalse(Group.isAtMax(vip, "vip"));
		// A gate still waiting for its end counts toward the limit of 1.
		buy(adminGate("Max", 110), "MaxVip");
		assertTrue(Group.isAtMax(vip, "vip"));
	}

	@Test
	void purchaseRefusals() throws SQLException {
		Block sign = adminGate("Refuse", 120);
		// Only RefuseFull has money, so the permission, pending and limit refusals come before the
		// funds check.
		assertEquals("You do not have permission to purchase this gate!", click(player("RefuseNone"), sign));
		buy(adminGate("RefuseOther", 121), "RefusePending");
		assertEquals("You still need to set a destination for a previous gate!", click(player("RefusePending", "vipgate.group.vip"), sign));
		gate("RefuseMax", 122);
		assertEquals("You have reached your gate limit for this group!", click(player("RefuseMaxOwner", "vipgate.group.vip"), sign));
		Player full = player("RefuseFull", "vipgate.group.vip");
		full.setItemInHand(new ItemStack(Material.STONE, 1));
		economy.depositPlayer("RefuseFull", 40);
		assertEquals("Please have an empty hand if you wish to purchase this gate", click(full, sign));
		assertEquals("You do not have enough funds to purchase this gate!", click(player("RefusePoor", "vipgate.group.vip"), sign));
		// A refused sale records no owner and leaves the sign as it was.
		assertNull(owner("Refuse"));
		assertArrayEquals(adminLines("Refuse"), sign.getState().getLines());
	}

	@Test
	void cooldownAndAnyoneCanUse() {
		Player owner = gate("Cool", 130);
		server.interact(owner, block(130, 64, 0), Action.PHYSICAL);
		// Treading the far plate at once is refused: tpCD is 3, so the cooldown lasts 3 * 1000 =
		// 3000 ms.
		server.interact(owner, block(130, 64, 20), Action.PHYSICAL);
		assertEquals(at(130, 65, 19, 180), owner.getLocation());
		Player guest = player("CoolGuest");
		server.interact(guest, block(130, 64, 0), Action.PHYSICAL);
		assertEquals(at(0, 64, 0, 0), guest.getLocation());
		// The flag is on the shared group, so finally resets it for the other tests.
		Group.get("vip").anyoneCanUse = true;
		try {
			server.interact(guest, block(130, 64, 0), Action.PHYSICAL);
		} finally {
			Group.get("vip").anyoneCanUse = false;
		}
		assertEquals(at(130, 65, 19, 180), guest.getLocation());
	}

	@Test
	void givingUpRules() throws SQLException {
		Block sign = adminGate("Pending", 140);
		Player owner = buy(sign, "PendingOwner", "vipgate.deleteOwn");
		// Giving up before the end is placed clears the pending entry and takes the dirt back.
		// Without vipgate.sellBack nothing is repaid.
		server.breakBlock(owner, sign);
		assertFalse(plugin.toSetDest.containsKey("PendingOwner"));
		assertEquals(Material.AIR, owner.getItemInHand().getType());
		assertEquals(0, economy.getBalance("PendingOwner"));
		assertEquals("", owner("Pending"));
		assertArrayEquals(adminLines("Pending"), sign.getState().getLines());
		gate("Other", 141);
		// The same permissions do not let a player break a gate that someone else owns.
		server.breakBlock(player("OtherBob", "vipgate.deleteOwn", "vipgate.sellBack"), block(141, 66, -1));
		assertArrayEquals(ownerLines("Other", "OtherOwner"), block(141, 66, -1).getState().getLines());
		assertEquals("OtherOwner", owner("Other"));
	}
}
