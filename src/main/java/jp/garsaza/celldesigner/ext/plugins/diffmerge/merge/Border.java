/*
 * Paints a dashed line border on a Swing component, drawing on a copy of the Graphics so the
 * caller's stroke and color stay untouched. Each edge is drawn twice through paintLines, first in
 * bgColor and then in the line color, as thickness one-pixel lines stacked inward. Unless a stroke
 * has been set, the dash is 13 pixels on and 2 off.
 */
package jp.garsaza.celldesigner.ext.plugins.diffmerge.merge;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;

import javax.swing.border.LineBorder;

class Border extends LineBorder {
  
  private static final long serialVersionUID = 2376657143726155183L;
  
  private final int NORTH = 1;
  private final int WEST  = 2;
  private final int EAST  = 4;
  private final int SOUTH = 8;
  
  /**
   * Bit set of the edges to draw; only the NORTH and SOUTH bits are checked, and it starts as
   * SOUTH, so without rounded corners only the bottom edge shows.
   */
  private int pos = SOUTH;
  private Stroke stroke = null;
  private Color bgColor = Color.white;
  
  public Border(Color color, int thickness, boolean roundedCorners) {
    super(color, thickness, roundedCorners);
  }
  
  public Border(Color color, int thickness) {
    super(color, thickness);
  }
  
  public Border(Color color) {
    super(color);
  }
  
  /*
   * (non-Javadoc)
   * @see javax.swing.border.LineBorder#paintBorder(java.awt.Component, java.awt.Graphics, int, int, int, int)
   */
  @Override
  public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
    
    Graphics2D g2d = (Graphics2D)g.create();
    
    g2d.setColor(this.bgColor);
    paintLines(g2d, x, y, width, height);
    
    Stroke stroke2 = new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL,
      1, new float[]{13, 2}, 0);
    g2d.setStroke(stroke2);
    
    g2d.setColor(lineColor);
    paintLines(g2d, x, y, width, height);
    
    g2d.dispose();
  }
  
  private void paintLines(Graphics2D g2d, int x, int y, int width, int height) {

    for( int i = 0 ; i < thickness ; i++ ) {
      
      // With no stroke set, line i gets dash phase i, so the dashes of each stacked line start one
      // pixel further along than those of the line before.
      Stroke stroke = (this.stroke == null)? new BasicStroke( 1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 1, new float[] { 13, 2 }, 0 + i): this.stroke;
      
      g2d.setStroke( stroke );
      
      if ( roundedCorners ) {
        
        g2d.drawRoundRect( x + i, y + i,
            width - i - i - 1,
            height - i - i - 1,
            thickness, thickness );
        
      } else {
        
        if( (this.pos & NORTH) > 0) {
          g2d.drawLine(x, y + i,
            x + width, y + i);
        }
        
        if( (this.pos & SOUTH) > 0) {
          // The y simplifies to y + height - i - 1, so with y 0, height 20 and thickness 2 the two
          // lines fall on rows 19 and 18.
          g2d.drawLine(x, y + i + height - i - i -1,
            x + width, y + i + height - i - i -1);
        }
      }
    }
  }
  
  void setStroke(Stroke stroke) {
    this.stroke  = stroke;
  }
}
