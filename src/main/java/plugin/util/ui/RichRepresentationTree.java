/*
 * Builds a Swing tree whose constructors all end in init, which switches tooltips on, installs a
 * cell renderer that takes icons and tooltip text from the nodes themselves, and attaches a
 * DefaultSearcher bound to this tree. The renderer runs for each painted cell and reads the
 * tooltip flag every time, so toggling it takes effect on the next repaint. Nodes that extend
 * AbstractTreeNode choose their own open, closed, leaf and selected icons, or switch icons off
 * entirely. The searcher can be replaced through setSearcher.
 */
package plugin.util.ui;

import java.awt.Color;
import java.awt.Component;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import plugin.util.ui.component.basic.BasicTree;

public class RichRepresentationTree extends BasicTree {
    private static final long serialVersionUID = 6130862206782189504L;

    private AbstractTreeSearcher searcher;
    /**
     * Read by the renderer on every cell; when false, each cell is given a null tooltip text, so
     * nothing is shown.
     */
    boolean isToolTipVisible = true;

    public RichRepresentationTree() {
        init();
    }

    public RichRepresentationTree(Object value[]) {
        super(value);
        init();
    }

    public RichRepresentationTree(Vector<?> value) {
        super(value);
        init();
    }

    public RichRepresentationTree(Hashtable<?, ?> value) {
        super(value);
        init();
    }

    public RichRepresentationTree(TreeNode root) {
        super(root);
        init();
    }

    public RichRepresentationTree(TreeModel newModel) {
        super(newModel);
        init();
    }

    public RichRepresentationTree(TreeNode root, boolean asksAllowsChildren) {
        super(root, asksAllowsChildren);
        init();
    }

    /**
     * Runs after the superclass constructor has set up the model, so the DefaultSearcher is
     * created for a fully built tree.
     */
    private void init() {
        setToolTipVisible(true);
        setCellRenderer(new TreeCellRenderer());
        searcher = new DefaultSearcher(this);
    }

    /**
     * One renderer component is reused for all cells, so each call must reset background, icons
     * and tooltip rather than rely on what the previous cell left behind.
     */
    class TreeCellRenderer extends DefaultTreeCellRenderer {
        private boolean isChecked = false;

        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf,
                int row, boolean hasFocus) {
            Component comp = super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
            Color bg;

            // The background is set from the selection state on each call because the shared
            // component would otherwise keep the previous cell's colour.
            if (sel)
                bg = getBackgroundSelectionColor();
            else
                bg = getBackgroundNonSelectionColor();
            setBackground(bg);
            // Only AbstractTreeNode values get custom icons; any other value keeps the default
            // icons that the superclass chose for its leaf or expanded state.
            if (value instanceof AbstractTreeNode) {
                AbstractTreeNode treeNode = (AbstractTreeNode) value;
                setEnabled(tree.isEnabled());

                if (treeNode.isIconEnabled()) {
                    // アイコン
                    if (leaf) {
                        // A leaf's selected icon depends on whether the node equals the last
                        // component of any current selection path; getSelectionPaths returns null
                        // when nothing is selected, so that case counts as not found.
                        TreePath[] paths = tree.getSelectionPaths();
                        boolean found = false;
                        if (paths != null) {
                            for (TreePath treePath : paths) {
                                if (treeNode.equals(treePath.getLastPathComponent())) {
                                    found = true;
                                    break;
                                }
                            }
                        }
                        setIcon(found ? treeNode.getSelectedIcon() : treeNode.getLeafIcon());
                        // The disabled icon is always the plain leaf icon, so a disabled tree
                        // never shows the selected icon.
                        setDisabledIcon(treeNode.getLeafIcon());
                    } else {
                        if (expanded) {
                            setIcon(treeNode.getOpenIcon());
                            setDisabledIcon(treeNode.getOpenIcon());
                        } else {
                            setIcon(treeNode.getClosedIcon());
                            setDisabledIcon(treeNode.getClosedIcon());
                        }
                    }
                } else {
                    // アイコンなし
                    setIcon(null);
                    setDisabledIcon(null);
                }
            }
            // Values implementing TooltipTextDisplayableInterface supply their own text, and other
            // values use toString. A null value or disabled tooltips give null, which means no
            // tooltip for that cell.
            setToolTipText(isToolTipVisible && value != null ? (value instanceof TooltipTextDisplayableInterface) ? ((TooltipTextDisplayableInterface) value)
                    .getToolTipText() : value.toString() : null);
            return comp;
        }
    }

    public AbstractTreeSearcher getSearcher() {
        return searcher;
    }

    public void setSearcher(AbstractTreeSearcher searcher) {
        this.searcher = searcher;
    }

    public boolean isToolTipVisible() {
        return isToolTipVisible;
    }

    /**
     * A JTree shows per-cell tooltips only once it is registered with the shared ToolTipManager.
     * Passing false only clears the flag, and the renderer then returns null tooltip text.
     */
    public void setToolTipVisible(boolean isToolTipVisible) {
        this.isToolTipVisible = isToolTipVisible;
        if (this.isToolTipVisible) {
            ToolTipManager.sharedInstance().registerComponent(this);
        }
    }

    class FilterTreeModel extends DefaultTreeModel {
        private static final long serialVersionUID = 7016637922076399121L;
        DefaultTreeModel _model;

        public FilterTreeModel(TreeNode root) {
            super(root);
            _model = new DefaultTreeModel(root);
        }

        public FilterTreeModel(TreeNode root, boolean asksAllowsChildren) {
            super(root, asksAllowsChildren);
            _model = new DefaultTreeModel(root, asksAllowsChildren);
        }
    }
}
