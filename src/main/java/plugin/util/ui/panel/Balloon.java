/*
 * Paints a translucent rounded balloon with an optional drop shadow, outline and centred text, and
 * reports insets that keep content clear of the outline and shadow. paintComponent fills the
 * shadow shape minus the body shape, then the body, then draws the message; paintBorder strokes
 * the outline over the body's rounded rectangle when enabled. Each helper recomputes arcs, offsets
 * and sizes from the current component size, so they agree without shared state. The shadow and
 * outline shrink the body only while their flags are set, so toggling borderPainted or
 * shadowPainted changes the body size, the outline and getInsets together.
 */
package plugin.util.ui.panel;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Area;
import java.awt.geom.RoundRectangle2D;

import plugin.util.ui.component.basic.BasicComponent;

/**
 * Translucent rounded-rectangle panel with an optional border, drop shadow and centred message.
 * All geometry comes from the component size, so a partial repaint draws the same balloon.
 */
public class Balloon extends BasicComponent
{
  private static final long serialVersionUID = -4598680149163497504L;

  private String message;

  /**
   * Opacity for the body fill and the outline; the shadow uses this value plus 0.2, capped at 1.
   */
  private float alpha = 0.5f;

  /**
   * -1 means half the shorter side, so a 100x40 balloon gives an arc of 20. Any other value is
   * used as given.
   */
  private double arcw = -1d;

  /**
   * Vertical arc, with the same -1 rule as arcw.
   */
  private double arch = -1d;

  private boolean borderPainted;
  private Color borderColor = Color.gray;
  /**
   * Outline stroke width; it also shrinks the body and sets every inset, truncated to whole pixels
   * there.
   */
  private float borderWidth = 2f;

  private boolean shadowPainted;
  /**
   * Shadow offset in pixels; negative values are treated as 0 when painting.
   */
  private float shadowOffset = 2.0f;
  private Color shadowColor = Color.black;

  public Balloon()
  {
    initialize();
  }

  public Balloon(float alpha, double arcw, double arch)
  {
    this.alpha = alpha;
    this.arcw = arcw;
    this.arch = arch;
    initialize();
  }

  public Balloon(String message)
  {
    this.message = message;
    initialize();
  }

  private void initialize()
  {
    // With no UI delegate and opacity off, no delegate fills the rectangle behind the balloon, so
    // the parent shows through the rounded corners and the translucent fill.
    setUI(null);
    setOpaque(false);
    setBorderPainted(false);
    setShadowPainted(false);
  }

  @Override
  protected void paintComponent(Graphics g)
  {
    super.paintComponent(g);

    // Works on a copy so the hints and composites set below don't leak to the caller's graphics or
    // to paintText.
    Graphics2D g2d = (Graphics2D) g.create();
    g2d.setRenderingHints(getRenderingHints());

    Rectangle clip = new Rectangle(getSize());
    Composite srcComposite = g2d.getComposite();
    @SuppressWarnings("unused")
    float stroke = (isBorderPainted()) ? getBorderWidth() : 0f;

    int min = Math.min(clip.width, clip.height);

    double realx = clip.x;
    double realy = clip.y;
    // min / 2 is integer division, so a 41-pixel short side gives an arc of 20.
    double arcw = (this.arcw == -1d) ? min / 2 : this.arcw;
    double arch = (this.arch == -1d) ? min / 2 : this.arch;
    // A negative offset clamps to 0, which also skips the shadow branch below.
    float shadow_offset = (isShadowPainted())
        ? Math.max(shadowOffset, 0f)
        : 0f;

    Shape mainShape = getMainShape(g2d);
    if (shadow_offset > 0)
    {
      g2d.setColor(shadowColor);
      // The shadow is drawn more opaque than the body: alpha 0.5 gives 0.7, and alpha 0.9 gives
      // 1.0.
      g2d.setComposite(AlphaComposite.getInstance(
          AlphaComposite.SrcOver.getRule(),
          Math.min(alpha + 0.2f, 1f)));
      Shape rr2d_s = getShadowShape(g2d);
      Area shadowArea = new Area(rr2d_s);
      // Cutting the body out of the shadow keeps the shadow from darkening the translucent body
      // where the two overlap.
      shadowArea.subtract(new Area(mainShape));
      g2d.fill(shadowArea);
    }

    g2d.setColor(getBackground());
    g2d.setComposite(AlphaComposite.getInstance(
        AlphaComposite.SrcOver.getRule(), alpha));
    // The body fill uses the background colour at the set alpha.
    g2d.fill(mainShape);

    g2d.setComposite(srcComposite);
    g2d.dispose();

    // Text goes on a fresh copy of the caller's graphics, so it is drawn without the alpha
    // composites used above.
    paintText((Graphics2D) g);
  }

