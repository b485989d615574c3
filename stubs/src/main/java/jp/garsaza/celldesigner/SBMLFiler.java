// Stand-in of the host editor, written from the diff/merge plug-in's calls only.
package jp.garsaza.celldesigner;

import java.io.File;

import jp.fric.graphics.multiwindow.ContentsFiler;
import jp.fric.graphics.multiwindow.MultiWindowFrame;

/** Writes a model frame as SBML. */
public class SBMLFiler implements ContentsFiler {
    private boolean validationEnabled;
    public boolean isValidationEnabled() { return validationEnabled; }
    public void setValidationEnabled(boolean b) { validationEnabled = b; }
    public void write(File file, MultiWindowFrame frame) throws Exception {
        ((SBModelFrame) frame).getSBModel().write(file);
    }
}
