package me.elvorio.vipgate;

import net.milkbowl.vault.economy.EconomyResponse;
import net.milkycraft.Scheduler.Scheduler;
import net.milkycraft.Utility.PlayerTimer;
import net.milkycraft.Utility.Time;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPhysicsEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

public class VIPGateListener implements Listener {

	public static VIPGate plugin;

	public VIPGateListener(VIPGate instance) {

		// onSignChange and onPlayerInteract are static, so the plugin instance is kept in a static
		// field they can reach.
		VIPGateListener.plugin = instance;

	}

	/**
	 * Here ill register the gate creation event
	 * 
	 * @param event
	 */
	@EventHandler(priority = EventPriority.LOWEST)
	public static void onSignChange(SignChangeEvent event) {
		String[] line = event.getLines();// get lines
		String name = event.getLine(1);// get gate name
		if (Gate.isValidAdminPreFormat(line)) {// check if a valid admin format
			// Sign posts are ignored; only wall signs become gates, which the interact and break
			// handlers also expect.
			if (event.getBlock().getType().equals(Material.SIGN_POST)) {// if admin
																	// gate, not
																	// vip gate,
																	// return
				return;
			}
			Player player = event.getPlayer();
			if (player.hasPermission("vipgate.canCreate")) {
				// Gate names must be unique; line 2 must name an existing group, matched
				// case-sensitively.
				if (Gate.exists(name)) {
					player.sendMessage(ChatColor.RED
							+ "A gate with that name already exists");
					return;
				} else if (!Group.exists(line[2])) {
					player.sendMessage(ChatColor.RED
							+ "The group chosen does not exist, please note it is case sensitive");
					return;
				}
				Gate.createStart(name, event.getBlock().getLocation(), line[2],
						line[3]);
				SignFormat.adminSign(event);
				player.sendMessage(ChatColor.GREEN
						+ "[VIPGate] Admin gate created successfully");
			}

		}
	}