  /**
   * The body is shrunk by the border width and shadow offset so the outline and shadow fit inside
   * the component. A 100x40 component with border 2 and shadow 2 gives 96x36. The result is
   * clipped to the component's bounds.
   */
  protected Shape getMainShape(Graphics2D g2d)
  {
    Rectangle clip = new Rectangle(getSize());
    float stroke = (isBorderPainted()) ? getBorderWidth() : 0f;
    int min = Math.min(clip.width, clip.height);

    double realx = clip.x;
    double realy = clip.y;
    double realw = clip.width;
    double realh = clip.height;
    double arcw = (this.arcw == -1d) ? min / 2 : this.arcw;
    double arch = (this.arch == -1d) ? min / 2 : this.arch;
    float shadow_offset = (isShadowPainted())
        ? Math.max(shadowOffset, 0f)
        : 0f;

    RoundRectangle2D.Double mainShape = new RoundRectangle2D.Double(realx,
        realy, realw - stroke - shadow_offset,
        realh - stroke - shadow_offset, arcw, arch);
    RoundRectangle2D.Double rr2d_s = new RoundRectangle2D.Double(
        realx + shadow_offset, realy + shadow_offset,
        clip.width - shadow_offset, clip.height - shadow_offset, arcw, arch);

    Area area = new Area(mainShape);
    area.intersect(new Area(new Rectangle(clip)));
    return area;
  }

  /**
   * Uses the same arcs as the body, shifted by the shadow offset, with its far edges on the
   * component's right and bottom edges.
   */
  protected Shape getShadowShape(Graphics2D g2d)
  {
    Rectangle clip = new Rectangle(getSize());
    int min = Math.min(clip.width, clip.height);

    double realx = clip.x;
    double realy = clip.y;
    double realw = clip.width;
    double realh = clip.height;
    double arcw = (this.arcw == -1d) ? min / 2 : this.arcw;
    double arch = (this.arch == -1d) ? min / 2 : this.arch;
    float shadow_offset = (isShadowPainted())
        ? Math.max(shadowOffset, 0f)
        : 0f;

    // For a 100x40 component with offset 2 this is x 2, y 2, 98x38.
    RoundRectangle2D.Double rr2d_s = new RoundRectangle2D.Double(
        realx + shadow_offset, realy + shadow_offset,
        clip.width - shadow_offset, clip.height - shadow_offset, arcw, arch);

    Area area = new Area(rr2d_s);
    area.intersect(new Area(new Rectangle(clip)));
    return area;
  }

  /**
   * Draws the message at 11 points in orange, centred horizontally on the component, with its
   * baseline 5 px below the centre. A null or empty message draws nothing.
   */
  protected void paintText(Graphics g)
  {
    if (message == null || message.length() == 0)
    {
      return;
    }

    Graphics2D g2d = (Graphics2D) g.create();
    g2d.setRenderingHints(getRenderingHints());

    // select a font
    float size = 11f;
    // deriveFont keeps the current family and style and changes only the size.
    Font f = g2d.getFont().deriveFont(size);
    FontMetrics fm = g2d.getFontMetrics(f);

    Rectangle rect = new Rectangle(getSize());

    g2d.setColor(Color.orange);
    g2d.setFont(f);
    // draw the String
    g2d.drawString(message, (int) rect.getCenterX() - fm.stringWidth(message)
        / 2, (int) rect.getCenterY() + 5);
    g2d.dispose();
  }

  public void setBorderPainted(boolean borderPainted)
  {
    this.borderPainted = borderPainted;
  }

  public boolean isBorderPainted()
  {
    return borderPainted;
  }

  public Color getBorderColor()
  {
    return borderColor;
  }

  public void setBorderColor(Color borderColor)
  {
    this.borderColor = borderColor;
  }

  public float getBorderWidth()
  {
    return borderWidth;
  }

  public void setBorderWidth(float borderWidth)
  {
    this.borderWidth = borderWidth;
  }

