/*
 * Draws a rounded, gradient-filled button in paintComponent: it renders the background and a
 * translucent highlight into an offscreen image, blurs that image onto the screen, then draws
 * centred text on top. Hover and focus switch the background between buttonColor and
 * buttonOverColor through one shared Listener, and paintComponent reads that background on each
 * repaint. The installed UI clears look-and-feel defaults, and its update draws nothing, so all
 * drawing comes from paintComponent. Text is kept in this class's own field through the overridden
 * getText and setText.
 */
package plugin.util.ui.button;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;

import javax.accessibility.AccessibleContext;
import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicButtonUI;

import plugin.util.ui.component.basic.BasicButton;

public class FancyButton extends BasicButton {
	private static final long serialVersionUID = -1163395291752603862L;

	/* Control */
	private final float[] BLUR = { 0.1f, 0.1f, 0.1f,

			0.1f, 0.3f, 0.1f,

			0.1f, 0.1f, 0.1f };

	private final Color buttonColorDefault = new Color(204, 204, 255)
			.brighter().brighter().brighter();

	/**
	 * Each brighter() divides the channels by 0.7 and truncates, so 51 becomes 72, then 102, then
	 * 145, which gives (145, 145, 255).
	 */
	private final Color buttonColorOver = new Color(51, 51, 255).brighter()
			.brighter().brighter();

	/** Foreground(Text) Color */
	private final Color buttonForeground = new Color(0.0f, 0.0f, 0.0f, 0.6f);

	/**
	 * Gap between the component edge and the shapes. At 0 the background fills the whole
	 * component, and the highlight sits hinset pixels inside it.
	 */
	private float inset = 0.0f;

	/** Shiny Inset */
	private float hinset = 1.0f;

	private Color buttonColor = buttonColorDefault;

	private Color buttonOverColor = buttonColorOver;

	private String text = "";

	/** Alpha for Shiny-Shape. Default is 0.8 */
	private float shinnyAlpha = 0.8f;

	private float borderLine = 0.0f;

	/* Constructors */
	public FancyButton() {
		super();
		initialize();
	}

	public FancyButton(String text) {
		super();
		initialize();
		// Assigned straight to the field after initialize, so no property change event is fired
		// for the starting text.
		this.text = text;
	}

	private void initialize() {
		setContentAreaFilled(false);

		/* UI */
		BasicButtonUI ui = new BasicButtonUI() {
			protected void installDefaults(AbstractButton b) {
				super.installDefaults(b);

				// Clears look-and-feel defaults so only the custom painting shows. The background
				// starts as buttonColor, and the foreground is the translucent black that
				// paintText uses.
				b.setBackground(buttonColor);
				b.setBorder(null);
				b.setBorderPainted(false);
				b.setForeground(buttonForeground);
				b.setOpaque(true);
				b.setContentAreaFilled(false);
				b.setFocusPainted(false);
			}

			// Left empty so the UI neither fills the background nor paints anything itself.
			@Override
			public void update(Graphics g, JComponent c) {
			}
		};
		setUI(ui);

		// One object receives both focus and mouse events, so focus and hover use the same colour
		// switching.
		Listener listener = new Listener();
		addFocusListener(listener);
		addMouseListener(listener);
	}

	/* Getters & Setters */
	public String getText() {
		return text;
	}

	public void setText(String s) {
		Object oldValue = text;
		text = s;
		firePropertyChange("text", oldValue, s);

		if (accessibleContext != null) {
			accessibleContext
					.firePropertyChange(AccessibleContext.ACCESSIBLE_VISIBLE_DATA_PROPERTY,
							oldValue, s);
		}

		// Relayout and repaint are skipped only when both values are non-null and equal.
		if ((s == null) || (oldValue == null) || !s.equals(oldValue)) {
			revalidate();
			repaint();
		}
	}

	public Color getButtonColor() {
		return buttonColor;
	}

	public void setButtonColor(Color buttonColor) {
		this.buttonColor = buttonColor;
		// Also sets the live background, so the new colour shows at once and is the colour that
		// mouse exit and focus loss restore.
		setBackground(buttonColor);
	}

	public Color getButtonOverColor() {
		return buttonOverColor;
	}

	public void setButtonOverColor(Color buttonOverColor) {
		this.buttonOverColor = buttonOverColor;
	}

