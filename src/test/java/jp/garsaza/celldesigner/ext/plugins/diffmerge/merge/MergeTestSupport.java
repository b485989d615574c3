package jp.garsaza.celldesigner.ext.plugins.diffmerge.merge;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.SBModelFrame;
import jp.garsaza.celldesigner.ext.plugins.diffmerge.merge.ui.ext.CdModelTreeNode;
import jp.garsaza.celldesigner.ext.plugins.diffmerge.merge.ui.ext.DroppablePanel2;
import plugin.common.cd.CDUtilities;
import plugin.util.ui.PluginTransferData;

/**
 * Drives the program as a user would: starts the host stand-in as main does, opens models,
 * shows the merge window from the plug-in menu, fills grid cells through the drop path and
 * presses Merge.
 */
final class MergeTestSupport {
    private static MainWindow window;

    private MergeTestSupport() {
    }

    static synchronized MainWindow start() {
        if (window == null) window = onEdt(() -> MainWindow.start(new String[0]));
        return window;
    }

    static SBModelFrame open(String model) {
        MainWindow w = start();
        return onEdt(() -> {
            w.openFile(new File("src/test/resources/models/" + model));
            return w.getModels().lastElement();
        });
    }

    /** Opens a model under another file name, as the host does for SBML text it is handed. */
    static SBModelFrame openAs(String model, String name) throws Exception {
        StringBuffer text = new StringBuffer(Files.readString(Path.of("src/test/resources/models/" + model)));
        MainWindow w = start();
        return onEdt(() -> {
            CDUtilities.openModel(text, name, false);
            return w.getModels().lastElement();
        });
    }

    /** Plug-in menu > Show, then the merge window set to the merge type and exclusions given. */
    static MergeDialog showMergeWindow(String type, String... excludes) {
        MergeDialog d = MergeWindowSupport.show();
        onEdt(() -> {
            button(d, type).doClick();
            for (Component c : all(d)) {
                if (c instanceof ExcludeOption) ((ExcludeOption) c).setSelected(false);
            }
            if (excludes.length > 0) {
                button(d, "Advanced Options").doClick();
                for (String e : excludes) button(d, e).setSelected(true);
            }
            return null;
        });
        return d;
    }

    /** Drops the frames into the grid cells in row order, as a drag from the model tree does; null leaves a cell empty. */
    static void fill(MergeDialog d, SBModelFrame... frames) {
        onEdt(() -> {
            List<DroppablePanel2> cells = MergeWindowSupport.cells(d);
            for (int i = 0; i < cells.size(); i++) {
                SBModelFrame f = i < frames.length ? frames[i] : null;
                String label = f == null ? null : f.getFilename();
                cells.get(i).setTransferData(f == null ? null : new PluginTransferData(d, label, new CdModelTreeNode(f, label)));
            }
            return null;
        });
    }

    /** Presses Merge and returns the new merged frame. */
    static SBModelFrame merge(MergeDialog d) throws InterruptedException {
        int before = window.getModelCounts();
        AbstractButton merge = onEdt(() -> button(d, "Merge"));
        SwingUtilities.invokeLater(merge::doClick);
        for (int i = 0; i < 300; i++) {
            Thread.sleep(100);
            boolean done = onEdt(() -> merge.isEnabled() && window.getModelCounts() > before);
            if (done) {
                Thread.sleep(300);
                return onEdt(() -> window.getModels().lastElement());
            }
        }
        throw new AssertionError("merge did not finish");
    }

    /** Presses Merge and returns the text of the message box that appears, closing it. */
    static String mergeExpectingMessage(MergeDialog d) throws InterruptedException {
        AbstractButton merge = onEdt(() -> button(d, "Merge"));
        SwingUtilities.invokeLater(merge::doClick);
        for (int i = 0; i < 300; i++) {
            Thread.sleep(100);
            String msg = onEdt(() -> {
                for (Window x : Window.getWindows()) {
                    if (!(x instanceof JDialog) || !x.isShowing()) continue;
                    for (Component c : all(x)) {
                        if (c instanceof JOptionPane) {
                            x.dispose();
                            return String.valueOf(((JOptionPane) c).getMessage());
                        }
                    }
                }
                return null;
            });
            if (msg != null) return msg;
        }
        throw new AssertionError("no message shown");
    }

    static AbstractButton button(Container root, String text) {
        for (Component c : all(root)) {
            if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) return (AbstractButton) c;
        }
        throw new AssertionError("no button " + text);
    }

    static List<Component> all(Container root) {
        List<Component> l = new ArrayList<>();
        for (Component c : root.getComponents()) {
            l.add(c);
            if (c instanceof Container) l.addAll(all((Container) c));
        }
        return l;
    }

    /** Whether c painted only in part (as a partial repaint does) gives the pixels it gives there when painted whole. */
    static boolean paintsPartAsWhole(JComponent c, Rectangle part) {
        return onEdt(() -> {
            BufferedImage whole = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_ARGB);
            BufferedImage alone = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = whole.createGraphics();
            c.paint(g);
            g.dispose();
            g = alone.createGraphics();
            g.clip(part);
            c.paint(g);
            g.dispose();
            for (int x = part.x; x < part.x + part.width; x++)
                for (int y = part.y; y < part.y + part.height; y++)
                    if (whole.getRGB(x, y) != alone.getRGB(x, y)) return false;
            return true;
        });
    }

    static <T> T onEdt(Callable<T> c) {
        AtomicReference<T> r = new AtomicReference<>();
        AtomicReference<Exception> ex = new AtomicReference<>();
        try {
            SwingUtilities.invokeAndWait(() -> {
                try {
                    r.set(c.call());
                } catch (Exception e) {
                    ex.set(e);
                }
            });
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        if (ex.get() != null) throw new RuntimeException(ex.get());
        return r.get();
    }
}
