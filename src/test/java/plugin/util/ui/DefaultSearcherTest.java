package plugin.util.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.Test;

class DefaultSearcherTest {

    /** A category search passes over a folder without a user object and finds the leaf below it. */
    @Test
    void categorySearchPassesAFolderWithoutUserObject() throws Exception {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("models"), folder = new DefaultMutableTreeNode();
        folder.add(new DefaultMutableTreeNode("abc"));
        root.add(folder);
        assertEquals(1, new DefaultSearcher(new JTree(root)).search("c/ab/").size());
    }
}
