package jp.garsaza.celldesigner.ext.plugins.diffmerge.merge;

import static jp.garsaza.celldesigner.ext.plugins.diffmerge.merge.MergeTestSupport.all;
import static jp.garsaza.celldesigner.ext.plugins.diffmerge.merge.MergeTestSupport.button;
import static jp.garsaza.celldesigner.ext.plugins.diffmerge.merge.MergeTestSupport.onEdt;
import static jp.garsaza.celldesigner.ext.plugins.diffmerge.merge.MergeTestSupport.open;
import static jp.garsaza.celldesigner.ext.plugins.diffmerge.merge.MergeTestSupport.paintsPartAsWhole;
import static jp.garsaza.celldesigner.ext.plugins.diffmerge.merge.MergeWindowSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import jp.garsaza.celldesigner.SBModelFrame;
import jp.garsaza.celldesigner.ext.plugins.diffmerge.DiffMergePlugin;
import jp.garsaza.celldesigner.plugin.PluginSBase;
import jp.garsaza.celldesigner.ext.plugins.diffmerge.merge.ui.ext.DroppablePanelInfo;
import plugin.common.ui.OneTouchExpandPanel;
import plugin.util.ui.PluginTransferData;
import plugin.util.ui.panel.Balloon;

/** The jobs of the merge window (issue 5), worked through its own components on the host stand-in. */
class MergeWindowJobsTest {

    @AfterEach
    void closeDialogsAndEmptyTheGrid() {
        onEdt(() -> {
            for (Window x : Window.getWindows())
                if (x instanceof PreviewDialog || x instanceof MergeDiffAboutDialog
                        || x instanceof JDialog && all(x).stream().anyMatch(c -> c instanceof JOptionPane))
                    x.dispose();
            return null;
        });
        showEmpty();
    }

    private static String last(List<String> l) {
        return l.get(l.size() - 1);
    }

    /** J1: plug-in menu > Show opens the merge window on the open models and tells the host it runs. */
    @Test
    void showOpensMergeWindowListingTheOpenModels() throws Exception {
        open("a.xml");
        open("b.xml");
        onEdt(() -> {
            for (Window x : Window.getWindows()) if (x instanceof MergeDialog) x.dispose();
            return null;
        });
        MergeDialog d = show();
        assertEquals("Diff and Merge", d.getTitle());
        List<String> labels = treeLabels(d);
        assertEquals(expectedLabels(), labels);
        assertTrue(labels.get(labels.size() - 2).endsWith("] a") && last(labels).endsWith("] b"));
        assertTrue(plugin().isStarted());
    }

    /** J2 / J22: the tree follows models opened and closed; a closed model's cell empties, others are re-bound. */
    @Test
    void treeAndGridFollowModelsOpenedAndClosed() {
        MergeDialog d = showEmpty();
        SBModelFrame b = open("b.xml");
        waitFor(() -> treeLabels(d).equals(expectedLabels()));
        String bLabel = last(treeLabels(d));
        drop(d, bLabel, "0x0");
        SBModelFrame c = open("c.xml");
        waitFor(() -> treeLabels(d).equals(expectedLabels()));
        drop(d, last(treeLabels(d)), "0x1");

        onEdt(() -> {
            b.doDefaultCloseAction();
            return null;
        });
        waitFor(() -> held(cell(d, "0x0")) == null);
        assertEquals(expectedLabels(), treeLabels(d));
        assertFalse(treeLabels(d).contains(bLabel));
        assertEquals(last(treeLabels(d)), held(cell(d, "0x1")));
        onEdt(() -> {
            c.doDefaultCloseAction();
            return null;
        });
    }

    /** J3: the Grid spinners size the grid; cells inside the new size keep their model. */
    @Test
    void gridSpinnersResizeTheGridKeepingModelsThatStillFit() {
        open("a.xml");
        MergeDialog d = showEmpty();
        // the spinner's field takes its colour; its balloon repainted in part matches the whole
        JSpinner x = spinner(d, 0);
        assertEquals(onEdt(x::getBackground), onEdt(() -> ((JSpinner.DefaultEditor) x.getEditor()).getTextField().getBackground()));
        Balloon settings = (Balloon) SwingUtilities.getAncestorOfClass(Balloon.class, x);
        assertTrue(paintsPartAsWhole(settings, new Rectangle(settings.getWidth() / 2, 2, 20, 20)));
        String a = last(treeLabels(d));
        drop(d, a, "0x1");
        grid(d, 2, 3);
        assertEquals(6, cells(d).size());
        assertEquals(a, held(cell(d, "0x1")));
        grid(d, 2, 1);
        assertNull(cell(d, "0x1"));
        grid(d, 2, 2);
        assertNull(held(cell(d, "0x1")));
    }