  public boolean isShadowPainted()
  {
    return shadowPainted;
  }

  public void setShadowPainted(boolean shadowPainted)
  {
    this.shadowPainted = shadowPainted;
  }

  public float getShadowOffset()
  {
    return shadowOffset;
  }

  public void setShadowOffset(float shadowOffset)
  {
    this.shadowOffset = shadowOffset;
  }

  public Color getShadowColor()
  {
    return shadowColor;
  }

  public void setShadowColor(Color shadowColor)
  {
    this.shadowColor = shadowColor;
  }

  @Override
  protected void paintBorder(Graphics g)
  {
    // With the flag off, no outline is drawn even though borderWidth keeps its value.
    if (!isBorderPainted())
    {
      return;
    }

    Graphics2D g2d = (Graphics2D) g.create();
    g2d.setRenderingHints(getRenderingHints());

    Rectangle clip = new Rectangle(getSize());
    float shadow_offset = (isShadowPainted())
        ? Math.max(shadowOffset, 0f)
        : 0f;

    g2d.setColor(getBorderColor());
    g2d.setStroke(getStroke());
    // The outline uses the body's alpha, not full opacity.
    g2d.setComposite(AlphaComposite.getInstance(
        AlphaComposite.SrcOver.getRule(), alpha));

    int min = Math.min(clip.width, clip.height);

    double realx = clip.x;
    double realy = clip.y;
    double arcw = (this.arcw == -1d) ? min / 2 : this.arcw;
    double arch = (this.arch == -1d) ? min / 2 : this.arch;
    float stroke = getBorderWidth();

    // This is the same rectangle as the body before clipping, so a 100x40 component with border 2
    // and shadow 2 outlines 96x36 at the origin.
    RoundRectangle2D.Double rr2d = new RoundRectangle2D.Double(realx, realy,
        clip.width - stroke - shadow_offset,
        clip.height - stroke - shadow_offset, arcw, arch);

    g2d.draw(rr2d);

    g2d.dispose();
  }

  public Stroke getStroke()
  {
    // A new stroke is built on each call, so it follows the current border width.
    return new BasicStroke(getBorderWidth());
  }

  protected RenderingHints getRenderingHints()
  {
    // Body, shadow, outline and text all use these hints, so every edge is antialiased alike.
    RenderingHints rh = new RenderingHints(RenderingHints.KEY_ANTIALIASING,
        RenderingHints.VALUE_ANTIALIAS_ON);
    rh.add(new RenderingHints(RenderingHints.KEY_COLOR_RENDERING,
        RenderingHints.VALUE_COLOR_RENDER_QUALITY));
    rh.add(new RenderingHints(RenderingHints.KEY_RENDERING,
        RenderingHints.VALUE_RENDER_QUALITY));
    return rh;
  }

  public String getMessage()
  {
    return message;
  }

  public void setMessage(String message)
  {
    this.message = message;
  }

  public float getAlpha()
  {
    return alpha;
  }

  public void setAlpha(float alpha)
  {
    this.alpha = alpha;
  }

  public double getArcw()
  {
    return arcw;
  }

  public void setArcw(double arcw)
  {
    this.arcw = arcw;
  }

  public double getArch()
  {
    return arch;
  }

  public void setArch(double arch)
  {
    this.arch = arch;
  }

  @Override
  public Insets getInsets()
  {
    // An explicitly set Border takes precedence, and its insets are used unchanged.
    if (getBorder() != null)
    {
      return super.getInsets();
    }

    Insets insets = new Insets(0, 0, 0, 0);

    if (isBorderPainted())
    {
      // The cast truncates, so a width of 2.7 reserves 2 pixels per side.
      int i = (int) borderWidth;
      insets.bottom = i;
      insets.right = i;
      insets.left = i;
      insets.top = i;
    }

    if (isShadowPainted())
    {
      // The shadow adds only to the right and bottom, where it is drawn: border 2 and shadow 2
      // give top and left 2, right and bottom 4.
      insets.right = insets.bottom += (int) shadowOffset;
    }

    return insets;
  }

  @Override
  public Insets getInsets(Insets insets)
  {
    if (getBorder() != null)
    {
      return super.getInsets(insets);
    }

    // Without a Border the passed object is not filled in; a new Insets from getInsets is returned
    // instead.
    return getInsets();
  }
}
