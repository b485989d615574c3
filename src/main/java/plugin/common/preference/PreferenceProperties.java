/*
 * A typed key-value store built on java.util.Properties, where each entry is keyed by prefix, "::"
 * and key, so put("General", "Click", 1) stores under "General::Click". The backing Properties is
 * created lazily by put or contains, and any get before that returns the default. The getAs
 * methods convert either a value of the matching type or its String form.
 */
package plugin.common.preference;

import java.awt.Color;
import java.util.Properties;

public class PreferenceProperties<V> {
	/**
	 * Because prefix and key are only joined, ("a::b", "c") and ("a", "b::c") map to the same
	 * entry "a::b::c".
	 */
	private final String DELIM = "::";

	private Properties prop;

	public void put(String prefix, String key, V value) {
		if (prop == null)
			prop = new Properties();

		// A null value removes the entry, since Properties, being a Hashtable, rejects null
		// values.
		if (value == null)
			prop.remove(prefix + DELIM + key);
		else
			prop.put(prefix + DELIM + key, value);
	}

	public boolean contains(String prefix, String key) {
		if (prop == null)
			prop = new Properties();

		return prop.containsKey(prefix + DELIM + key);
	}

	public V get(String prefix, String key) {
		// The (V) cast picks the three-argument overload with a null default.
		return get(prefix, key, (V) null);
	}

	@SuppressWarnings({ "unchecked" })
	public V get(String prefix, String key, V defaultValue) {
		if (prop == null)
			return defaultValue;

		// V is erased, so this cast never fails here, and a wrong type shows up as a
		// ClassCastException where the caller uses the value.
		V value = (V) prop.get(prefix + DELIM + key);
		return value == null ? defaultValue : value;
	}

	public String getAsString(String prefix, String key) throws ClassCastException {
		V v = get(prefix, key);

		if (v == null)
			return null;
		else if (v instanceof String)
			return (String) v;
		else
			return v.toString();
	}

	public char[] getAsCharArray(String prefix, String key) throws ClassCastException {
		V v = get(prefix, key);

		if (v == null)
			return null;
		else if (v instanceof String)
			return ((String) v).toCharArray();
		else if (v instanceof char[])
			return (char[]) v;

		// Any other type is converted through its toString.
		return v.toString().toCharArray();
	}

	public int getAsInteger(String prefix, String key) throws ClassCastException {
		// A missing entry gives -1.
		return getAsInteger(prefix, key, -1);
	}

	public int getAsInteger(String prefix, String key, int defaultValue) throws ClassCastException {
		V v = get(prefix, key);

		if (v == null)
			return defaultValue;
		else if (v instanceof Number)
			return ((Number) v).intValue();
		else if (v instanceof String)
			return Integer.parseInt((String) v);

		// Any other type throws, though the message names String.
		throw new ClassCastException(v.getClass() + " cannot be cast to java.lang.String");
	}

	public boolean getAsBoolean(String prefix, String key) throws ClassCastException {
		return getAsBoolean(prefix, key, false);
	}

	public boolean getAsBoolean(String prefix, String key, boolean defaultValue) throws ClassCastException {
		V v = get(prefix, key);

		if (v == null)
			return defaultValue;
		else if (v instanceof Boolean)
			return ((Boolean) v).booleanValue();
		else if (v instanceof String)
			return Boolean.parseBoolean((String) v);

		throw new ClassCastException(v.getClass() + " cannot be cast to java.lang.String");
	}

	public Color getAsColor(String prefix, String key) throws ClassCastException {
		return getAsColor(prefix, key, null);
	}

	public Color getAsColor(String prefix, String key, Color defaultColor) throws ClassCastException {
		V v = get(prefix, key);

		if (v == null)
			return defaultColor;
		else if (v instanceof Color)
			return (Color) v;
		else if (v instanceof String)
			return Color.decode((String) v);

		throw new ClassCastException(v.getClass() + " cannot be cast to java.lang.String");
	}

	@Override
	public String toString() {
		return new StringBuilder().append("PreferenceProperties [").append(prop).append("]").toString();
	}
}
