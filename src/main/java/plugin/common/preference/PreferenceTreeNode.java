/*
 * A tree node that exposes the preference element it wraps, typed as a PreferenceInterface subtype
 * E.
 */
package plugin.common.preference;

interface PreferenceTreeNode<E extends PreferenceInterface> {
	public E getPreference();
}
