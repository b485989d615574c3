/*
 * Drop target panel that shows a scaled thumbnail of the model frame behind a dropped
 * CdModelTreeNode, overlaid with a translucent "row x col" label. The frame is found each time
 * through the node's current model index in the main window. The rendered thumbnail is cached
 * together with its scale, so repaints at the same scale reuse it. A "DroppedData" property change
 * clears the cache so the next paint renders the new model.
 */
package jp.garsaza.celldesigner.ext.plugins.diffmerge.merge.ui.ext;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.Preference;
import jp.garsaza.celldesigner.SBModelFrame;

import plugin.util.PluginEnv;
import plugin.util.ui.PluginTransferData;
import plugin.util.ui.dnd.DroppablePanel;

/**
 * パネルにアイコンイメージをドロップできるようにするためのDroppablePanelのサブクラスです。
 * 
 * ドロップされたCdModelTreeNodeのモデルフレームのサムネイルイメージをパネルに表示します。
 * 
 * 
 */
public class DroppablePanel2 extends DroppablePanel {
	
	private static final long serialVersionUID = 2931480090421981920L;
	
	/** サムネイルパネルのもつ行、列はあらかじめ割り振りしておく */
    private int row, col;
    
    /** 利用されるイメージ画像。アイコンパネルの表示更新時クリアする */
    private BufferedImage cacheImage;

    /** cacheImage のスケール */
    private double cacheScale;

    /**
     * コンストラクタ
     * 
     * 
     * @param row
     * @param col
     */
    public DroppablePanel2(int row, int col) {
        this.row = row;
        this.col = col;
        initialize();
    }

