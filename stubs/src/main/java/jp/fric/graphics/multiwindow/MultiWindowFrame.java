// Stand-in of the host editor, written from the diff/merge plug-in's calls only.
package jp.fric.graphics.multiwindow;

import javax.swing.JInternalFrame;

public class MultiWindowFrame extends JInternalFrame {
    public MultiWindowFrame(String title) { super(title, true, true, true, true); }
}
