/*
 * Pair of two values fixed at construction, whose equality and hash follow both values. This makes
 * it usable as a key in hash-based collections.
 */
package plugin.util;

/**
 * Pair of two values, equal by value. Either value may be null.
 */
public class Pair<F, S> {

	private final F first;

	private final S second;

	public Pair(F first, S second) {
		this.first = first;
		this.second = second;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof Pair)) {
			return false;
		}
		Pair<?, ?> other = (Pair<?, ?>) obj;
		// Each side is compared null-aware, so a null value matches only a null value.
		return (first == null ? other.first == null : first.equals(other.first))
				&& (second == null ? other.second == null : second.equals(other.second));
	}

	@Override
	public int hashCode() {
		// Equal pairs give equal hashes; first is weighted by 31, so swapped values such as ("a",
		// null) and (null, "a") usually hash apart.
		return 31 * (first == null ? 0 : first.hashCode()) + (second == null ? 0 : second.hashCode());
	}

	@Override
	public String toString() {
		return "(" + first + ", " + second + ")";
	}
}