    /**
     * 初期化処理
     * 
     * 
     */
    private void initialize() {

        // Transparent so the parent shows through wherever no thumbnail is drawn.
        setOpaque(false);

        // Any change to the dropped data drops the cached thumbnail; the next paint rebuilds it.
        addPropertyChangeListener("DroppedData", new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                cacheImage = null;
            }
        });
    }
    
    @Override
    public Point getToolTipLocation(MouseEvent event){
    	// Coordinates are relative to this panel: x = -getX() lines the tooltip up with the
    	// parent's left edge, and y = parent height - getY() puts it at the parent's bottom edge.
    	return new Point(0 - getX(), getParent().getHeight() - getY());
    }

    /**
     * パネルの描画
     * 
     */
    @Override
    protected void paintComponent(Graphics g) {

        // Drawing goes through a copy of the graphics, so the font and colour set here do not
        // reach super.paintComponent; the copy is disposed below.
        Graphics2D g2d = (Graphics2D) g.create();

        if (super.getTransferData() != null) {
            CdModelTreeNode node = (CdModelTreeNode) super.getTransferData().getData();
            SBModelFrame f = (SBModelFrame) MainWindow.getLastInstance().getModels().get(
                    node.getModelIndex());

            // 表示すべきイメージ領域のサイズを基準に、シーケンスイメージのパネルのリサイズに連携できるように
            // サムネイルイメージのスケールを変更する
            Dimension size = this.getSize();
            // The smaller of the two ratios fits the whole model inside the panel without
            // distortion, and the cap at 1.0 keeps it from being enlarged; for example, a 200×100
            // panel and an 800×200 model give 0.25 and 0.5, so 0.25 is used.
            double scaleX = size.getWidth() / f.getModelSize().getWidth();
            double scaleY = size.getHeight() / f.getModelSize().getHeight();

            // （イメージがパネルのリサイズに連携しているのであれば縦横どちらもイメージの大きさが変化する。縦変化と横版解が等しくなるはず。）
            double scale = (scaleX > scaleY) ? scaleY : scaleX;

            // 画像のスケーリングは0.0～1.0の間
            g2d.drawImage(getImage(scale > 1.0 ? 1.0 : scale), 0, 0, this);
        }

        // パネルのサイズに応じてフォントサイズを変化
        Dimension size = this.getSize();
        // パネル高さの半分が最大のフォントサイズとなる。
        final int MAX_SIZE = size.height / 2;
        final int MIN_SIZE = 8;
        float px = size.width;
        float base = 15;
        // Worked example for a 200×100 panel: k = 30/(1+2) = 10, size1 = 4×10 = 40, size2 =
        // 200/15×1.8 = 24; the smaller value, 24, is under the cap of 50 and over 8, so a 24-point
        // font is used.
        float k = ((float) (base * 2 / (1 + px * 0.01)));

        float size1 = (px / 50.0f) * k;
        float size2 = (px / base) * 1.8f;

        // 最大100%で抑制する
        // INFO サイズ計算式を変化させたい場合は、この部分を編集
        float fontSize = Math.min(size1, size2);
        fontSize = Math.min(fontSize, MAX_SIZE);
        // The minimum is applied last, so when half the height is under 8 the font is still 8.
        fontSize = Math.max(fontSize, MIN_SIZE);

        // Purple with alpha 50 out of 255, so the thumbnail stays visible through the label.
        g2d.setColor(new Color(102, 0, 102, 50));
        g2d.setFont(new Font("Serif", Font.BOLD, (int) fontSize));

        // Height minus descent and leading equals the ascent, which puts the top of the text at
        // the panel's top edge; on Mac it moves 5 pixels lower.
        int y = g2d.getFontMetrics().getHeight() - g2d.getFontMetrics().getDescent()
                - g2d.getFontMetrics().getLeading();
        if (PluginEnv.isMac()) {
        	y += 5;
        }
        
        g2d.drawString(String.valueOf(row) + "x" + String.valueOf(col), 5, y);

        g2d.dispose();

        // The superclass paints after the label, using the original graphics.
        super.paintComponent(g);
    }

    /**
     * サムネイルイメージの取得
     * 
     * @param scale
     *            スケール
     * @return サムネイルイメージ。転送データがなければnull
     */
    public BufferedImage getImage(double scale) {

        if (super.getTransferData() == null) {
            return null;
        }
        
        // The cache is reused only when the scale matches exactly; paintComponent derives the
        // scale from the panel size, so any resize renders the image again.
        if (cacheImage != null && cacheScale == scale){
        	return cacheImage;
        }
        // cacheScale is updated before rendering, and each path below replaces the cached image.
        cacheScale = scale;

        CdModelTreeNode node = (CdModelTreeNode) super.getTransferData().getData();
        SBModelFrame frame = (SBModelFrame) MainWindow.getLastInstance().getModels().get(
                node.getModelIndex());
        
        // On CellDesigner 4.1 or later the frame renders the image itself; otherwise it is drawn
        // by hand below.
        if (PluginEnv.isCDVersion_41OrLater()){
        	cacheImage = (BufferedImage)frame.getExportBufferedImage(scale);
        	return cacheImage;
        }  

        Dimension dim = frame.getModelSize();
        // The output size is the model size times the scale, truncated; for example, 800×200 at
        // 0.25 gives 200×50.
        int iOutputW = (int) (dim.getWidth() * scale);
        int iOutputH = (int) (dim.getHeight() * scale);

        Rectangle2D clip = new Rectangle2D.Double(0, 0, iOutputW, iOutputH);
        BufferedImage img = new BufferedImage(iOutputW, iOutputH,
                BufferedImage.TYPE_4BYTE_ABGR);
        Graphics2D g2 = img.createGraphics();

        g2.setClip(clip);
        if (Preference.antialias) {
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_ON);
        }
        // The white background is filled first, and then the scale transform is set so the model's
        // logical coordinates land in the reduced image.
        g2.setColor(Color.white);
        g2.fillRect(0, 0, iOutputW, iOutputH);

        g2.scale(scale, scale);
        frame.paintLogicalContents(g2);

        cacheImage = img;
        return img;
    }

    /**
     * 行の取得
     * 
     * @return row 行
     */
    public int getRow() {
        return row;
    }

    /**
     * 行の設定
     * 
     * @param row
     *            行
     */
    public void setRow(int row) {
        // The label shows the new value on the next repaint; nothing triggers a repaint here.
        this.row = row;
    }

    /**
     * 列の取得
     * 
     * @return col 列
     */
    public int getCol() {
        return col;
    }

    /**
     * 列の設定
     * 
     * @param col
     *            列
     */
    public void setCol(int col) {
        this.col = col;
    }

    /**
     * @param treeNode
     */
    public void updateDropped(CdModelTreeNode treeNode) {
        // Wraps the node with this panel as source and the node's text as label; paintComponent
        // and getImage later read the node back through getData.
        super.setTransferData(new PluginTransferData(this, treeNode.toString(), treeNode));
    }
}
