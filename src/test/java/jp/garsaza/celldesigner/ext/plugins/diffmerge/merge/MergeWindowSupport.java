package jp.garsaza.celldesigner.ext.plugins.diffmerge.merge;

import static jp.garsaza.celldesigner.ext.plugins.diffmerge.merge.MergeTestSupport.all;
import static jp.garsaza.celldesigner.ext.plugins.diffmerge.merge.MergeTestSupport.onEdt;
import static jp.garsaza.celldesigner.ext.plugins.diffmerge.merge.MergeTestSupport.start;

import java.awt.AWTException;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Robot;
import java.awt.Window;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JMenuItem;
import javax.swing.JSpinner;
import javax.swing.JTree;
import javax.swing.MenuElement;
import javax.swing.tree.TreeNode;

import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.SBModelFrame;
import jp.garsaza.celldesigner.ext.plugins.diffmerge.DiffMergePlugin;
import jp.garsaza.celldesigner.ext.plugins.diffmerge.merge.ui.ext.DroppablePanel2;
import plugin.util.ui.PluginTransferData;

/**
 * Works the merge window on the host shared with MergeTestSupport: the "Show" menu item, the
 * open-model tree, the grid spinners and cells, and waits for the window's asynchronous updates.
 */
final class MergeWindowSupport {

    private MergeWindowSupport() {
    }

    /** Plug-in menu "Diff and Merge" (app.name) > "Show"; returns the merge window once it shows and its tree lists the open models. */
    static MergeDialog show() {
        MainWindow w = start();
        onEdt(() -> {
            menuItem(menuItem(w.getJMenuBar(), "Diff and Merge"), "Show").doClick();
            return null;
        });
        MergeDialog d = waitFor(() -> {
            for (Window x : Window.getWindows())
                if (x instanceof MergeDialog && x.isShowing()) return (MergeDialog) x;
            return null;
        });
        waitFor(() -> treeLabels(d).equals(expectedLabels()));
        settle();
        return d;
    }

    /** Waits until the window system has reported back (shown, closed, new bounds) and the event queue is idle. */
    static void settle() {
        try {
            new Robot().waitForIdle();
        } catch (AWTException e) {
            throw new AssertionError(e);
        }
    }

    /** The merge window set to a 1x2 grid of empty cells. */
    static MergeDialog showEmpty() {
        MergeDialog d = show();
        grid(d, 1, 2);
        onEdt(() -> {
            for (DroppablePanel2 c : cells(d)) c.removeDropped();
            return null;
        });
        return d;
    }

    /** Sets the Grid spinners and waits for the relaid grid. */
    static void grid(MergeDialog d, int rows, int cols) {
        onEdt(() -> {
            spinner(d, 0).setValue(rows);
            spinner(d, 1).setValue(cols);
            return null;
        });
        waitFor(() -> cells(d).size() == rows * cols && cell(d, (rows - 1) + "x" + (cols - 1)) != null);
    }

    /** 0: X (rows), 1: Y (columns). */
    static JSpinner spinner(MergeDialog d, int i) {
        return (JSpinner) all(d).stream().filter(c -> c instanceof JSpinner).toList().get(i);
    }

    /** The open models as the tree labels them: "[NN] file name without extension". */
    static List<String> expectedLabels() {
        List<String> l = new ArrayList<>();
        List<SBModelFrame> models = MainWindow.getLastInstance().getModels();
        for (int i = 0; i < models.size(); i++)
            l.add(String.format("[%02d] %s", i + 1, models.get(i).getFilename().replaceFirst("\\.[^.]*$", "")));
        return l;
    }

    static JTree tree(MergeDialog d) {
        return (JTree) all(d).stream().filter(c -> c instanceof JTree).findFirst().get();
    }

    static List<String> treeLabels(MergeDialog d) {
        TreeNode root = (TreeNode) tree(d).getModel().getRoot();
        List<String> l = new ArrayList<>();
        for (int i = 0; i < root.getChildCount(); i++) l.add(root.getChildAt(i).toString());
        return l;
    }

    /** The grid cells in row-major order. */
    static List<DroppablePanel2> cells(MergeDialog d) {
        return new ArrayList<>(d.getDroppablePanels().keySet());
    }

    /** The cell labelled "r x c", e.g. "0x1". */
    static DroppablePanel2 cell(MergeDialog d, String rc) {
        for (DroppablePanel2 c : cells(d))
            if ((c.getRow() + "x" + c.getCol()).equals(rc)) return c;
        return null;
    }

    /** The label of the model a cell holds, or null. */
    static String held(DroppablePanel2 cell) {
        PluginTransferData data = cell.getTransferData();
        return data == null ? null : data.getDesc();
    }

    /** Drops the tree leaf with this label onto the cell, with the data the tree's drag source carries. */
    static void drop(MergeDialog d, String label, String rc) {
        onEdt(() -> {
            JTree tree = tree(d);
            TreeNode root = (TreeNode) tree.getModel().getRoot();
            for (int i = 0; i < root.getChildCount(); i++) {
                TreeNode node = root.getChildAt(i);
                if (node.toString().equals(label)) cell(d, rc).setTransferData(new PluginTransferData(tree, label, node));
            }
            return null;
        });
    }

    /** Drags the filled cell "from" onto the cell "to", with the data the cell's drag source carries. */
    static void move(MergeDialog d, String from, String to) {
        onEdt(() -> {
            DroppablePanel2 src = cell(d, from);
            PluginTransferData data = src.getTransferData();
            cell(d, to).setTransferData(new PluginTransferData(src, data.getDesc(), data.getData()));
            return null;
        });
    }

    /** The plug-in instance the host loaded. */
    static DiffMergePlugin plugin() throws ReflectiveOperationException {
        Field f = MainWindow.class.getDeclaredField("plugins");
        f.setAccessible(true);
        return (DiffMergePlugin) ((List<?>) f.get(MainWindow.getLastInstance())).get(0);
    }

    /** The showing dialog with this title, waited for. */
    static Dialog window(String title) {
        return waitFor(() -> {
            for (Window x : Window.getWindows())
                if (x instanceof Dialog && x.isShowing() && title.equals(((Dialog) x).getTitle())) return (Dialog) x;
            return null;
        });
    }

    /** Polls c on the event thread every 20 ms until it gives true or an object; fails after 10 s. */
    static <T> T waitFor(Callable<T> c) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            T r = onEdt(c);
            if (r != null && !Boolean.FALSE.equals(r)) return r;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out waiting");
    }

    private static JMenuItem menuItem(MenuElement m, String text) {
        for (MenuElement e : m.getSubElements()) {
            Component c = e.getComponent();
            if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText())) return (JMenuItem) c;
            JMenuItem found = menuItem(e, text);
            if (found != null) return found;
        }
        return null;
    }
}
