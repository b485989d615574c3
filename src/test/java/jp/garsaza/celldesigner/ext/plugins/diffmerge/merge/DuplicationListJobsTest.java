package jp.garsaza.celldesigner.ext.plugins.diffmerge.merge;

import static jp.garsaza.celldesigner.ext.plugins.diffmerge.merge.MergeTestSupport.*;
import static jp.garsaza.celldesigner.ext.plugins.diffmerge.merge.MergeWindowSupport.waitFor;
import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jp.fric.graphics.draw.GStructure;
import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.MonoSpeciesShape;
import jp.garsaza.celldesigner.ReactionLink;
import jp.garsaza.celldesigner.SBModelFrame;
import jp.garsaza.celldesigner.SpeciesAlias;
import jp.garsaza.celldesigner.plugin.CellDesignerPlugin;
import plugin.common.cd.CDUtilities;
import plugin.common.preference.PreferenceProperties;
import plugin.util.ui.SortableTable;
import plugin.util.ui.UIAdmin;
import plugin.util.ui.button.ExportButton;
import plugin.util.ui.button.FancyButton;

/**
 * The jobs of the Duplication List (issue 7), worked through the list's own buttons, menus, table
 * events and actions after a Manual merge of a.xml and b.xml on the host stand-in. The merge
 * duplicates species A (s1) and B (s2) and the reaction "A to B" (r1 and its pasted copy re1).
 */
class DuplicationListJobsTest {

    private SBModelFrame a;
    private SBModelFrame merged;
    private MergeDialog mergeWindow;
    private DuplicationListDialog list;
    private Object savedPreference;
    private String chooserKey;
    private Map<String, List<Color>> original;

    @TempDir
    Path dir;

    @BeforeEach
    void mergeTheSmallModels() throws Exception {
        savedPreference = UIAdmin.getInstance().getProperties("preference");
        // known settings: double click highlights, red first, auto colours, no auto reset
        preference(0);
        a = open("a.xml");
        SBModelFrame b = open("b.xml");
        mergeWindow = showMergeWindow("Manual");
        fill(mergeWindow, a, b);
        merged = merge(mergeWindow);
        list = waitFor(() -> {
            for (Window w : Window.getWindows())
                if (w instanceof DuplicationListDialog && w.isShowing()
                        && ((DuplicationListDialog) w).getTargetModelFrame() == merged)
                    return (DuplicationListDialog) w;
            return null;
        });
        original = colours();
    }

    @AfterEach
    void closeMessagesAndRestorePreference() {
        onEdt(() -> {
            for (Window x : Window.getWindows())
                if (x instanceof JDialog && all(x).stream().anyMatch(c -> c instanceof JOptionPane)) x.dispose();
            return null;
        });
        if (savedPreference != null) UIAdmin.getInstance().setProperties("preference", savedPreference);
        // later exports get a real save dialog again
        if (chooserKey != null) onEdt(() -> {
            UIAdmin.getInstance().setProperties(chooserKey, new JFileChooser());
            return null;
        });
    }

    private static void preference(int autoResetSecs) {
        PreferenceProperties<Object> p = new PreferenceProperties<Object>();
        p.put("General", "Click", 0);
        p.put("Color", "AutoRestSecs", autoResetSecs);
        UIAdmin.getInstance().setProperties("preference", p);
    }

    // ---- the list's parts

    private JTabbedPane tabs() {
        return (JTabbedPane) all(list).stream().filter(c -> c instanceof JTabbedPane).findFirst().get();
    }

    /** The table of tab 0 (Species) or 1 (Reactions). */
    private SortableTable table(int tab) {
        return onEdt(() -> (SortableTable) ((JScrollPane) tabs().getComponentAt(tab)).getViewport().getView());
    }

