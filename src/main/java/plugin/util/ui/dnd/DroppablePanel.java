/*
 * A Swing panel that serves as both a drop target and a drag source for PluginTransferData. It
 * tracks one of four states and paints a translucent fill plus a centred label for the current
 * state. A drop stores the data through setTransferData, which fires a "DroppedData" property
 * change and empties the source panel when that source is another DroppablePanel. Dragging out of
 * a panel that holds data hands the same description and payload onward. Every state change goes
 * through the private repaint(STATUS), so paintComponent always reads the state that was just set.
 * Hovering over a filled panel shows its description as an HTML tooltip.
 */
package plugin.util.ui.dnd;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;
import java.awt.Paint;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;
import java.io.IOException;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import plugin.util.PluginEnv;
import plugin.util.ui.PluginDragSource;
import plugin.util.ui.PluginTransferData;
import plugin.util.ui.PluginTransferable;
import plugin.util.ui.component.basic.TransparencyPanel;

public class DroppablePanel extends TransparencyPanel implements DropTargetListener {

	private static final long serialVersionUID = 1L;

	/**
	 * Drives paintComponent's choice of fill colour and message. DROPOVER_* last only while a drag
	 * hovers, and DROPPED means data is held.
	 */
	private static enum STATUS {
		DEFAULT, DROPPED, DROPOVER_ACCEPT, DROPOVER_REJECT
	}

	/**
	 * The idle fill has alpha 50 so it stays faint; the other three fills use alpha 130.
	 */
	private Color defaultBgColor = new Color(   0, 204, 255, 50);
	private Color droppedBgColor = new Color(   0, 204, 255, 130);
	private Color dropOverBgColor = new Color (204, 255, 204, 130);
	private Color dropOverRejectionColor = new Color (255, 102, 102, 130);

	/**
	 * Painted by the next DEFAULT-state paint only, then nulled there. A failed drop sets it to
	 * "Error".
	 */
	private String onceMessage;
	private String defaultMessage;
	/**
	 * Copied from the held data's description in setTransferData. It feeds both the DROPPED label
	 * and the tooltip, and removeDropped does not clear it.
	 */
	private String droppedMessage;
	private String dropOverMessage;
	private String dropOverRejectionMessage;
	private STATUS status;
	/**
	 * Null means nothing is held. dragExit relies on this to choose between DEFAULT and DROPPED.
	 */
	private PluginTransferData data;

	public DroppablePanel() {
		super();
		init();
	}
	public DroppablePanel(boolean isDoubleBuffered) {
		super(isDoubleBuffered);
		init();
	}
	public DroppablePanel(LayoutManager layout, boolean isDoubleBuffered) {
		super(layout, isDoubleBuffered);
		init();
	}
	public DroppablePanel(LayoutManager layout) {
		super(layout);
		init();
	}

