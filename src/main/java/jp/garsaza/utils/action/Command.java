/*
 * Generic action that takes any number of parameters and can throw SBIUtilException.
 */
package jp.garsaza.utils.action;

import jp.garsaza.utils.exception.SBIUtilException;

public interface Command<F> {
	void actionPerformed(@SuppressWarnings("unchecked") F... params) throws SBIUtilException;
}