    /** The visible cells as the table shows them. */
    private static List<List<String>> rows(SortableTable t) {
        return onEdt(() -> {
            List<List<String>> rows = new ArrayList<>();
            for (int r = 0; r < t.getRowCount(); r++) {
                List<String> row = new ArrayList<>();
                for (int c = 0; c < t.getColumnCount(); c++) row.add(String.valueOf(t.getValueAt(r, c)));
                rows.add(row);
            }
            return rows;
        });
    }

    private static List<String> headers(SortableTable t) {
        return onEdt(() -> {
            List<String> l = new ArrayList<>();
            for (int c = 0; c < t.getColumnCount(); c++) l.add(t.getColumnName(c));
            return l;
        });
    }

    /** A floating button of the list (Highlight, Reset Color, Persist Color). */
    private AbstractButton floating(String text) {
        return onEdt(() -> (AbstractButton) all(list.getLayeredPane()).stream()
                .filter(c -> c instanceof FancyButton && text.equals(((FancyButton) c).getText())).findFirst().get());
    }

    private JMenuItem menuItem(String menu, String item) {
        return onEdt(() -> {
            for (int i = 0; i < list.getJMenuBar().getMenuCount(); i++) {
                JMenu m = list.getJMenuBar().getMenu(i);
                if (!menu.equals(m.getText())) continue;
                for (Component c : m.getMenuComponents())
                    if (c instanceof JMenuItem && item.equals(((JMenuItem) c).getText())) return (JMenuItem) c;
            }
            throw new AssertionError("no menu item " + menu + " > " + item);
        });
    }

    private long lastClick;

    /** Clicks b; the list's listeners drop an action no newer than the last, so each click gets its own millisecond. */
    private void click(AbstractButton b) {
        while (System.currentTimeMillis() <= lastClick) Thread.onSpinWait();
        lastClick = System.currentTimeMillis();
        onEdt(() -> {
            b.doClick();
            return null;
        });
    }

    private static void select(SortableTable t, int from, int to) {
        onEdt(() -> {
            t.setRowSelectionInterval(from, to);
            return null;
        });
    }

    private static void key(Component c, int id, int modifiers, int code, char ch) {
        onEdt(() -> {
            c.dispatchEvent(new KeyEvent(c, id, System.currentTimeMillis(), modifiers, code, ch));
            return null;
        });
    }

    // ---- the merged diagram

    private GStructure diagram() {
        return merged.getSBModel().getGStructure();
    }

    private List<SpeciesAlias> aliases() {
        List<SpeciesAlias> l = new ArrayList<>();
        for (Object o : diagram().getAtoms()) if (o instanceof SpeciesAlias) l.add((SpeciesAlias) o);
        return l;
    }

    /** Species id to the colours of its aliases, in diagram order. */
    private Map<String, List<Color>> colours() {
        return onEdt(this::coloursNow);
    }

    /** colours() for code already on the event thread. */
    private Map<String, List<Color>> coloursNow() {
        Map<String, List<Color>> m = new LinkedHashMap<>();
        for (SpeciesAlias sa : aliases())
            m.computeIfAbsent(sa.getSpeciesId(), k -> new ArrayList<>())
                    .add(((MonoSpeciesShape) sa.getGFramedShape()).getSpeciesShapePainting().getColor());
        return m;
    }

    private List<Object> selected() {
        return onEdt(() -> new ArrayList<Object>(diagram().getSelecteds()));
    }

    /** Each alias of the species has colour c. */
    private static boolean allOf(Map<String, List<Color>> colours, String species, Color c) {
        return colours.get(species).stream().allMatch(c::equals);
    }

    // ---- export

    /** Stands in for the save dialog: remembers what it was asked and answers with a file. */
    static final class SaveAs extends JFileChooser {
        final File answer;
        String title;
        String suggested;

        SaveAs(File answer) {
            this.answer = answer;
        }

        @Override
        public int showSaveDialog(Component parent) {
            title = getDialogTitle();
            suggested = getSelectedFile() == null ? null : getSelectedFile().getName();
            setSelectedFile(answer);
            return APPROVE_OPTION;
        }
    }