	/**
	 * Here ill register any physical or click interaction that the player
	 * performed
	 * 
	 * @param event
	 */
	@EventHandler(priority = EventPriority.HIGHEST)
	public static void onPlayerInteract(PlayerInteractEvent event) {
		// check if a valid block was clicked on
		Block clickedBlock = event.getClickedBlock();
		if (clickedBlock == null) return;
		
		// instantiate some fields
		Action action = event.getAction();
		Player player = event.getPlayer();
		
		// Used for purchasing a gate
		if (clickedBlock.getType() == Material.WALL_SIGN) {
			Sign sign = (Sign) clickedBlock.getState();
			String[] line = sign.getLines();
			if (Gate.isValidAdminFormat(line)) {
				line = Util.stripColour(line);
				String gateName = line[1];
				String gateGroup = line[2];

				if (!Gate.exists(gateName)) {
					return;
				}
				if (action == Action.RIGHT_CLICK_BLOCK) {
					if (!player.hasPermission("vipgate.group." + gateGroup)) {
						player.sendMessage(ChatColor.RED
								+ "You do not have permission to purchase this gate!");
						return;
					} else if (plugin.toSetDest.containsKey(player
							.getName())) {
						player.sendMessage(ChatColor.RED
								+ "You still need to set a destination for a previous gate!");
						return;
					} else if (Group.isAtMax(player, gateGroup)) {
						player.sendMessage(ChatColor.RED
								+ "You have reached your gate limit for this group!");
						return;
					} else if (!player.getItemInHand().getType().equals(Material.AIR)) {
						player.sendMessage(ChatColor.RED
								+ "Please have an empty hand if you wish to purchase this gate");
						event.setCancelled(true);
						return;
					}

					// Line 3 holds the price; parseDouble throws NumberFormatException if it is
					// not numeric.
					double price = Double.parseDouble(line[3]);

					if (VIPGate.economy.has(player.getName(), price)) {
						EconomyResponse r = VIPGate.economy.withdrawPlayer(player.getName(), price);
						if (r.transactionSuccess()) {
							String playerName = player.getName();
							SignFormat.ownerSign(sign, playerName);
							// The buyer stays in toSetDest until the dirt is placed in
							// onBlockPlace or the sign is broken in onBlockBreak.
							plugin.toSetDest.put(playerName, new GateBought(ChatColor.stripColor(sign.getLine(1)), price));
							Gate.setOwner(gateName, playerName);
							player.sendMessage(ChatColor.GREEN + "Gate purchase success!");
							player.sendMessage(ChatColor.GREEN
									+ "Use the block in your hand to set the destination");
							player.sendMessage(ChatColor.GREEN
									+ "If you do not want the gate, simply destroy the sign you purchased it from");
							player.getInventory().setItemInHand(new ItemStack(Material.DIRT, 1));
						} else {
							player.sendMessage(ChatColor.RED
									+ "An error occured: " + r.errorMessage);
						}
					} else {
						player.sendMessage(ChatColor.RED
								+ "You do not have enough funds to purchase this gate!");
					}
				}
			}
		}

		// Used for teleporting
		if (event.getAction().equals(Action.PHYSICAL)
				&& clickedBlock.getType().equals(Material.STONE_PLATE)) {
			System.out.println("Interaction detected");
			Block gateSign = null;

			// check if any wall sign is attached
			Location almostSignLoc = clickedBlock.getLocation().add(0, 2, 0);
			Block b = player.getWorld().getBlockAt(almostSignLoc);
			// BlockFace.values() also holds SELF, UP, DOWN and diagonal faces; the first wall sign
			// found wins, and gateSign ends up null if none is found.
			for (BlockFace face : BlockFace.values()) {
				gateSign = b.getRelative(face);
				if (gateSign.getType().equals(Material.WALL_SIGN)) {
					break;
				} else {
					gateSign = null;
				}
			}
			if (gateSign == null)
				return;

			// get current gate variables
			Sign sign = (Sign) gateSign.getState();
			String[] lines = sign.getLines();
			if (Gate.isValidOwnerFormat(lines)) {
				String playerName = player.getName();
				String name = ChatColor.stripColor(lines[1]);// get gate name
				Location start = Gate.getStart(name);// get start of gate
				Location end = Gate.getEnd(name);// get end of gate
				Location signLoc = gateSign.getLocation();// clicked sign
															// location
				if (start == null || end == null)
					return;
				String group = Gate.getGroup(name);// get the group from the
													// sign clicked

				// check if the player can use this gate
				event.setCancelled(true);// prevent PPT
				// Groups with anyoneCanUse skip the per-group permission check.
				if (!Group.get(group).anyoneCanUse
						&& !player.hasPermission("vipgate.group." + group)) {
					return;
				}

				// start teleportation checking
				if (PlayerTimer.isCoolingDown(playerName, Time.TPCD)) {
					PlayerTimer.getRemainingTime(playerName, Time.TPCD);
					return;
				} else {
					// stop PPT reset
					clickedBlock.setData((byte) 0);
				}
				// The direction is chosen by which stored end the sign matches; a sign matching
				// neither does nothing.
				if (signLoc.equals(start)) {
					Location loc = end.clone();
					if (!loc.getBlock().getType().equals(Material.WALL_SIGN))
						return;
					float yaw = Util.getYaw(loc);

					// The player lands one block below the stored sign location, turned to the yaw
					// worked out from that sign.
					loc.subtract(0, 1, 0);
					loc.setYaw(yaw);
					loc.getChunk().load();
					// This starts the TPCD cooldown checked above, so later plate presses are
					// refused until it ends.
					Scheduler.schedulePlayerCooldown(Scheduler.schedule(plugin, playerName, Time.TPCD));
					// Velocity is zeroed before and after the teleport so movement from stepping
					// onto the plate is not carried to the other end.
					player.setVelocity(new Vector(0, 0, 0));
					player.teleport(loc, PlayerTeleportEvent.TeleportCause.PLUGIN);
					player.setVelocity(new Vector(0, 0, 0));
				} else if (signLoc.equals(end)) {
					Location loc = start.clone();
					if (!loc.getBlock().getType().equals(Material.WALL_SIGN))
						return;
					float yaw = Util.getYaw(loc);

					loc.subtract(0, 1, 0);
					loc.setYaw(yaw);
					loc.getChunk().load();
					Scheduler.schedulePlayerCooldown(Scheduler.schedule(plugin, playerName, Time.TPCD));
					player.setVelocity(new Vector(0, 0, 0));
					player.teleport(loc, PlayerTeleportEvent.TeleportCause.PLUGIN);
					player.setVelocity(new Vector(0, 0, 0));
				}
			} else {
				return;
			}
		}
	}

