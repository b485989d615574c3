/*
 * Declares two operations, encrypt and decrypt, taking no input and returning nothing.
 */
package plugin.util.cypher;

public interface Cypher {
		public void encrypt();
		public void decrypt();
	}
