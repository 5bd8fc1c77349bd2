// Stand-in for the Bukkit API (FileConfiguration, also standing for its sections): values read
// from YAML, with the defaults beneath them.
package org.bukkit.configuration.file;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class FileConfiguration {
	private final Map<String, Object> values;
	private final Map<String, Object> defaults;

	public FileConfiguration(Map<String, Object> values, Map<String, Object> defaults) {
		this.values = values == null ? new LinkedHashMap<String, Object>() : values;
		this.defaults = defaults == null ? new LinkedHashMap<String, Object>() : defaults;
	}

	public FileConfiguration options() {
		return this;
	}

	/** Copies every default that the values lack into them, so that they are saved too. */
	public FileConfiguration copyDefaults(boolean copy) {
		if (copy) merge(values, defaults);
		return this;
	}

	@SuppressWarnings("unchecked")
	private static void merge(Map<String, Object> into, Map<String, Object> from) {
		for (Map.Entry<String, Object> entry : from.entrySet()) {
			Object value = into.get(entry.getKey());
			if (value == null) into.put(entry.getKey(), entry.getValue());
			else if (value instanceof Map && entry.getValue() instanceof Map)
				merge((Map<String, Object>) value, (Map<String, Object>) entry.getValue());
		}
	}

	public Map<String, Object> getValues() {
		return values;
	}

	public Set<String> getKeys(boolean deep) {
		// deep is ignored and only top-level keys come back, whereas Bukkit's getKeys(true) also
		// lists nested paths.
		return values.keySet();
	}

	@SuppressWarnings("unchecked")
	private static Object find(Map<String, Object> map, String path) {
		Object value = map;
		for (String key : path.split("\\.")) {
			if (!(value instanceof Map)) return null;
			value = ((Map<String, Object>) value).get(key);
		}
		return value;
	}

	private Object get(String path) {
		Object value = find(values, path);
		return value != null ? value : find(defaults, path);
	}

	@SuppressWarnings("unchecked")
	public FileConfiguration getConfigurationSection(String path) {
		Object section = get(path);
		// The section gets no defaults, whereas a Bukkit section still falls back on the defaults
		// under its path.
		return section instanceof Map ? new FileConfiguration((Map<String, Object>) section, null) : null;
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public int getInt(String path) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public double getDouble(String path) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).doubleValue() : 0;
	}

	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(get(path));
	}
}