	/**
	 * Every constructor calls this after super, so each instance gets its mouse listener, drag
	 * source and drop target. droppedMessage and onceMessage start out null.
	 */
	private void init() {
		this.status = STATUS.DEFAULT;
		defaultMessage = "Drop here!";
		dropOverMessage = "Drop here!";
		dropOverRejectionMessage = "Can't drop here!";

		addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent e) {
				if (STATUS.DROPPED == status) {
					// The comparator ranks "Model Name" as 0 and every other key as
					// Integer.MAX_VALUE, so that key sorts first. Two unranked keys compare as 0,
					// and the TreeMap keeps just one of them.
					Map<String, String> toolTipTextMap = new TreeMap<String, String>(new Comparator<Object>() {

						final Map<String, Integer> conversionMap;
						{
							conversionMap = new HashMap<String, Integer>();
							conversionMap.put("Model Name", 0);
						}

						public int compare(Object o1, Object o2) {
							int rank1 = conversionMap.containsKey(o1) ? conversionMap.get(o1) : Integer.MAX_VALUE;
							int rank2 = conversionMap.containsKey(o2) ? conversionMap.get(o2) : Integer.MAX_VALUE;
							return rank1 - rank2;
						}
					});
					toolTipTextMap.put("Model Name", droppedMessage);
					// Passing the visible width makes the HTML body wrap to the panel's width, for
					// example 200px for a 200-pixel-wide panel.
					DroppablePanel.this.setToolTipText(
							createToolTipText(toolTipTextMap, DroppablePanel.this.getVisibleRect().width));
				}
			}
			public void mouseExited(MouseEvent e) {
				// The tooltip is set only on entry while DROPPED, so clearing it on exit stops a
				// stale description from showing later in another state.
				DroppablePanel.this.setToolTipText(null);
			}
		});

		// Registers this panel as a move-only drag source. The anonymous overrides decide what is
		// offered and what happens after the drag ends.
		new PluginDragSource(this, DnDConstants.ACTION_MOVE, DragSource.DefaultMoveDrop) {

			@Override
			protected PluginTransferData createTransferData(DragGestureEvent dge) {
				// With no held data there is nothing to hand over, so null is returned.
				if (STATUS.DROPPED != status) return null;
				// The copy is wrapped with the drag's source component. A DroppablePanel receiving
				// it can then see where the data came from and clear this panel in
				// setTransferData.
				return new PluginTransferData(getSourceComponent(), data.getDesc(), data.getData());
			}

			public void dragDropEnd(DragSourceDropEvent dsde) {
				// An unsuccessful drag-drop empties this panel through removeDropped.
				if (! dsde.getDropSuccess()) {
					removeDropped();
				}
			}

		};

		// This panel listens for its own drop events, accepting both copy and move actions.
		new DropTarget(this, DnDConstants.ACTION_COPY_OR_MOVE, this);
	}

	@Override
	public Point getToolTipLocation(MouseEvent event) {
		// Anchors the tooltip at the panel's bottom-left corner, just below the panel.
		return new Point(0, getHeight());
	}
	/**
	 * Paints on a copy of the Graphics so the hints and translations applied in drawString do not
	 * leak back to Swing; the copy is disposed at the end. Each branch fills the panel with its
	 * state colour, then draws the matching message if it is non-empty.
	 */
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2d = (Graphics2D) g.create();

		if (STATUS.DROPOVER_ACCEPT == status) {
			g2d.setColor(dropOverBgColor);
			g2d.fillRect(0, 0, getWidth(), getHeight());

			if (dropOverMessage != null && dropOverMessage.length() != 0) {
				Font font = new Font("Serif", Font.BOLD, 18);
				Color color = new Color(102, 0, 102);
				drawString(g2d, dropOverMessage, 10, 30, font, color);
			}

		} else if (STATUS.DROPOVER_REJECT == status) {
			g2d.setColor(dropOverRejectionColor);
			g2d.fillRect(0, 0, getWidth(), getHeight());

			if (dropOverRejectionMessage != null && dropOverRejectionMessage.length() != 0) {
				Font font = new Font("Serif", Font.BOLD, 18);
				Color color = new Color(102, 0, 102);
				drawString(g2d, dropOverRejectionMessage, 10, 30, font, color);
			}

		} else if (STATUS.DROPPED == status) {
			g2d.setColor(droppedBgColor);
			g2d.fillRect(0, 0, getWidth(), getHeight());

			if (droppedMessage != null && droppedMessage.length() != 0) {
				Font font = new Font("Serif", Font.BOLD, 18);
				Color color = new Color(102, 0, 102);
				drawString(g2d, droppedMessage, 10, 30, font, color);
			}

		} else {
			g2d.setColor(defaultBgColor);
			g2d.fillRect(0, 0, getWidth(), getHeight());

			// The one-off message takes priority over defaultMessage for a single paint. It is
			// nulled right away, so the following paint shows the default text again.
			if (onceMessage != null && onceMessage.length() != 0) {
				Font font = new Font("Serif", Font.BOLD, 18);
				Color color = new Color(102, 0, 102);
				drawString(g2d, onceMessage, 10, 30, font, color);
				onceMessage = null;
			} else 	if (defaultMessage != null && defaultMessage.length() != 0) {
				Color color = new Color(102, 0, 102);
				Font font = new Font("Serif", Font.BOLD, 18);
				drawString(g2d, defaultMessage, 10, 30, font, color);
			}
		}
		g2d.dispose();
	}
	/**
	 * Combines antialiasing with quality colour rendering and quality rendering into one hints
	 * object.
	 */
	protected RenderingHints getRenderingHints() {
		RenderingHints rh = new RenderingHints(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		rh.add(new RenderingHints(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY));
		rh.add(new RenderingHints(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY));
		return rh;
	}

	/**
	 * A 3x3 kernel with 0.3 in the centre and 0.1 for each of the eight neighbours. The weights
	 * sum to 1.1, so filtered pixels come out slightly brighter than the average.
	 */
	public float[] BLUR = { .1f, .1f, .1f, .1f, .3f, .1f, .1f, .1f, .1f };
	public ConvolveOp blurOp = new ConvolveOp(new Kernel(3, 3, BLUR));

	/**
	 * Sizes the font to the panel and the text length, builds a gradient badge image and then
	 * draws the text with a shadow, centred in the panel. The position arguments play no part,
	 * because the code computes the placement itself.
	 */
	private void drawString(Graphics g, String text, int tx, int ty, Font basicFont, Color textColor) {
		Graphics2D g2d = (Graphics2D) g;
		g2d.setRenderingHint(
				RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);

		Font font = basicFont == null ? g.getFont() : basicFont;
		Dimension size = getSize();
		int h = size.height;
		int w = size.width;
		int arc = 3;
		// Example: a 200x60 panel with "Drop here!" (10 chars) gives alpha = 20/3.0 ≈ 6.67. That
		// yields fontSize = 200/50·6.67 ≈ 26.7 and fontSize2 = 200/10·1.8 = 36. The smaller value
		// is 26.7, and it already lies within the clamp range of MIN 10 to MAX 30, so it stands.
		// The arc becomes min(10, 3) = 3.
		if (size.width > 0 && size.height > 0) {
			// scale the font to the panel size and text length, bounded by half the height
			int MAX_SIZE = size.height / 2;
			int MIN_SIZE = 10;
			float panelWidth = size.width;
			int textLen = (text == null ? 1 : text.length());
			// textLen * 2 is an integer product, then divided by a double. Longer text grows
			// alpha, while a wider panel shrinks it.
			double alpha = textLen * 2 / (1d + panelWidth * 0.01);

			float fontSize =  panelWidth / 50F * (float) alpha;
			float fontSize2 = panelWidth / (float) textLen * 1.8F;
			fontSize = Math.min(fontSize, fontSize2);
			fontSize = Math.min(fontSize, MAX_SIZE);
			fontSize = Math.max(fontSize, MIN_SIZE);
			font = basicFont.deriveFont(fontSize);
			arc = Math.min(size.width / 20, size.height / 20);
		}

		g.setFont(font);
        FontMetrics metrics = g.getFontMetrics();

        Rectangle2D stringBounds = metrics.getStringBounds(text, g);
        int preferredWidth = (int)stringBounds.getWidth() + metrics.getHeight();
        int preferredHeight = (int)stringBounds.getHeight() + metrics.getHeight();
        w = Math.min(preferredWidth, w);
        h = Math.min(preferredHeight, h);

        int x = (size.width - w) / 2;
        int y = (size.height - h) / 2;

		// h / 2 and h / 4 use integer division before widening to float. For h = 45 this gives h2
		// = 22 and h4 = 11. The path traces a wave through mid-height that separates the lower
		// band from the upper one.
		float h2 = h / 2;
		float h4 = h / 4;
		GeneralPath path = new GeneralPath();
		path.moveTo(0f, h);
		path.curveTo(0f, h - h4, h4, h2, h2, h2);
		path.lineTo(w-h2, h2);
		path.curveTo(w-h4, h2, w, h4, w, 0);
		path.lineTo(w, h);

		// The buffer is sized to the preferred badge, which can be larger than the clamped w and
		// h.
		BufferedImage buffer = new BufferedImage(preferredWidth, preferredHeight, BufferedImage.TYPE_INT_RGB);

		Graphics2D bufferGraphics = buffer.createGraphics();
		bufferGraphics.setRenderingHint(
				RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);

		//Now Render smooth elements
		RoundRectangle2D fillArea = new RoundRectangle2D.Double(0, 0, w, h, arc, arc);
		bufferGraphics.setClip(fillArea);

		Area area = new Area(fillArea);

		//Render top with first Gradient
		area.subtract(new Area(path));
		Color startColor = new Color(10, 0, 40);
		Color endColor = new Color(175, 165, 225);
		Paint paint = new GradientPaint(0, 0, startColor, 0, h, endColor);
		bufferGraphics.setPaint(paint);
		bufferGraphics.fill(area);

		//Render bottom with second Gradient
		startColor = new Color(5, 0, 50);
		endColor = new Color(105, 100, 155);
		paint = new GradientPaint(0, 0, startColor, 0, h, endColor);
		bufferGraphics.setPaint(paint);
		bufferGraphics.fill(path);

		//blur everything
		buffer = blurOp.filter(buffer, null);
		bufferGraphics = buffer.createGraphics();

		// Move/insets
		int insetX = (size.width - w) / 2;
		int insetY = (size.height - h) / 2;
		// Shifts the origin so the badge is centred in the panel. The matching translate at the
		// end undoes the shift.
		g2d.translate(insetX, insetY);

		Composite composite = g2d.getComposite();
		g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,0.9f));
		Shape clip = g2d.getClip();

		g2d.setClip(fillArea);
		g2d.setClip(clip);
		g2d.setComposite(composite);

		Color wrapColor = new Color(175, 165, 225);

		//Draw label
		g2d.setColor(wrapColor);
		// Centres the text horizontally within the badge and sets the baseline at mid-height,
		// corrected by half of (ascent − descent). Negative results, which occur when the text is
		// wider than the badge, are clamped to 1.
		x = (w - (int)stringBounds.getWidth()) / 2;
		y = h / 2 + (metrics.getAscent() - metrics.getDescent()) / 2;
		if (x < 0) x = 1;
		if (y < 0) y = 1;
		g2d.setColor(new Color(0, 0, 0, 70));
		// The shadow is offset by one seventh of the font size, so a 26-point font gets a 3-pixel
		// offset, in translucent black.
		g2d.drawString(text, x + font.getSize() / 7, y + font.getSize() / 7);
		g2d.setColor(textColor);
		g2d.drawString(text, x, y);
		g2d.translate(-insetX, -insetY);
	}

	/**
	 * Draws a blurred, gradient-filled rounded box and centres white text on it, with a shadow.
	 * The font steps in size by width: over 300 px gives 48pt with arc 20, over 150 px gives 24pt
	 * with arc 10, and anything else gives 12pt with arc 3.
	 */
	private void paintX(Graphics g, String text) {
		float[] BLUR = { .1f, .1f, .1f, .1f, .3f, .1f, .1f, .1f, .1f };
		ConvolveOp blurOp = new ConvolveOp(new Kernel(3, 3, BLUR));
		//cast to Graphics 2D
		Graphics2D g2d = (Graphics2D) g;
		g2d.setRenderingHint(
				RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		//determine width and height
		Font font;
        FontMetrics metrics;
        Rectangle2D stringBounds;
        Dimension size;
        int h, w, arc, preferredWidth, preferredHeight;

		if (text != null) {
			font = g.getFont();
	        size = getSize();
			h = size.height;
			w = size.width;

			if (size.width > 300) {
				font = font.deriveFont(Font.PLAIN, 48f);
				arc = 20;
			} else if (size.width > 150) {
				font = font.deriveFont(Font.PLAIN, 24f);
				arc = 10;
			} else {
				font = font.deriveFont(Font.PLAIN, 12f);
				arc = 3;
			}

			g.setFont(font);
	        metrics = g.getFontMetrics();

	        stringBounds = metrics.getStringBounds(text, g);
	        preferredWidth = (int)stringBounds.getWidth() + metrics.getHeight();
	        preferredHeight = (int)stringBounds.getHeight() + metrics.getHeight();

		} else {
			// With null text the box comes from the clip bounds and the preferred size, the arc is
			// 0 and no text is drawn.
			size = g.getClip().getBounds().getSize();
			w = size.width;
			h = size.height;
			metrics = null;
			stringBounds = null;
	        preferredWidth = getPreferredSize().width;
	        preferredHeight = getPreferredSize().height;
			arc = 0;
		}

        w = Math.min(preferredWidth, w);
        h = Math.min(preferredHeight, h);

        int x = (size.width - w) / 2;
        int y = (size.height - h) / 2;

		// create a polygon for the path
		float h2 = h / 2;
		float h4 = h / 4;
		GeneralPath path = new GeneralPath();
		path.moveTo(0f, h);
		path.curveTo(0f, h - h4, h4, h2, h2, h2);
		path.lineTo(w-h2, h2);
		path.curveTo(w-h4, h2, w, h4, w, 0);
		path.lineTo(w, h);

		BufferedImage buffer = new BufferedImage(preferredWidth, preferredHeight, BufferedImage.TYPE_INT_RGB);
		Graphics2D bufferGraphics = buffer.createGraphics();
		bufferGraphics.setRenderingHint(
				RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);

		//Now Render smooth elements
		RoundRectangle2D fillArea = new RoundRectangle2D.Double(0, 0, w, h, arc, arc);
		bufferGraphics.setClip(fillArea);

		Area area = new Area(fillArea);
		//Render top with first Gradient
		area.subtract(new Area(path));
		Color startColor = new Color(10, 0, 40);
		Color endColor = new Color(175, 165, 225);
		Paint paint = new GradientPaint(0, 0, startColor, 0, h, endColor);
		bufferGraphics.setPaint(paint);
		bufferGraphics.fill(area);

		//Render bottom with second Gradient
		startColor = new Color(5, 0, 50);
		endColor = new Color(105, 100, 155);
		paint = new GradientPaint(0, 0, startColor, 0, h, endColor);
		bufferGraphics.setPaint(paint);
		bufferGraphics.fill(path);

		//blur everything
		buffer = blurOp.filter(buffer, null);
		bufferGraphics = buffer.createGraphics();

		int insetX = (size.width - w) / 2;
		int insetY = (size.height - h) / 2;
		g2d.translate(insetX, insetY);
		//now draw the whole buffer clipped to the rounded area

		Composite composite = g2d.getComposite();

		g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,0.9f));

		Shape clip = g2d.getClip();

		g2d.setClip(fillArea);
		// The blurred buffer is drawn at 90% opacity, clipped to the rounded area. The previous
		// clip and composite are restored before the border is drawn.
		g2d.drawImage(buffer, 0, 0, null);

		g2d.setClip(clip);
		g2d.setComposite(composite);
		//draw border
		Color wrapColor = new Color(175, 165, 225);
		g2d.setColor(wrapColor);
		g2d.drawRoundRect(0, 0, w, h, arc, arc);

		//white text
		if (text != null) {
			x = (w - (int)stringBounds.getWidth()) / 2;
			y = h / 2 + (metrics.getAscent() - metrics.getDescent()) / 2;
			//draw the text
			g2d.setColor(new Color(0, 0, 0, 70));
			g2d.drawString(text, x + 2, y + 2);
			g2d.setColor(Color.WHITE);
			g2d.drawString(text, x, y);
		}
		g2d.translate(-insetX, -insetY);
	}

	/**
	 * The drag is accepted only when the PluginTransferable flavour is offered. The state then
	 * switches to the green accept or red reject fill for the duration of the hover.
	 */
	public void dragEnter(DropTargetDragEvent dtde) {
		if (isDropAccept(dtde)) {
			dtde.acceptDrag(dtde.getDropAction());
			repaint(STATUS.DROPOVER_ACCEPT);
		} else {
			dtde.rejectDrag();
			repaint(STATUS.DROPOVER_REJECT);
		}
	}
	/**
	 * Restores whichever state matches the held data once the hovering drag leaves.
	 */
	public void dragExit(DropTargetEvent dte) {
		if (null == data)
			repaint(STATUS.DEFAULT);
		else
			repaint(STATUS.DROPPED);
	}
	public void dragOver(DropTargetDragEvent dtde) {
	}
	/**
	 * Checks the flavour again at drop time before extracting the data. A failed extraction
	 * reports completion as false, shows "Error" once and returns to DEFAULT.
	 */
	public void drop(DropTargetDropEvent dtde) {
		Transferable tr = dtde.getTransferable();
		if (isDropAccept(dtde)) {
			try {
				setTransferData((PluginTransferData) tr.getTransferData(PluginTransferable.FLAVOR));
				dtde.dropComplete(true);
			} catch (UnsupportedFlavorException e) {
				e.printStackTrace();
				dtde.dropComplete(false);
				onceMessage = "Error";
				repaint(STATUS.DEFAULT);
			} catch (IOException e) {
				e.printStackTrace();
				dtde.dropComplete(false);
				onceMessage = "Error";
				repaint(STATUS.DEFAULT);
			}

		} else {
			dtde.rejectDrop();
		}
	}
	public void dropActionChanged(DropTargetDragEvent dtde) {
	}

	/**
	 * There are two overloads because DropTargetEvent has no flavour query; only the drag and drop
	 * subclasses have one. Subclasses can override either overload to narrow what is accepted.
	 */
	protected boolean isDropAccept(DropTargetDragEvent dtde) {
		return dtde.isDataFlavorSupported(PluginTransferable.FLAVOR);
	}
	protected boolean isDropAccept(DropTargetDropEvent dtde) {
		return dtde.isDataFlavorSupported(PluginTransferable.FLAVOR);
	}

	public Color getDefaultBgColor() {
		return defaultBgColor;
	}
	public void setDefaultBgColor(Color defaultBgColor) {
		this.defaultBgColor = defaultBgColor;
	}
	public Color getDroppedBgColor() {
		return droppedBgColor;
	}
	public void setDroppedBgColor(Color droppedBgColor) {
		this.droppedBgColor = droppedBgColor;
	}
	public Color getDropOverBgColor() {
		return dropOverBgColor;
	}
	public void setDropOverBgColor(Color dropOverBgColor) {
		this.dropOverBgColor = dropOverBgColor;
	}
	public Color getDropOverRejectionColor() {
		return dropOverRejectionColor;
	}
	public void setDropOverRejectionColor(Color dropOverRejectionColor) {
		this.dropOverRejectionColor = dropOverRejectionColor;
	}

	public String getDefaultMessage() {
		return defaultMessage;
	}
	public void setDefaultMessage(String defaultMessage) {
		this.defaultMessage = defaultMessage;
	}
	public String getDropOverMessage() {
		return dropOverMessage;
	}
	public void setDropOverMessage(String dropOverMessage) {
		this.dropOverMessage = dropOverMessage;
	}
	public String getDropOverRejectionMessage() {
		return dropOverRejectionMessage;
	}
	public void setDropOverRejectionMessage(String dropOverRejectionMessage) {
		this.dropOverRejectionMessage = dropOverRejectionMessage;
	}

	/**
	 * A null argument is treated as clearing the panel. Data and message are set before the
	 * property change fires, so listeners reading this panel see the new values. The source panel
	 * is cleared last, and only when it is a different DroppablePanel; a panel dropped onto itself
	 * keeps its data.
	 */
	public final synchronized void setTransferData(PluginTransferData data) {
		if (null == data) {
			removeDropped();
			return;
		}

		PluginTransferData oldData = this.data;
		this.data = data;
		this.droppedMessage = data.getDesc();
		firePropertyChange("DroppedData", oldData, this.data);
		repaint(STATUS.DROPPED);

		if (data.getSource() instanceof DroppablePanel) {
			DroppablePanel srcPnl = (DroppablePanel)data.getSource();
			if (this != srcPnl) {
				System.out.println("Remove dropped. DroppablePanel:" + srcPnl);
				srcPnl.removeDropped();
			}
		}
	}
	public final PluginTransferData getTransferData() {
		return this.data;
	}

	/**
	 * The status must be assigned before repaint() so the next paintComponent uses it.
	 */
	private void repaint(STATUS status) {
		this.status = status;
		repaint();
	}

	/**
	 * Repaints to DEFAULT before notifying listeners, and fires with a null new value.
	 * droppedMessage is left as it was.
	 */
	public void removeDropped() {
		PluginTransferData oldData = this.data;
		this.data = null;
		repaint(STATUS.DEFAULT);
		firePropertyChange("DroppedData", oldData, null);
	}

	/**
	 * Builds an HTML tooltip whose body is fixed to widthPx. Each entry becomes a grey bold key, a
	 * horizontal rule and its value. Between entries a line break plus a non-breaking space is
	 * added, but none after the last entry. The break is written as "<br>" when PluginEnv reports
	 * JRE 1.5 and as "<br />" otherwise.
	 */
	private String createToolTipText(Map<String, String> map, int widthPx) {
		StringBuffer buf = new StringBuffer();
		buf.append("<html><head></head><body width=").append(widthPx).append("px>");
		int index = 0;
		int size = map.size();
		boolean isJVersion_15 = PluginEnv.isJRE_15();
		for (String key : map.keySet()) {
			buf.append("<p><strong><font color=gray>").append(key).append("</font></strong><hr>").append(map.get(key));
			if (isJVersion_15) {
				if (size-1 > index) {
					buf.append("<br>").append("&nbsp;");
				}
			} else {
				if (size-1 > index) {
					buf.append("<br />").append("&nbsp;");
				}
			}
			buf.append("</p>");
			index++;
		}
		buf.append("</body></html>");
		return buf.toString();
	}
}