    /** Puts the stand-in where ExportButton looks up its chooser, then runs File > Export as the menu does. */
    private SaveAs exportLater(File to) {
        SaveAs chooser = new SaveAs(to);
        onEdt(() -> {
            chooserKey = ((ExportButton) list.getJButtonHiddenExport()).getChooserPropKey();
            UIAdmin.getInstance().setProperties(chooserKey, chooser);
            return null;
        });
        SwingUtilities.invokeLater(menuItem("File", "Export")::doClick);
        return chooser;
    }

    /** Waits for a message box and answers it with the button given; returns its message. */
    private static String answer(String button) {
        return waitFor(() -> {
            for (Window x : Window.getWindows()) {
                if (!(x instanceof JDialog) || !x.isShowing()) continue;
                for (Component c : all(x)) {
                    if (c instanceof JOptionPane) {
                        String message = String.valueOf(((JOptionPane) c).getMessage());
                        button((JDialog) x, button).doClick();
                        return message;
                    }
                }
            }
            return null;
        });
    }

    private static void run(String... command) throws InterruptedException {
        try {
            new ProcessBuilder(command).start().waitFor();
        } catch (java.io.IOException e) {
            // no such tool here
        }
    }

    // ---- the jobs

    /** J9: the merge window's button hides and shows the list and follows its state. */
    @Test
    void showAndHideDuplication() {
        AbstractButton toggle = waitFor(() -> (AbstractButton) all(mergeWindow).stream()
                .filter(c -> c instanceof AbstractButton && "Hide Duplication".equals(((AbstractButton) c).getText()))
                .findFirst().orElse(null));
        click(toggle);
        waitFor(() -> !list.isVisible() && "Show Duplication".equals(toggle.getText()));
        click(toggle);
        waitFor(() -> list.isShowing() && "Hide Duplication".equals(toggle.getText()));
        // once the merged model is closed, its list is gone and the button cannot show it again
        onEdt(() -> {
            merged.doDefaultCloseAction();
            return null;
        });
        waitFor(() -> !list.isDisplayable() && !toggle.isEnabled());
    }

