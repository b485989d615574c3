package plugin.util.ui.component.basic;

import java.awt.Color;

import javax.swing.Action;
import javax.swing.plaf.basic.BasicMenuUI;

/**
 * @file BasicMenuEx.java<br>
 *        for Background of Popup Menu.
 *
 */
public class BasicMenuEx extends BasicMenu {
	private static final long serialVersionUID = 3856213006925595730L;

	/**
	 * constructor.
	 */
	public BasicMenuEx() {
		super();
		// Runs after super, so this UI replaces the one the JMenu constructor installed.
		initialize();// to override background
	}

	/**
	 * constructor.
	 * 
	 * @param s
	 */
	public BasicMenuEx(String s) {
		super(s);
		initialize();// to override background
	}

	/**
	 * constructor.
	 * 
	 * @param a
	 */
	public BasicMenuEx(Action a) {
		super(a);
		initialize();// to override background
	}

	/**
	 * constructor.
	 * 
	 * @param s
	 * @param b
	 */
	public BasicMenuEx(String s, boolean b) {
		super(s, b);
		initialize();// to override background
	}

	/**
	 * Null until initialize runs; the color setters check it and otherwise do nothing.
	 */
	private BasicMenuEx.UI ui;

	/**
	 * initialize().
	 */
	private void initialize() {
		// Opaque so the background is filled; the UI reference is kept for the color setters.
		this.setOpaque(true);// for background
		this.setUI(ui = new UI());
	}

	/**
	 * setSelectionBackground.
	 * 
	 * @param bg
	 */
	public void setSelectionBackground(Color bg) {
		if (ui != null) {
			ui.setSelectionBackground(bg);
		}
	}

	/**
	 * setSelectionForeground.
	 * 
	 * @param bg
	 */
	public void setSelectionForeground(Color bg) {
		if (ui != null) {
			ui.setSelectionForeground(bg);
		}
	}

	/**
	 * setAcceleratorForeground.
	 * 
	 * @param bg
	 */
	public void setAcceleratorForeground(Color bg) {
		if (ui != null) {
			ui.setAcceleratorForeground(bg);
		}
	}

	/**
	 * setAcceleratorSelectionForeground.
	 * 
	 * @param bg
	 */
	public void setAcceleratorSelectionForeground(Color bg) {
		if (ui != null) {
			ui.setAcceleratorSelectionForeground(bg);
		}
	}

	/**
	 * setDisabledForeground.
	 * 
	 * @param bg
	 */
	public void setDisabledForeground(Color bg) {
		if (ui != null) {
			ui.setDisabledForeground(bg);
		}
	}

	/* *************************************************************************
	 * UI Class
	 * 
	 * Special UI for Color-setting Method.
	 * 
	 ***************************************************************************/
	class UI extends BasicMenuUI {

		/**
		 * setBackground.
		 * 
		 * @param bg
		 * 
		 */
		void setBackground(Color bg) {
			menuItem.setBackground(bg);
		}

		/**
		 * setSelectionBackground.
		 * 
		 * @param bg
		 */
		void setSelectionBackground(Color bg) {
			// Writes the protected BasicMenuItemUI field that installDefaults fills from the look
			// and feel, so a later reinstall of this UI resets it.
			Color oldBg = selectionBackground;
			selectionBackground = bg;
			// Repaints only on a real change: null to null does nothing, while null to a color and
			// a color to null both repaint, since Color.equals(null) is false.
			if ((oldBg != null) ? (!oldBg.equals(bg)) : ((bg != null) && (!bg.equals(oldBg)))) {
				BasicMenuEx.this.repaint();
			}
		}

		/**
		 * setSelectionForeground.
		 * 
		 * @param bg
		 */
		void setSelectionForeground(Color bg) {
			Color oldBg = selectionForeground;
			selectionForeground = bg;
			// Same change test as setSelectionBackground.
			if ((oldBg != null) ? (!oldBg.equals(bg)) : ((bg != null) && (!bg.equals(oldBg)))) {
				BasicMenuEx.this.repaint();
			}
		}

		/**
		 * setAcceleratorForeground.
		 * 
		 * @param bg
		 */
		void setAcceleratorForeground(Color bg) {
			Color oldBg = acceleratorForeground;
			acceleratorForeground = bg;
			if ((oldBg != null) ? (!oldBg.equals(bg)) : ((bg != null) && (!bg.equals(oldBg)))) {
				BasicMenuEx.this.repaint();
			}
		}

		/**
		 * setAcceleratorSelectionForeground.
		 * 
		 * @param bg
		 */
		void setAcceleratorSelectionForeground(Color bg) {
			Color oldBg = acceleratorSelectionForeground;
			acceleratorSelectionForeground = bg;
			if ((oldBg != null) ? (!oldBg.equals(bg)) : ((bg != null) && (!bg.equals(oldBg)))) {
				BasicMenuEx.this.repaint();
			}
		}

		/**
		 * setDisabledForeground.
		 * 
		 * @param bg
		 */
		void setDisabledForeground(Color bg) {
			Color oldBg = disabledForeground;
			disabledForeground = bg;
			if ((oldBg != null) ? (!oldBg.equals(bg)) : ((bg != null) && (!bg.equals(oldBg)))) {
				BasicMenuEx.this.repaint();
			}
		}

		/**
		 * createReverseColor.
		 * 
		 * @param c
		 * @return reverse color
		 */
		Color createReverseColor(Color c) {
			// Each channel is mirrored around 255, so (10, 200, 255) becomes (245, 55, 0); alpha
			// is dropped and the result is opaque. A null c throws.
			int cr = 255 - c.getRed();
			int cg = 255 - c.getGreen();
			int cb = 255 - c.getBlue();
			return new Color(cr, cg, cb);
		}
	}
}
