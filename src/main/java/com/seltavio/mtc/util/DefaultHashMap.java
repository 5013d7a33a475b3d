package com.seltavio.mtc.util;

import java.util.HashMap;
import java.util.Map;

/**
 * A HashMap that can return a default value for a missing key.
 * 
 * Besides its own entries, it keeps the map passed to the constructor:
 * every put() is also written to that map, and get(key, defaultValue)
 * reads from it.
 */
public class DefaultHashMap<K,V> extends HashMap<K, V> {

	private final Map<K, V> map;

	/**
	 * This constructor should be called with a non-null map. If a key 
	 * doesn't exist in it, get(key, defaultValue) returns the default value.
	 */
	public DefaultHashMap(Map<K, V> m) {
		this.map = m;
	}

	public V get(Object key, V defaultValue) {
		// Reads only the wrapped map. A stored null value also yields defaultValue.
		V value = map.get(key);
		return (value != null ? value : defaultValue);
	}
	
	public V put(K k, V v){
		// The wrapped map is written first. A null map throws before this map changes.
		map.put(k, v);
		return super.put(k, v);
	}
	
	private static final long serialVersionUID = -4450742882018495370L;
}