	/**
	 * Here ill register any attempts of breaking a block ( mainly signs )
	 * 
	 * @param event
	 */
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onBlockBreak(BlockBreakEvent event) {
		Block b = event.getBlock();
		if (b.getType().equals(Material.WALL_SIGN)) {
			Sign sign = (Sign) b.getState();
			Player player = event.getPlayer();
			if (Gate.isValidOwner(sign.getLines(), sign.getLocation())) {
				String gateName = ChatColor.stripColor(sign.getLine(1));
				if (player.hasPermission("vipgate.deleteAny")
						|| (player.hasPermission("vipgate.deleteOwn") && ChatColor
								.stripColor(sign.getLine(3)).equalsIgnoreCase(
										player.getName()))) {
					Location endGate = null;
					// check if were still setting it up , so no one can call
					// Gate.getEnd() without first setting the destination
					String owner = ChatColor.stripColor(sign.getLine(3));
					if (plugin.toSetDest.containsKey(owner)) {
						// When the broken sign belongs to the still-pending gate, no end exists
						// yet, so endGate stays null and the owner's pending entry is dropped, and
						// the dirt when the owner breaks it.
						if (plugin.toSetDest.get(owner).name.equals(gateName)) {
							plugin.toSetDest.remove(owner);
							if (owner.equals(player.getName()))
								player.getInventory().removeItem(new ItemStack(Material.DIRT, 1));
						} else {
							endGate = Gate.getEnd(gateName);
						}
					} else {
						endGate = Gate.getEnd(gateName);
					}

					Location startGate = Gate.getStart(gateName);
					if (startGate == null)
						return;
					boolean isStartGate = false, isEndGate = false;

					// check wich gate sign we destroyed
					if (sign.getLocation().equals(startGate)) {
						isStartGate = true;
					} else if (endGate != null
							&& sign.getLocation().equals(endGate)) {
						isEndGate = true;
					}

					// if we destroyed any sign
					if (isStartGate || isEndGate) {
						// Ownership is cleared and the break cancelled, so the sign itself stays
						// and is turned back into a purchasable admin sign.
						Gate.setOwner(gateName, "");
						if (endGate != null) {
							Gate.removeEnd(gateName);
						}
						event.setCancelled(true);
						if (player.hasPermission("vipgate.sellBack")) {
							// The refund goes to the name on line 3, the owner, even when someone
							// else broke the sign.
							double price = Double.parseDouble(SignFormat
									.resetToAdmin(gateName));//resets the sign
							VIPGate.economy.depositPlayer(ChatColor.stripColor(sign.getLine(3)), price);
							if (ChatColor.stripColor(sign.getLine(3))
									.equalsIgnoreCase(player.getName())) {
								player.sendMessage("Gate sold, you have been refunded for "
										+ VIPGate.currencyPrefix + price);
							} else {
								player.sendMessage("Gate sold, "
										+ sign.getLine(3) + ChatColor.WHITE
										+ " has been refunded "
										+ VIPGate.currencyPrefix + price);
							}
						} else {
							SignFormat.resetToAdmin(gateName);
							if (ChatColor.stripColor(sign.getLine(3))
									.equalsIgnoreCase(player.getName())) {
								player.sendMessage("Owner Gate removed");
							} else {
								player.sendMessage("Owner Gate removed");
							}
						}
					}
				} else {
					// Players without a matching delete permission cannot break owned gate signs.
					event.setCancelled(true);
				}
			} else if (Gate.isValidAdmin(sign.getLines(), sign.getLocation())) {
				if (player.hasPermission("vipgate.deleteAdmin")) {
					String gateName = ChatColor.stripColor(sign.getLine(1));
					Gate.remove(gateName);
					player.sendMessage(ChatColor.RED + "Gate removed");
				} else {
					event.setCancelled(true);
				}
			}
		} 
		else {	
			if (b.getType().equals(Material.STONE_PLATE)) {// PPT
				Location loc = b.getLocation().clone();//Create a tempLocation
				loc.add(0, 2, 0);// change it to the location where the sign should be
				// A plate is protected only when a gold block sits two above it, which is the
				// layout onBlockPlace builds.
				if (loc.getBlock().getType().equals(Material.GOLD_BLOCK)) {// if the block its a gold block, start checking all possible sign locations
					for (BlockFace face : VIPGate.faces) {
						Block s = loc.getBlock().getRelative(face);// get the signLocations relative to the gold block
						Material type = s.getType();
						if (type == Material.WALL_SIGN) {//check if its a wall sign
							Sign si = (Sign) s.getState();//get sign 
							// check if its a admin gate or owner gate
							if (si.getLine(0).equals(SignFormat.VIP("[VIPGate]"))) {
								event.setCancelled(true);
								break;
							}
						} 
					}
				}
			} else {
				for (BlockFace face : VIPGate.faces) {// Iterate through all BlockFaces
					Block s = b.getRelative(face);// get the block nearby the one were breaking
					Material type = s.getType();
					if (type == Material.WALL_SIGN) {// check if its a wall sign
						org.bukkit.material.Sign sign = (org.bukkit.material.Sign) s.getState().getData();
						Sign si = (Sign) s.getState();
						Block attachedBlock = s.getRelative(sign.getAttachedFace());// get the block the sign is attached to
						// Only signs attached to the block being broken matter here.
						if (!attachedBlock.equals(b)) {// if the block its attached to is not the block we are breaking
							continue;
						} 
						// check if its a admin gate or owner gate
						if (si.getLine(0).equals(SignFormat.VIP("[VIPGate]"))) {
							if (Gate.isValidOwner(si.getLines(), si.getLocation())) {
								event.setCancelled(true);
								break;
							} else if (Gate.isValidAdmin(si.getLines(), si.getLocation())) {
								event.setCancelled(true);
								break;
							}
						}
					} 
				}
			}
		}
	}

