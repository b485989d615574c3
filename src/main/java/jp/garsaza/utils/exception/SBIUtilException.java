/*
 * Checked exception for the utility classes, offering the four standard Exception constructors.
 */
package jp.garsaza.utils.exception;

public class SBIUtilException extends Exception {


	public SBIUtilException() {
		super();
	}
	
	public SBIUtilException(String str) {
		super(str);
	}
	
	public SBIUtilException(Throwable t) {
		super(t);
	}
	
	public SBIUtilException(String str, Throwable t) {
		super(str, t);
	}


}