    /** J8 with the list open: Merge while the host tells the plug-in of a model change closes the old list and merges. */
    @Test
    void mergeAgainWhileAModelChangeArrives() throws Exception {
        int models = onEdt(() -> MainWindow.getLastInstance().getModelCounts());
        CountDownLatch done = new CountDownLatch(1);
        SwingUtilities.invokeLater(() -> {
            button(mergeWindow, "Merge").doClick();
            try {
                // the merge's own thread now closes the old list
                Thread.sleep(300);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            MainWindow.getLastInstance().setSelectedModelTab(a);
            done.countDown();
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        waitFor(() -> !list.isDisplayable() && MainWindow.getLastInstance().getModelCounts() > models
                && button(mergeWindow, "Merge").isEnabled());
    }

    /** J10: both tabs list the duplicates in their visible columns, readable; a header click sorts; Ctrl+PageDown/PageUp move one tab. */
    @Test
    void tabsListTheDuplicatesAndAHeaderClickSorts() {
        assertTrue(onEdt(() -> list.getTitle()).matches("Duplication List - \\[\\d\\d\\] a_Clone\\d+"));
        assertEquals(List.of("Species", "Reactions"), onEdt(() -> List.of(tabs().getTitleAt(0), tabs().getTitleAt(1))));
        SortableTable species = table(0), reactions = table(1);
        assertEquals(List.of("Name", "Compartment", "Id"), headers(species));
        assertEquals(List.of(List.of("A", "default", "s1"), List.of("B", "default", "s2")), rows(species));
        assertEquals(List.of("Name", "Reactants", "Products", "Modifiers", "Id"), headers(reactions));
        assertEquals(List.of(List.of("A to B", "A(s1)", "B(s2)", "", "r1, re1")), rows(reactions));

        // an unselected row is drawn with its text showing (white text, not on a white cell)
        Component cell = onEdt(() -> species.prepareRenderer(species.getCellRenderer(0, 0), 0, 0));
        assertFalse(cell.isOpaque() && cell.getBackground().equals(cell.getForeground()));
        // a row's tooltip is placed at the height of the mouse, also with the view scrolled down
        Rectangle second = onEdt(() -> species.getCellRect(1, 0, true));
        Point tip = onEdt(() -> {
            ((JViewport) species.getParent()).setViewPosition(new Point(0, second.y));
            return species.getToolTipLocation(new MouseEvent(species, MouseEvent.MOUSE_MOVED, System.currentTimeMillis(), 0,
                    second.x + 2, second.y + 2, 0, false));
        });
        assertEquals(second.y + 2, tip.y);

        JTableHeader header = onEdt(species::getTableHeader);
        Runnable clickName = () -> onEdt(() -> {
            Rectangle r = header.getHeaderRect(0);
            header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
                    r.x + r.width / 2, r.y + r.height / 2, 1, false, MouseEvent.BUTTON1));
            return null;
        });
        clickName.run();
        assertEquals(List.of("A", "B"), rows(species).stream().map(r -> r.get(0)).toList());
        clickName.run();
        assertEquals(List.of("B", "A"), rows(species).stream().map(r -> r.get(0)).toList());

        key(species, KeyEvent.KEY_PRESSED, KeyEvent.CTRL_DOWN_MASK, KeyEvent.VK_PAGE_DOWN, KeyEvent.CHAR_UNDEFINED);
        assertEquals(1, onEdt(tabs()::getSelectedIndex));
        key(reactions, KeyEvent.KEY_PRESSED, KeyEvent.CTRL_DOWN_MASK, KeyEvent.VK_PAGE_UP, KeyEvent.CHAR_UNDEFINED);
        assertEquals(0, onEdt(tabs()::getSelectedIndex));
        // the first tab is the end: no wrap to the last
        key(species, KeyEvent.KEY_PRESSED, KeyEvent.CTRL_DOWN_MASK, KeyEvent.VK_PAGE_UP, KeyEvent.CHAR_UNDEFINED);
        assertEquals(0, onEdt(tabs()::getSelectedIndex));
    }

    /** J11: Highlight on two species rows shows its note and takes no keys while it runs, gives each species one colour of the sequence and selects one alias. */
    @Test
    void highlightRecoloursTheSelectedSpecies() {
        SortableTable species = table(0);
        select(species, 0, 1);
        AbstractButton highlight = floating("Highlight");
        // the work is queued behind the click, so the note is up when the click returns
        assertTrue(onEdt(() -> {
            highlight.doClick();
            species.dispatchEvent(new KeyEvent(species, KeyEvent.KEY_PRESSED, System.currentTimeMillis(),
                    KeyEvent.CTRL_DOWN_MASK, KeyEvent.VK_PAGE_DOWN, KeyEvent.CHAR_UNDEFINED));
            return tabs().getSelectedIndex() == 0
                    && all(list).stream().anyMatch(c -> c instanceof JLabel && "Highlighting ...".equals(((JLabel) c).getText()));
        }));
        // the button repainted in part (as under a closing tooltip) looks as it does whole
        assertTrue(paintsPartAsWhole((FancyButton) highlight, onEdt(() -> new Rectangle(highlight.getWidth() / 2, 4, 12, 12))));

        Map<String, List<Color>> now = colours();
        assertTrue(allOf(now, "s1", Color.red), now.toString());
        Color second = now.get("s2").get(0);
        assertTrue(allOf(now, "s2", second) && !second.equals(Color.red) && !second.equals(original.get("s2").get(0)), now.toString());
        assertEquals(original.get("s3"), now.get("s3"));
        assertEquals(original.get("s4"), now.get("s4"));
        List<Object> sel = selected();
        assertEquals(1, sel.size());
        assertEquals("s1", ((SpeciesAlias) sel.get(0)).getSpeciesId());
    }

    /** The name-based highlight call colours every alias of the names given and leaves all of them selected. */
    @Test
    void highlightAndChangeColorKeepsEveryMatchSelected() throws Exception {
        CellDesignerPlugin plugin = MergeWindowSupport.plugin();
        onEdt(() -> CDUtilities.highlightAndChangeColor(plugin, merged, new String[] { "A", "B" }, new String[] { null, null },
                Color.red, 0, 0, true));
        assertTrue(allOf(colours(), "s1", Color.red) && allOf(colours(), "s2", Color.red));
        assertEquals(4, selected().size());
    }

    /** J11: double click, Enter twice and Ctrl+Shift+H (View > Highlight's accelerator) highlight the row(s) they are given. */
    @Test
    void doubleClickEnterTwiceAndShortcutHighlightToo() {
        SortableTable t = table(0);
        onEdt(() -> {
            Rectangle r = t.getCellRect(1, 0, true);
            t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
                    r.x + 2, r.y + 2, 2, false, MouseEvent.BUTTON1));
            return null;
        });
        assertTrue(allOf(colours(), "s2", Color.red) && colours().get("s1").equals(original.get("s1")));