	@EventHandler
	public void onBlockPhysics(BlockPhysicsEvent event) {
		Material material = event.getBlock().getType();// Get the material type

		// Cancelling physics keeps gate signs and their plates from popping off when nearby blocks
		// change.
		if (material.equals(Material.WALL_SIGN)) {
			Sign sign = (Sign) event.getBlock().getState();// get a sign instance
			if (sign.getLine(0).equals(SignFormat.VIP("[VIPGate]"))) {// check if its the name
				if (Gate.isValidOwner(sign.getLines(), sign.getLocation())) {// check if its a vip gate
					event.setCancelled(true);
				} else if (Gate.isValidAdmin(sign.getLines(), sign.getLocation())) {
					event.setCancelled(true);
				}
			}
		} else if (material.equals(Material.STONE_PLATE)) {
			// get sign near plate
			Block b = event.getBlock();
			Location location = b.getLocation();
			location.add(0, 2, 0);// change y level
			for (BlockFace face : VIPGate.faces) {// Iterate through all BlockFaces
				Block s = location.getBlock().getRelative(face);// get the block
				Material type = s.getType();// get the block type
				if (type == Material.WALL_SIGN) {// check if its a wall sign
					Sign si = (Sign) s.getState();//get the sign instance
					if (si.getLine(0).equals(SignFormat.VIP("[VIPGate]"))) {// get the name at the exact line
						if (Gate.isValidOwner(si.getLines(), si.getLocation())) {//check if the sign is an owner gate
							event.setCancelled(true);
							break;
						} else if (Gate.isValidAdmin(si.getLines(), si.getLocation())) {
							event.setCancelled(true);
							break;
						}
					}
				}
			}
		} 

	}

	@EventHandler(priority = EventPriority.MONITOR)
	public void onBlockPlace(BlockPlaceEvent event) {
		// A placement that is already cancelled or not buildable stays cancelled and is never
		// taken as a destination.
		if (event.isCancelled() || !event.canBuild()) {
			event.setCancelled(true);
			return;
		}
		if (event.getBlockPlaced().getType().equals(Material.DIRT)) {
			// if its a dirt block its yet not certain if player is setting gate
			// destination
			Player player = event.getPlayer();
			if (plugin.toSetDest.containsKey(player.getName())) {
				GateBought g = plugin.toSetDest.get(player.getName());
				// create a temporal a Location instance and assign it the
				// block placed location
				Location location = event.getBlock().getLocation().clone();
				// The destination layout is a plate at the dirt's spot, a gold block two above it,
				// and a wall sign on the gold block's side given by Util.opositeDirection(player),
				// facing that same way.
				location.getBlock().setType(Material.STONE_PLATE);
				location.add(0, 2, 0);// up 2 blocks
				location.getBlock().setType(Material.GOLD_BLOCK);
				// get a temp block which its were the sign should be placed
				// this is the position for the relative block
				Location signLoc = location.getBlock()
						.getRelative(Util.opositeDirection(player))
						.getLocation();
				signLoc.getBlock().setType(Material.WALL_SIGN);
				Sign sign = (Sign) signLoc.getBlock().getState();
				// make it a wallsign
				org.bukkit.material.Sign matSign = new org.bukkit.material.Sign(
						Material.WALL_SIGN);
				matSign.setFacingDirection(Util.opositeDirection(player));
				sign.setData(matSign);
				// finish making it a owner sign

				SignFormat.CreateOwnerSign(g.name, sign,
						player.getName());// format it
				// The end is recorded only after the sign is formatted; from here Gate.getEnd
				// returns a location for this gate.
				Gate.setEnd(g.name, sign.getLocation());
				
				player.setItemInHand(new ItemStack(Material.AIR, 1));
				player.sendMessage(ChatColor.GREEN + "Gate created!");
				// Clearing the pending entry lets the player buy another gate.
				plugin.toSetDest.remove(player.getName());
			}
		}
	}

	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent event) {
		Player player = event.getPlayer();
		if (plugin.toSetDest.containsKey(player.getName())) {
			// The pending state is keyed by name in toSetDest, so it is still there when the
			// player rejoins.
			player.sendMessage(ChatColor.RED
					+ "You still have a gate to set! Place a dirt block to set it. If you no longer want the gate, destroy the sign you bought it from.");
		}
	}

}
