// Stand-in of the host editor, written from the diff/merge plug-in's calls only.
package jp.garsaza.celldesigner.layer.swing;

import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import jp.garsaza.celldesigner.layer.LayerManager;

/** The tree of the layers of the current model. */
public class LayerTreePanel extends JPanel {
    private final DefaultMutableTreeNode root = new DefaultMutableTreeNode("Layers");
    private final DefaultTreeModel treeModel = new DefaultTreeModel(root);

    public LayerTreePanel() { add(new JTree(treeModel)); }

    public static List<String> getSystemReservedLayerNames() { return List.of("System"); }

    public void removeNode(LayerManager lm) {
        for (int i = 0; i < root.getChildCount(); i++) {
            DefaultMutableTreeNode n = (DefaultMutableTreeNode) root.getChildAt(i);
            if (n.getUserObject() == lm) { treeModel.removeNodeFromParent(n); return; }
        }
    }
}
