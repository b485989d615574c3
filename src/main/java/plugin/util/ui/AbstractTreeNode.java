/*
 * Tree node that carries its own icon settings, read through its getters by whatever renders the
 * tree. The icons start as the look and feel's leaf, open and closed tree icons, and the selected
 * icon starts as the leaf icon.
 */
package plugin.util.ui;

import javax.swing.Icon;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Tree node that carries its own icons for RichRepresentationTree. Icons are enabled by
 * default and default to the look and feel tree icons.
 */
public abstract class AbstractTreeNode extends DefaultMutableTreeNode {

	private static final long serialVersionUID = 2876542309734517961L;

	/**
	 * Flag read through isIconEnabled; it is true until set otherwise.
	 */
	private boolean iconEnabled = true;

	private Icon leafIcon = UIManager.getIcon("Tree.leafIcon");

	private Icon openIcon = UIManager.getIcon("Tree.openIcon");

	private Icon closedIcon = UIManager.getIcon("Tree.closedIcon");

	/**
	 * Takes the leaf icon's value at construction, so a later setLeafIcon does not change it.
	 */
	private Icon selectedIcon = leafIcon;

	public AbstractTreeNode() {
		super();
	}

	public AbstractTreeNode(Object userObject) {
		super(userObject);
	}

	public AbstractTreeNode(Object userObject, boolean allowsChildren) {
		super(userObject, allowsChildren);
	}

	public boolean isIconEnabled() {
		return iconEnabled;
	}

	public void setIconEnabled(boolean iconEnabled) {
		this.iconEnabled = iconEnabled;
	}

	public Icon getLeafIcon() {
		return leafIcon;
	}

	public void setLeafIcon(Icon leafIcon) {
		this.leafIcon = leafIcon;
	}

	public Icon getOpenIcon() {
		return openIcon;
	}

	public Icon getClosedIcon() {
		return closedIcon;
	}

	public Icon getSelectedIcon() {
		return selectedIcon;
	}

	public void setSelectedIcon(Icon selectedIcon) {
		this.selectedIcon = selectedIcon;
	}
}
