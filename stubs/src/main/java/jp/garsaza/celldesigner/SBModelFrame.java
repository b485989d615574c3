// Stand-in of the host editor, written from the diff/merge plug-in's calls only.
package jp.garsaza.celldesigner;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import jp.fric.graphics.draw.GElement;
import jp.fric.graphics.draw.GStructureEditor;
import jp.fric.graphics.multiwindow.MultiWindowFrame;

/** A window showing the diagram of one model. */
public class SBModelFrame extends MultiWindowFrame {
    private final SBModel sbModel;
    private final String filename;
    private final GStructureEditor editor;
    private final JPanel canvas = new JPanel() {
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            paintLogicalContents((Graphics2D) g);
        }

        public Dimension getPreferredSize() { return sbModel.getModelSize(); }
    };

    public SBModelFrame(SBModel sbModel, String filename) {
        super(filename);
        this.sbModel = sbModel;
        this.filename = filename;
        this.editor = new GStructureEditor(this);
        sbModel.frame = this;
        canvas.setBackground(Color.WHITE);
        setContentPane(new JScrollPane(canvas));
        setSize(520, 380);
    }

    public SBModel getSBModel() { return sbModel; }
    public String getFilename() { return filename; }
    public Dimension getModelSize() { return sbModel.getModelSize(); }
    public double getZoomScale() { return 1.0; }
    public Rectangle getLogicalViewArea() { return canvas.getVisibleRect(); }
    public Rectangle getCurrentLogicalViewArea() { return canvas.getVisibleRect(); }
    GStructureEditor getEditor() { return editor; }

    public void repaint() {
        super.repaint();
        if (canvas != null) {
            canvas.revalidate();
            canvas.repaint();
        }
    }

    public void doSelectAll() { sbModel.getGStructure().selectAll(); }

    public void scrollToShow(GElement e, boolean b) { canvas.scrollRectToVisible(e.getFrameBounds().getBounds()); }

    public void paintLogicalContents(Graphics2D g) {
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, Preference.antialias ? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);
        sbModel.paint(g);
    }

    /** The whole diagram drawn at the given scale. */
    public BufferedImage getExportBufferedImage(double scale) {
        Dimension d = getModelSize();
        BufferedImage img = new BufferedImage(Math.max(1, (int) Math.ceil(d.width * scale)), Math.max(1, (int) Math.ceil(d.height * scale)), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.scale(scale, scale);
        paintLogicalContents(g);
        g.dispose();
        return img;
    }
}
