/*
 * Base for tree searchers. The constructor registers the searcher on the tree's current model, and
 * every model event stamps lastChangedTimeMills, so subclasses can compare it with their own
 * last-search time. Only the model present at construction is watched.
 */
package plugin.util.ui;

import javax.swing.JTree;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

public abstract class AbstractTreeSearcher implements TreeSearcherInterface, TreeModelListener {
	protected JTree tree;
	protected long lastChangedTimeMills;

	/**
	 * コンストラクタ
	 *
	 * @param tree
	 */
	public AbstractTreeSearcher(JTree tree) {
		this.tree = tree;
		this.tree.getModel().addTreeModelListener(this);
		// Starting at construction time means a subclass whose last-search time starts at zero
		// searches on its first call.
		lastChangedTimeMills = System.currentTimeMillis();
	}

	/**
	 * tree を取得する。
	 *
	 * @return tree
	 */
	public JTree getTree() {
		return tree;
	}

	/**
	 * lastChangedTimeMills を取得する。
	 *
	 * @return lastChangedTimeMills
	 */
	public long getLastChangedTimeMills() {
		return lastChangedTimeMills;
	}

	// 検索対象ツリーモデルが変更されたときに更新
	public void treeNodesChanged(TreeModelEvent e) {
		lastChangedTimeMills = System.currentTimeMillis();
	}
	public void treeNodesInserted(TreeModelEvent e) {
		lastChangedTimeMills = System.currentTimeMillis();
	}
	public void treeNodesRemoved(TreeModelEvent e) {
		lastChangedTimeMills = System.currentTimeMillis();
	}
	public void treeStructureChanged(TreeModelEvent e) {
		lastChangedTimeMills = System.currentTimeMillis();
	}
}
