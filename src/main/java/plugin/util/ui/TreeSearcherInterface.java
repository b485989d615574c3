/*
 * Declares keyword search over Swing tree nodes, giving matches as a list, an iterator or a count.
 * Each form works either over a default scope or under a given parent node, and each may raise
 * PluginUtilException.
 */
package plugin.util.ui;

import java.util.Iterator;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import plugin.util.exception.PluginUtilException;

public interface TreeSearcherInterface {
	public List<DefaultMutableTreeNode> search(String keyword) throws PluginUtilException;

	public List<DefaultMutableTreeNode> search(String keyword, TreeNode parent) throws PluginUtilException;

	public Iterator<DefaultMutableTreeNode> searchIterator(String keyword) throws PluginUtilException;

	public Iterator<DefaultMutableTreeNode> searchIterator(String keyword, TreeNode parent) throws PluginUtilException;

	public int searchNum(String keyword) throws PluginUtilException;

	public int searchNum(String keyword, TreeNode parent) throws PluginUtilException;
}
