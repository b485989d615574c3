package plugin.util.ui.component.basic;

import java.awt.Color;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.plaf.basic.BasicMenuItemUI;

/**
 * @file BasicMenuItemEx.java<br>
 *        for Background of Popup Menu Item.
 *
 */
public class BasicMenuItemEx extends BasicMenuItem {
	private static final long serialVersionUID = 6168549175522888348L;

	/**
	 * constructor.
	 */
	public BasicMenuItemEx() {
		super();
		// Runs after super, so this UI replaces the one the JMenuItem constructor installed.
		initialize();// to override background
	}

	/**
	 * constructor.
	 */
	public BasicMenuItemEx(Action a) {
		super(a);
		initialize();// to override background
	}

	/**
	 * constructor.
	 */
	public BasicMenuItemEx(Icon icon) {
		super(icon);
		initialize();// to override background
	}

	/**
	 * constructor.
	 */
	public BasicMenuItemEx(String text, Icon icon) {
		super(text, icon);
		initialize();// to override background
	}

	/**
	 * constructor.
	 */
	public BasicMenuItemEx(String text, int mnemonic) {
		super(text, mnemonic);
		initialize();// to override background
	}

	/**
	 * constructor.
	 */
	public BasicMenuItemEx(String text) {
		super(text);
		initialize();// to override background
	}

	/**
	 * Null until initialize runs; the color setters check it and otherwise do nothing.
	 */
	private BasicMenuItemEx.UI ui;

	/**
	 * initialize().
	 */
	private void initialize() {
		// Opaque so the background is filled; the UI reference is kept for the color setters.
		this.setOpaque(true);// for background
		this.setUI(ui = new UI());
	}

	/**
	 * After initialize, a look-and-feel update installs a new custom UI, so the color setters keep
	 * reaching the UI in use.
	 */
	public void updateUI() {
		if (ui != null) {
			setUI(ui = new UI());
		} else {
			super.updateUI();
		}
	}

	/**
	 * setSelectionBackground
	 * 
	 * @param bg
	 */
	public void setSelectionBackground(Color bg) {
		if (ui != null) {
			ui.setSelectionBackground(bg);
		}
	}

	/**
	 * setSelectionForeground
	 * 
	 * @param bg
	 */
	public void setSelectionForeground(Color bg) {
		if (ui != null) {
			ui.setSelectionForeground(bg);
		}
	}

	/**
	 * setAcceleratorForeground
	 * 
	 * @param bg
	 */
	public void setAcceleratorForeground(Color bg) {
		if (ui != null) {
			ui.setAcceleratorForeground(bg);
		}
	}

	/**
	 * setAcceleratorSelectionForeground
	 * 
	 * @param bg
	 */
	public void setAcceleratorSelectionForeground(Color bg) {
		if (ui != null) {
			ui.setAcceleratorSelectionForeground(bg);
		}
	}

	/**
	 * setDisabledForeground
	 * 
	 * @param bg
	 */
	public void setDisabledForeground(Color bg) {
		if (ui != null) {
			ui.setDisabledForeground(bg);
		}
	}

	/*
	 * =========================================================================
	 * UI Class Special UI for changing Color-setting Method.
	 * =========================================================================
	 */
	class UI extends BasicMenuItemUI {
		/**
		 * setBackground.
		 * 
		 * @param bg
		 */
		void setBackground(Color bg) {
			// menuItem is set by installUI, so this throws if called before the UI is installed.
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
				BasicMenuItemEx.this.repaint();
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
				BasicMenuItemEx.this.repaint();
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
				BasicMenuItemEx.this.repaint();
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
				BasicMenuItemEx.this.repaint();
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
				BasicMenuItemEx.this.repaint();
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
