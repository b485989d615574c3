package plugin.util.ui;

/**
 * Leaf node, the file counterpart of FolderTreeNode.
 */
public class FileTreeNode extends AbstractTreeNode {

	private static final long serialVersionUID = -1739625078344021871L;

	public FileTreeNode() {
		super(null, false);
	}

	public FileTreeNode(Object userObject) {
		super(userObject, false);
	}
}
