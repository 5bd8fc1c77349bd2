// Stand-in for the Bukkit API (PluginManager): takes every @EventHandler method of a listener,
// static ones too, and runs them in EventPriority order; a handler that throws is logged, as a
// server does, and the others still run.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
	private final List<Object[]> handlers = new ArrayList<Object[]>();

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		for (Method method : listener.getClass().getDeclaredMethods()) {
			EventHandler handler = method.getAnnotation(EventHandler.class);
			if (handler != null) handlers.add(new Object[] { handler.priority(), listener, method });
		}
		handlers.sort(Comparator.comparingInt(handler -> ((EventPriority) handler[0]).ordinal()));
	}

	public void callEvent(Event event) {
		for (Object[] handler : handlers) {
			Method method = (Method) handler[2];
			if (!method.getParameterTypes()[0].isInstance(event)) continue;
			try {
				method.invoke(handler[1], event);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
