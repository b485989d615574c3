// Stand-in of the host editor, written from the diff/merge plug-in's calls only.
package jp.fric.graphics.draw;

import java.awt.Rectangle;
import java.util.Vector;

import jp.garsaza.celldesigner.SBModel;
import jp.garsaza.celldesigner.SBModelFrame;

/** Edits the diagram of one frame; keeps the application-wide copy buffer. */
public class GStructureEditor {
    private static Vector<Object> copies = new Vector<>();
    /** The model the copy buffer was taken from. */
    public static SBModel pasteSBModel;

    private final SBModelFrame frame;

    public GStructureEditor(SBModelFrame frame) { this.frame = frame; }

    public static Vector getCopies() { return copies; }

    /** Copies the selection of this editor's frame into the copy buffer. */
    public void copySelecteds() {
        copies = frame.getSBModel().copySelecteds();
        pasteSBModel = frame.getSBModel();
    }

    public void checkNotesBeforePast(SBModelFrame f, boolean b) {
    }

    /** Pastes the copy buffer into this editor's frame at the copied positions; the pasted elements end up selected. */
    public void pasteCopies(Rectangle viewArea) {
        frame.getSBModel().paste(copies);
    }
}