        select(t, 0, 0);
        key(t, KeyEvent.KEY_PRESSED, 0, KeyEvent.VK_ENTER, '\n');
        key(t, KeyEvent.KEY_PRESSED, 0, KeyEvent.VK_ENTER, '\n');
        waitFor(() -> allOf(coloursNow(), "s1", Color.red) && coloursNow().get("s2").equals(original.get("s2")));

        // last, as the key also starts the table's key-gesture window that Enter twice is read in
        select(t, 1, 1);
        key(t, KeyEvent.KEY_PRESSED, Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx() | KeyEvent.SHIFT_DOWN_MASK,
                KeyEvent.VK_H, 'H');
        assertTrue(allOf(colours(), "s2", Color.red) && colours().get("s1").equals(original.get("s1")));
    }

    /** J11: on the Reactions tab Highlight selects the links of the row's reactions. */
    @Test
    void highlightOnReactionsSelectsTheirLinks() {
        select(table(0), 0, 0);
        click(floating("Highlight"));
        onEdt(() -> {
            tabs().setSelectedIndex(1);
            return null;
        });
        select(table(1), 0, 0);
        click(floating("Highlight"));

        Set<String> ids = new TreeSet<>();
        for (Object o : selected()) ids.add(((ReactionLink) o).getParentReaction().getId());
        assertEquals(Set.of("r1", "re1"), ids);
        assertEquals(original, colours());
    }

    /** J11 error path: with another model current, Highlight leaves the merged diagram alone. */
    @Test
    void highlightDoesNothingWhileTheMergedModelIsNotCurrent() {
        onEdt(() -> {
            MainWindow.getLastInstance().setSelectedModelTab(a);
            return null;
        });
        select(table(0), 0, 1);
        click(floating("Highlight"));
        assertEquals(original, colours());
        assertTrue(selected().isEmpty());
    }

    /** J12: Reset Color brings the original colours back and clears the selection. */
    @Test
    void resetColorRestoresTheOriginals() {
        select(table(0), 0, 1);
        click(floating("Highlight"));
        assertNotEquals(original, colours());
        click(floating("Reset Color"));
        assertEquals(original, colours());
        assertTrue(selected().isEmpty());
    }

    /** J13: Persist Color keeps the highlight: neither the pending auto reset nor Reset Color undo it. */
    @Test
    void persistColorKeepsTheHighlight() throws Exception {
        preference(1);
        select(table(0), 0, 0);
        click(floating("Highlight"));
        Map<String, List<Color>> highlighted = colours();
        assertTrue(allOf(highlighted, "s1", Color.red));
        click(floating("Persist Color"));
        Thread.sleep(1500); // past the one-second auto reset
        click(floating("Reset Color"));
        assertEquals(highlighted, colours());
    }

    /** J14: Ctrl/Cmd+F filters by name, Esc clears; typing jumps to a matching row, Esc clears the marks. */
    @Test
    void searchFiltersAndTypingJumps() {
        SortableTable t = table(0);
        int shortcut = Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx();
        key(t, KeyEvent.KEY_PRESSED, shortcut, KeyEvent.VK_F, 'f');
        JTextField field = onEdt(() -> (JTextField) list.getLayeredPane().getComponentsInLayer(1)[0]);
        onEdt(() -> {
            field.setText("b");
            return null;
        });
        key(field, KeyEvent.KEY_RELEASED, 0, KeyEvent.VK_B, 'b');
        assertEquals(List.of(List.of("B", "default", "s2")), rows(t));
        key(field, KeyEvent.KEY_PRESSED, 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED);
        assertEquals(0, onEdt(() -> list.getLayeredPane().getComponentsInLayer(1).length));
        assertEquals(2, rows(t).size());

        select(t, 0, 0);
        key(t, KeyEvent.KEY_TYPED, 0, KeyEvent.VK_UNDEFINED, 'b');
        waitFor(() -> t.getSelectedRow() == 1);
        assertArrayEquals(new int[] { 1 }, onEdt(() -> t.getMarkRows("1.candidates")));
        key(t, KeyEvent.KEY_PRESSED, 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED);
        assertNull(onEdt(() -> t.getMarkRows("1.candidates")));
    }

    /** J15: Edit > Select All selects every row; Edit > Copy puts them on the clipboard. */
    @Test
    void selectAllAndCopy() throws Exception {
        SortableTable t = table(0);
        click(menuItem("Edit", "Select All"));
        assertArrayEquals(new int[] { 0, 1 }, onEdt(t::getSelectedRows));
        click(menuItem("Edit", "Copy"));
        assertEquals("A\tdefault\ts1\nB\tdefault\ts2",
                Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
    }

    /** J16: File > Export writes the current tab's visible columns to the chosen file. */
    @Test
    void exportWritesTheTabAsTsv() throws Exception {
        File out = dir.resolve("species.tsv").toFile();
        SaveAs chooser = exportLater(out);
        waitFor(out::isFile);
        onEdt(() -> null); // the export has finished
        assertEquals("Export - Species", chooser.title);
        assertEquals("Species.tsv", chooser.suggested);
        String nl = System.lineSeparator();
        assertEquals("A\tdefault\ts1" + nl + "B\tdefault\ts2" + nl, Files.readString(out.toPath(), StandardCharsets.UTF_8));
    }

    /** J16 error path: an existing file is only overwritten after the user agrees. */
    @Test
    void exportAsksBeforeOverwriting() throws Exception {
        Path out = Files.writeString(dir.resolve("old.tsv"), "old");
        exportLater(out.toFile());
        assertTrue(answer("Cancel").startsWith("File already exists, overwrite?"));
        onEdt(() -> null);
        assertEquals("old", Files.readString(out));
    }

    /** J16 error path: a file that cannot be written is reported and left as it was. */
    @Test
    void exportReportsAnUnwritableFile() throws Exception {
        Path out = Files.writeString(dir.resolve("locked.tsv"), "old");
        File f = out.toFile();
        f.setWritable(false);
        // root may write anyway; an immutable file it may not
        if (f.canWrite()) run("chattr", "+i", f.getPath());
        try {
            assumeFalse(f.canWrite(), "cannot make a read-only file here");
            exportLater(f);
            assertTrue(answer("OK").startsWith("File already exists, overwrite?"));
            assertTrue(answer("OK").startsWith("Could not write to output file."));
            assertEquals("old", Files.readString(out));
        } finally {
            if (!f.canWrite()) run("chattr", "-i", f.getPath());
            f.setWritable(true);
        }
    }
}
