// Stand-in of the host editor, written from the diff/merge plug-in's calls only.
package jp.garsaza.celldesigner;

import java.io.File;

import jp.fric.graphics.multiwindow.FileManager;

/** Saves model frames to SBML files and opens SBML text as new frames. */
public class MyFileManager extends FileManager {
    private final MainWindow window;

    public MyFileManager(MainWindow window) {
        super(new SBMLFiler());
        this.window = window;
    }

    public void saveXmlFile(SBModelFrame frame, File file, boolean showMessage) throws Exception {
        ((SBMLFiler) filer).write(file, frame);
    }

    /** Reads the SBML text in buf and opens it as a new frame named id, appended to the model list. */
    public void getOpenCommand(StringBuffer buf, String id) {
        window.openModel(SBModel.read(buf.toString()), id);
    }
}
