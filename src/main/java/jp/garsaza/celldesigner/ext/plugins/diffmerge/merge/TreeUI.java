/*
 * Tree UI whose node dimensions stretch each row to at least the visible width of the enclosing
 * viewport, so every row reaches the right edge of the visible area. Text width is measured with
 * the cell renderer's font, so the tree's renderer must be a DefaultTreeCellRenderer.
 */
package jp.garsaza.celldesigner.ext.plugins.diffmerge.merge;

import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.border.Border;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.AbstractLayoutCache;
import javax.swing.tree.DefaultTreeCellRenderer;

class TreeUI extends BasicTreeUI {
	private JTree tree;

	public TreeUI(JTree tree) {
		super();
		this.tree = tree;
	}

	@Override
	protected AbstractLayoutCache.NodeDimensions createNodeDimensions() {

		return new NodeDimensionsHandler() {
			@Override
			public Rectangle getNodeDimensions(Object value, int row, int depth, boolean expanded, Rectangle size) {
				Rectangle rect = super.getNodeDimensions(value, row, depth, expanded, size);
				// When the tree is not inside a viewport, the default size is kept.
				if (tree.getParent() == null || !(tree.getParent() instanceof JViewport)) return rect;

				DefaultTreeCellRenderer dtcr = (DefaultTreeCellRenderer) tree.getCellRenderer();
				FontMetrics fm = dtcr.getFontMetrics(dtcr.getFont());
				int stringWidth = value == null ? 0 : fm.stringWidth(value.toString());
				Border border = tree.getBorder();
				Insets borderInsets = border == null ? new Insets(0, 0, 0, 0) : border.getBorderInsets(tree);
				int margin = totalChildIndent;
				JViewport viewport = (JViewport) tree.getParent();
				// Width is the larger of two values: the text width plus border insets and child
				// indent, and the viewport's visible right edge. For example, text 80, insets 2
				// and 2, and indent 20 give 104, but a view at x 0 that is 300 wide makes the
				// width 300.
				rect.width = Math.max(stringWidth + borderInsets.left + borderInsets.right + margin, viewport.getViewPosition().x + viewport.getVisibleRect().width);

				return rect;
			}
		};
	}
}