    /** J3 error path: a 1x1 grid cannot hold two models, so Merge and Preview are disabled. */
    @Test
    void oneByOneGridDisablesMergeAndPreview() {
        MergeDialog d = showEmpty();
        grid(d, 1, 1);
        assertFalse(onEdt(() -> button(d, "Merge").isEnabled() || button(d, "Preview").isEnabled()));
        grid(d, 1, 2);
        assertTrue(onEdt(() -> button(d, "Merge").isEnabled() && button(d, "Preview").isEnabled()));
    }

    /** J4: a model dropped from the tree shows its thumbnail; a drag between cells moves it; a drag out empties the cell. */
    @Test
    void dropShowsThumbnailMoveBetweenCellsAndDragOutEmpties() {
        open("a.xml");
        MergeDialog d = showEmpty();
        String a = last(treeLabels(d));
        drop(d, a, "0x0");
        assertEquals(a, held(cell(d, "0x0")));
        assertNotNull(onEdt(() -> cell(d, "0x0").getImage(0.5)));
        move(d, "0x0", "0x1");
        assertNull(held(cell(d, "0x0")));
        assertEquals(a, held(cell(d, "0x1")));
        // what the cell's drag source does when the drop lands outside any cell (dragDropEnd)
        onEdt(() -> {
            cell(d, "0x1").removeDropped();
            return null;
        });
        assertNull(held(cell(d, "0x1")));
    }

    /**
     * J7: Preview with two filled cells opens "Merge - Preview"; the slider zooms it, "Show Grid" hides the grid,
     * a middle-button drag scrolls it and new panel information redraws it.
     */
    @Test
    void previewOfTwoModelsZoomsAndHidesTheGrid() throws Exception {
        SBModelFrame a = open("a.xml"), b = open("b.xml");
        MergeDialog d = showEmpty();
        List<String> l = treeLabels(d);
        drop(d, l.get(l.size() - 2), "0x0");
        drop(d, last(l), "0x1");
        onEdt(() -> {
            button(d, "Preview").doClick();
            return null;
        });
        Dialog p = window("Merge - Preview");
        JScrollPane pane = (JScrollPane) all(p).stream().filter(c -> c instanceof JScrollPane).findFirst().get();
        onEdt(() -> {
            ((JSlider) all(p).stream().filter(c -> c instanceof JSlider).findFirst().get()).setValue(150);
            return null;
        });
        int width = (int) ((a.getModelSize().width + b.getModelSize().width) * 1.5);
        waitFor(() -> pane.getViewport().getView().getPreferredSize().width == width);
        assertTrue(onEdt(() -> gridDrawn(pane)));
        onEdt(() -> {
            button(p, "Show Grid").doClick();
            return null;
        });
        assertFalse(onEdt(() -> gridDrawn(pane)));

        // a middle-button drag of 3 px steps the view by 6 px on each tick of its timer; release stops it
        JViewport vp = pane.getViewport();
        assertEquals(new Point(6, 0), onEdt(() -> {
            vp.setViewPosition(new Point(0, 0));
            middle(vp, MouseEvent.MOUSE_PRESSED, 50);
            middle(vp, MouseEvent.MOUSE_DRAGGED, 53);
            for (MouseListener m : vp.getMouseListeners())
                if (m instanceof ActionListener) ((ActionListener) m).actionPerformed(null);
            middle(vp, MouseEvent.MOUSE_RELEASED, 53);
            return vp.getViewPosition();
        }));
        Thread.sleep(100);
        assertEquals(new Point(6, 0), onEdt(vp::getViewPosition));

        // new panel information at the same zoom: the preview is drawn again, here for model a alone
        PreviewDialog pd = (PreviewDialog) p;
        DroppablePanelInfo info = new DroppablePanelInfo();
        info.setGridMap(Map.of(cell(d, "0x0"), cell(d, "0x0").getTransferData()));
        info.setMaxWidths(new int[] { a.getModelSize().width });
        info.setMaxHeigths(new int[] { a.getModelSize().height });
        info.setModelWidth(a.getModelSize().width);
        info.setModelHeight(a.getModelSize().height);
        onEdt(() -> {
            pd.setPanelInfo(info);
            return null;
        });
        waitFor(() -> pd.originalImage != null && pd.originalImage.getWidth() == (int) (a.getModelSize().width * 1.5));
    }