	public float getShinnyAlpha() {
		return shinnyAlpha;
	}

	public void setShinnyAlpha(float shinnyAlpha) {
		this.shinnyAlpha = shinnyAlpha;
	}

	/* Painting */
	protected void paintComponent(Graphics g) {
		Color bgColor = getBackground();

		RenderingHints rh = getRenderingHints();

		// Works on a copy so the rendering hints and font changes do not reach the caller's
		// Graphics. The copy is disposed at the end.
		Graphics2D g2d = (Graphics2D) g.create();
		g2d.setRenderingHints(rh);

		// The shape is sized from the component size, not from the clip bounds, so a partial
		// repaint draws the same button.
		Rectangle clip = new Rectangle(getSize());
		RoundRectangle2D bgShape = getBackgroundShape(clip);

		int w = clip.width;
		int h = clip.height;

		int bw = bgShape.getBounds().width;
		int bh = bgShape.getBounds().height;

		// The background and highlight are drawn offscreen first so the blur can be applied to
		// them together before they reach the screen.
		BufferedImage bf = new BufferedImage(bw, bh,
				BufferedImage.TYPE_INT_ARGB);

		Graphics2D bf2d = bf.createGraphics();
		bf2d.setRenderingHints(rh);

		Color gradientSColor = bgColor.darker().darker().darker();
		Color gradientEColor = bgColor.brighter().brighter().brighter();

		Color top = gradientEColor;
		Color bottom = gradientSColor;

		// The gradient runs from three-times brightened at y = inset to three-times darkened at
		// the bottom (y = bh), which makes the button look lit from above.
		Paint paint = new GradientPaint(0.0f, inset, top, 0.0f, bh, bottom,
				false);

		bf2d.setPaint(paint);
		bf2d.fill(bgShape);

		Composite oldComposite = bf2d.getComposite();

		RectangularShape shinnyShape = getShinnyShape(bgShape);
		int bhlw = shinnyShape.getBounds().width;
		int bhlh = shinnyShape.getBounds().height;

		gradientSColor = Color.white;
		gradientEColor = bgColor.brighter();

		top = gradientSColor;
		bottom = gradientEColor;
		paint = new GradientPaint(0.0f, inset + hinset, top, 0.0f, inset
				+ hinset + bhlh / 2, bottom, false);

		// SRC_ATOP draws the highlight only where the background already has pixels, blended at
		// shinnyAlpha.
		bf2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_ATOP,
				shinnyAlpha));

		bf2d.setPaint(paint);
		// The clip keeps the highlight to the top half. For a 100x30 button the highlight shape is
		// 98x28, so the clip is at (1,1), 98 wide, 14 high, with arcs of 9 (28/3 truncated).
		bf2d.setClip(new RoundRectangle2D.Float(inset + hinset, inset + hinset,
				bhlw, bhlh / 2, bhlh / 3, bhlh / 3));
		bf2d.fill(shinnyShape);

		/* Blur */
		ConvolveOp blurOp = new ConvolveOp(new Kernel(3, 3, BLUR),
				ConvolveOp.EDGE_NO_OP, rh);
		// The 3x3 kernel weights the centre pixel 0.3 and each of its eight neighbours 0.1.
		// EDGE_NO_OP copies the one-pixel border unchanged.
		BufferedImage blurred = blurOp.filter(bf, null);

		g2d.drawImage(blurred, 0, 0, null);
		bf2d.setComposite(oldComposite);
		bf2d.dispose();

		// Text is drawn after the blur, directly on the component graphics, so it stays sharp.
		paintText(g2d, bgShape, w, h, bh);

		g2d.dispose();
	}

	/**
	 * The arc equals the height, so the ends are half circles. For a 100x30 rectangle with inset 0
	 * the shape is at (0,0), 100x30, with arc 30.
	 */
	protected RoundRectangle2D getBackgroundShape(Rectangle rect) {
		int rectw = rect.width;
		int recth = rect.height;

		float x = inset;
		float y = inset;
		float bgh = recth - inset * 2;

		// If the insets would leave no height, the full height is used instead of an empty or
		// negative shape.
		if (bgh <= 0) {
			bgh = recth;
		}

		float arch = bgh;
		float bgw = rectw - inset * 2;

		if (bgw <= 0) {
			bgw = rectw;
		}

		return new RoundRectangle2D.Float(x, y, bgw, bgh, arch, arch);
	}

	private RoundRectangle2D getLineShape(RoundRectangle2D bgShape) {
		if (borderLine <= 0) {
			return bgShape;
		}

		double halfLineWidth = borderLine / 2.0f;
		return new RoundRectangle2D.Double(bgShape.getX(), bgShape.getY(),
				bgShape.getWidth() - halfLineWidth, bgShape.getHeight()
						- halfLineWidth, bgShape.getArcWidth(), bgShape
						.getArcHeight());
	}

	/**
	 * The same rounded form is shrunk by hinset on each side. For a 100x30 background with hinset
	 * 1 it becomes 98x28 at (1,1), with arc 28.
	 */
	protected RoundRectangle2D getShinnyShape(RectangularShape bgShape) {
		int bw = bgShape.getBounds().width;
		int bh = bgShape.getBounds().height;

		double bhlw = bw - hinset * 2;

		if (bhlw <= 0) {
			bhlw = bw;
		}

		double bhlh = bh - hinset * 2;

		if (bhlh <= 0) {
			bhlh = bh;
		}

		double harc = bhlh;
		return new RoundRectangle2D.Double(inset + hinset, inset + hinset,
				bhlw, bhlh, harc, harc);
	}

	/**
	 * Hit-testing follows the rounded outline, so clicks in the cut-off corners miss the button.
	 */
	public boolean contains(int x, int y) {
		return getLineShape(getBackgroundShape(getVisibleRect())).contains(x, y);
	}

	/* Text */
	protected void paintText(Graphics2D g2d, RoundRectangle2D bgShape, int w,
			int h, int bh) {
		if (text == null || text.length() == 0) {
			return;
		}

		g2d.setColor(getForeground());

		// The font size follows the shape height, so a 30-pixel button gets 18-point text.
		Font font = g2d.getFont().deriveFont((float) (bh * 0.6));
		g2d.setFont(font);

		FontMetrics fmetrics = g2d.getFontMetrics();
		Rectangle2D r2d = fmetrics.getStringBounds(text, g2d);

		double x = bgShape.getBounds().getX()
				+ (((w / 2) - r2d.getWidth() / 2));

		// Places the baseline so the text bounds are centred vertically. With h = 30, text height
		// 21 and descent 4, y = 15 + 10.5 - 4 = 21.5 above the shape top.
		double y = bgShape.getBounds().getY()
				+ (((h / 2) + r2d.getHeight() / 2) - fmetrics.getDescent());

		g2d.drawString(text, Double.valueOf(x).floatValue(), Double
				.valueOf(y).floatValue());
	}

	/* Utilities */
	protected RenderingHints getRenderingHints() {
		RenderingHints rh = new RenderingHints(
				RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);

		rh.add(new RenderingHints(RenderingHints.KEY_COLOR_RENDERING,
				RenderingHints.VALUE_COLOR_RENDER_QUALITY));

		rh.add(new RenderingHints(RenderingHints.KEY_RENDERING,
				RenderingHints.VALUE_RENDER_QUALITY));

		return rh;
	}

	/* Listeners */
	class Listener extends MouseAdapter implements FocusListener {

		public void mouseClicked(MouseEvent e) {
			JComponent comp = (JComponent) e.getSource();
			// A click restores the default colour even though the pointer is still over the
			// button.
			paintDefault(comp);
		}

		public void mouseEntered(MouseEvent e) {
			JComponent comp = (JComponent) e.getSource();
			// A disabled button keeps its default colour on hover and on focus.
			if (comp.isEnabled()) {
				paintOver(comp);
			}
		}

		public void mouseExited(MouseEvent e) {
			JComponent comp = (JComponent) e.getSource();
			paintDefault(comp);
		}

		@Override
		public void focusGained(FocusEvent e) {
			JComponent comp = (JComponent) e.getSource();
			if (comp.isEnabled()) {
				paintOver(comp);
			}
		}

		@Override
		public void focusLost(FocusEvent e) {
			JComponent comp = (JComponent) e.getSource();
			paintDefault(comp);
		}

		private void paintDefault(JComponent src) {
			src.setBackground(buttonColor);
			src.repaint();
		}

		private void paintOver(JComponent src) {
			src.setBackground(buttonOverColor);
			src.repaint();
		}
	}
}
