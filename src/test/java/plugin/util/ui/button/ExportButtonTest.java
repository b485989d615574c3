/*
 * Checks that two export buttons sharing the file chooser kept in UIAdmin each offer only their
 * own file filter. A chooser is installed that records the filter descriptions each time the save
 * dialog is asked for, then cancels. The buttons are clicked tsv, csv, tsv, and the previous
 * chooser is put back.
 */
package plugin.util.ui.button;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import org.junit.jupiter.api.Test;

import plugin.util.io.UniversalFileFilter;
import plugin.util.ui.UIAdmin;

class ExportButtonTest {

    /** Stands in for the save dialog: notes the filters offered and cancels. */
    static final class Chooser extends JFileChooser {
        final List<List<String>> offered = new ArrayList<>();

        @Override
        public int showSaveDialog(Component parent) {
            // Records the filters present at the moment the dialog would open. Returning
            // CANCEL_OPTION means no file is chosen.
            offered.add(Arrays.stream(getChoosableFileFilters()).map(FileFilter::getDescription).toList());
            return CANCEL_OPTION;
        }
    }

    private static ExportButton button(String filter) {
        // All action callbacks are empty, and preactionPerformed returns true, so a click goes on
        // to the save dialog.
        ExportButton b = new ExportButton(null, new FileActionInterface() {
            public String getChooserTitle() {
                return "Export";
            }

            public String getChooserFileName() {
                return null;
            }

            public void actionPerformed(File file) {
            }

            public boolean preactionPerformed() {
                return true;
            }

            public void postPerformed() {
            }
        });
        // Each button gets one filter for its extension; the expected lists show its description
        // is the bare name, such as tsv.
        b.setFileFilters(new UniversalFileFilter[] { UniversalFileFilter.create(filter, true, "." + filter) });
        return b;
    }

    /** Two buttons sharing the default chooser each offer their own filters, in any order of use. */
    @Test
    void buttonsSharingTheChooserOfferTheirOwnFilters() throws Exception {
        Chooser chooser = new Chooser();
        SwingUtilities.invokeAndWait(() -> {
            ExportButton tsv = button("tsv"), csv = button("csv");
            // The stored chooser is read first and restored at the end, with a new JFileChooser
            // when none was stored. Later users of the property then get a normal chooser.
            Object saved = UIAdmin.getInstance().getProperties(tsv.getChooserPropKey());
            UIAdmin.getInstance().setProperties(tsv.getChooserPropKey(), chooser);
            tsv.doClick();
            csv.doClick();
            tsv.doClick();
            UIAdmin.getInstance().setProperties(tsv.getChooserPropKey(), saved != null ? saved : new JFileChooser());
        });
        assertEquals(List.of(List.of("tsv"), List.of("csv"), List.of("tsv")), chooser.offered);
    }
}