    private static void middle(Component c, int id, int x) {
        c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(),
                id == MouseEvent.MOUSE_RELEASED ? 0 : MouseEvent.BUTTON2_DOWN_MASK, x, 50, 1, false, MouseEvent.BUTTON2));
    }

    /** Whether the preview shows the green cell borders. */
    private static boolean gridDrawn(JScrollPane pane) {
        JComponent view = (JComponent) pane.getViewport().getView();
        Dimension s = view.getPreferredSize();
        BufferedImage img = new BufferedImage(s.width, s.height, BufferedImage.TYPE_INT_RGB);
        view.setSize(s);
        view.paint(img.getGraphics());
        int green = new Color(50, 205, 50).getRGB();
        for (int x = 0; x < s.width; x++)
            for (int y = 0; y < s.height; y++)
                if (img.getRGB(x, y) == green) return true;
        return false;
    }

    /** J7 error path: Preview with one filled cell warns and opens no preview. */
    @Test
    void previewWithOneModelWarns() {
        open("a.xml");
        MergeDialog d = showEmpty();
        drop(d, last(treeLabels(d)), "0x0");
        SwingUtilities.invokeLater(() -> button(d, "Preview").doClick());
        Dialog w = window("Merge");
        JOptionPane op = onEdt(() -> (JOptionPane) all(w).stream().filter(c -> c instanceof JOptionPane).findFirst().get());
        assertEquals("Please select at least two or more models.", op.getMessage());
        assertEquals(JOptionPane.WARNING_MESSAGE, op.getMessageType());
        onEdt(() -> {
            button(op, "OK").doClick();
            return null;
        });
        waitFor(() -> !w.isShowing());
        assertTrue(onEdt(() -> List.of(Window.getWindows()).stream().noneMatch(x -> x instanceof PreviewDialog && x.isShowing())));
    }

    /** J18: Info opens the modal About dialog with app.name and app.version from merge.xml; Close closes it. */
    @Test
    void infoShowsAboutWithNameAndVersion() {
        MergeDialog d = showEmpty();
        SwingUtilities.invokeLater(() -> button(d, "Info").doClick());
        Dialog about = window("About Diff and Merge");
        assertTrue(about.isModal());
        assertTrue(onEdt(() -> all(about).stream()
                .anyMatch(c -> c instanceof JLabel && "Diff and Merge Ver. 1.0".equals(((JLabel) c).getText()))));
        onEdt(() -> {
            button(about, "Close").doClick();
            return null;
        });
        waitFor(() -> !about.isDisplayable());
    }

    /** J19: Close disposes the merge window and the host learns the plug-in stopped; Show brings it back. */
    @Test
    void closeDisposesMergeWindowAndShowBringsItBack() throws Exception {
        MergeDialog d = showEmpty();
        DiffMergePlugin plugin = plugin();
        onEdt(() -> {
            button(d, "Close").doClick();
            return null;
        });
        settle();
        assertFalse(d.isDisplayable());
        assertFalse(plugin.isStarted());
        assertSame(d, show());
        assertTrue(plugin.isStarted());
    }

    /** J20: the strip's right triangle collapses and expands the window; the left one docks it bottom left and restores it. */
    @Test
    void stripCollapsesExpandsDocksAndRestores() {
        MergeDialog d = showEmpty();
        OneTouchExpandPanel strip = onEdt(() -> (OneTouchExpandPanel) all(d).stream()
                .filter(c -> c instanceof OneTouchExpandPanel).findFirst().get());
        Component dock = strip.getComponent(0), collapse = strip.getComponent(1);
        Dimension full = d.getSize();
        Point at = d.getLocation();
        int collapsed = onEdt(() -> d.getInsets().top + d.getInsets().bottom + strip.getVisibleRect().height);

        click(collapse);
        assertEquals(new Dimension(full.width, collapsed), d.getSize());
        click(collapse);
        assertEquals(full, d.getSize());

        click(dock);
        Rectangle screen = d.getGraphicsConfiguration().getBounds();
        assertEquals(new Rectangle(screen.x, screen.height - collapsed, full.width, collapsed), d.getBounds());
        click(dock);
        assertEquals(new Rectangle(at, full), d.getBounds());
    }

    private static void click(Component c) {
        onEdt(() -> {
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1, false,
                    MouseEvent.BUTTON1));
            return null;
        });
        settle();
    }

    /** J21: SBase added / changed / deleted reach the plug-in but leave the merge window as it is. */
    @Test
    void sbaseEventsLeaveTreeAndCellsAsTheyAre() throws Exception {
        SBModelFrame a = open("a.xml");
        MergeDialog d = showEmpty();
        drop(d, last(treeLabels(d)), "0x0");
        PluginTransferData held = cell(d, "0x0").getTransferData();
        TreeNode first = ((TreeNode) tree(d).getModel().getRoot()).getChildAt(0);
        DiffMergePlugin plugin = plugin();
        PluginSBase m = a.getSBModel().getPluginModel();
        onEdt(() -> {
            plugin.SBaseAdded(m);
            plugin.SBaseChanged(m);
            plugin.SBaseDeleted(m);
            return null;
        });
        // A refresh would run on its own thread and then the event queue; nothing can signal that
        // it did not happen, so the window is watched for half a second.
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            assertSame(held, onEdt(() -> cell(d, "0x0").getTransferData()));
            assertSame(first, onEdt(() -> ((TreeNode) tree(d).getModel().getRoot()).getChildAt(0)));
        }
    }
}
