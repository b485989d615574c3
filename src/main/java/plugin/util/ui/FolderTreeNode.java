/*
 * A folder node that always reports itself as non-leaf. It takes the closed icon for its leaf and
 * selected icons. When showCountOnNode is set, its label gains the number of FileTreeNode leaves
 * in its subtree, for example "docs (3)". That count is recomputed with a breadth-first walk each
 * time toString is called.
 */
package plugin.util.ui;

import java.util.Enumeration;

import javax.swing.tree.TreeNode;

import plugin.util.exception.PluginUtilException;

public class FolderTreeNode extends AbstractTreeNode {
	/** ノード表示にカウント表示を行う。*/
	private boolean showCountOnNode = false;
	
	/**
	 * コンストラクター
	 */
	public FolderTreeNode() {
		init();
	}

	/**
	 * コンストラクター
	 *
	 * @param userObject
	 */
	public FolderTreeNode(Object userObject) {
		super(userObject);
		init();
	}

	/**
	 * コンストラクター
	 *
	 * @param userObject
	 * @param allowsChildren
	 */
	public FolderTreeNode(Object userObject, boolean allowsChildren) {
		super(userObject, allowsChildren);
		init();
	}

	private void init() {
		// Every constructor calls this after super, so all three share the same icon setup.
		super.setLeafIcon(super.getClosedIcon());
		super.setSelectedIcon(super.getClosedIcon());
	}

	/**
	 * フォルダーノードにカウントを表示するかを設定する。
	 * デフォルトは false
	 *
	 * @param showCountOnNode フォルダーノードのカウントを表示
	 */
	public void setShowCountOnNode(boolean showCountOnNode) {
		this.showCountOnNode = showCountOnNode;
	}
	
	/**
	 * 
	 * @return フォルダーノードのカウント表示設定値を返す
	 */
	public boolean showCountOnNode() {
		return this.showCountOnNode ;
	}
	
	/**
	 * 自分自身をルートとするサブツリーの中で、リーフノード FileTreeNode であるノードの数をカウントする。
	 * 
	 * @return ファイルツリーノードのカウント数
	 */
	public int getFileCount() throws PluginUtilException {
		int count = 0;
		// The enumeration starts at this node itself and covers the whole subtree.
		Enumeration<TreeNode> enum_ = breadthFirstEnumeration();
		try { 
			while (enum_.hasMoreElements()) {
				TreeNode node = enum_.nextElement();
				if (node instanceof FileTreeNode && node.isLeaf()) {
					count++;
				}
			}
		} catch (Exception e) {
			// Any failure during the walk, such as the tree changing mid-count, is rethrown as
			// this single exception type.
			throw new PluginUtilException
				("Could not count the number of files. The elemenets maybe was modified during counting." );
		}
		
		return count;
	}
	
	/**
	 * フォルダーノードにカウント表示を行う。
	 *   {@link FolderTreeNode#showCountOnNode}
	 */
	@Override
	public String toString() {
		if (showCountOnNode) {
			
			if ( isLeaf() ) {
				return super.toString() + " (0)";
			}
			
			try {
				return super.toString() + " (" + getFileCount() + ")";
			} catch (PluginUtilException e) {
				// If counting fails, the label shows an empty count, " ( )", instead of throwing.
				return super.toString() + " (" + " " + ")";
			}
		}
		return super.toString();
	}
	
	/**
	 * リーフノードではない。
	 */
	@Override
	public boolean isLeaf() {
		return false;
	}
}
