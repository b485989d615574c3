/*
 * Builds the menu bar of a DuplicationListDialog, with File, Edit, View, Search and Window menus,
 * each menu and item made once on first request and then cached in its field. Most items do no
 * work of their own: Export fires the owner's hidden export button, Copy, Select All and Search
 * hand a synthetic key press to the owner through dispatchEventForTable, and Highlight uses a
 * listener the owner creates. Preference opens a fresh preferences dialog on each use. Every item
 * is a MenuItem that takes the bar's background and selection colors.
 */
package jp.garsaza.celldesigner.ext.plugins.diffmerge.merge;

import java.awt.Color;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;

import jp.garsaza.celldesigner.ext.plugins.diffmerge.merge.preference.DuplicationAutoColorPanel;
import jp.garsaza.celldesigner.ext.plugins.diffmerge.merge.preference.DuplicationPanel;

import plugin.common.preference.GeneralPanel;
import plugin.common.preference.PreferencesDialog;
import plugin.util.ui.component.basic.BasicMenu;
import plugin.util.ui.component.basic.BasicMenuItemEx;

public class DuplicationListMenuBar extends JMenuBar {
	
	private static final long serialVersionUID = -4848372662346206911L;
	
	/**
	 * Dialog that all item actions are routed to; it must be set before initialize runs.
	 */
	private DuplicationListDialog owner = null;
	/**
	 * Colors read by each MenuItem when it is built; both are null when the one-argument
	 * constructor is used.
	 */
	private Color backgroundColor = null;
	private Color selectionBackgroundColor = null;
	
	private JMenu      jMenuFile       = null;
	private JMenuItem  jMenuItemExport = null;
	private JMenu      jMenuEdit       = null;
	private JMenuItem  jMenuItemCopy   = null;
	private JMenuItem  jMenuItemSelectAll     = null;
	private JMenu      jMenuView       = null;
    private JMenuItem  jMenuItemHighlight  = null;
	private JMenu      jMenuSearch       = null;
	private JMenuItem  jMenuItemSearch     = null;
	private JMenu      jMenuWindow       = null;
	private JMenuItem  jMenuItemPreference  = null;
	
	public DuplicationListMenuBar(DuplicationListDialog owner) {
		this(owner, null, null);
	}
	
	/**
	 * Fields are assigned before initialize, because the MenuItem constructor reads the two colors
	 * and the listeners read owner.
	 */
	public DuplicationListMenuBar(DuplicationListDialog owner, Color backgroundColor, Color selectionBackgroundColor) {
		this.owner = owner;
		this.backgroundColor = backgroundColor;
		this.selectionBackgroundColor = selectionBackgroundColor;
		initialize();
	}
	
	/**
	 * This method initializes this
	 * 
	 */
	private void initialize() {
		add(getJMenuFile());
		add(getJMenuEdit());
		add(getJMenuView());
		add(getJMenuSearch());
		add(getJMenuWindow());
	}
	
	private JMenu getJMenuFile() {
		if (jMenuFile == null) {
			jMenuFile = new BasicMenu();
			jMenuFile.setText("File");
			jMenuFile.setMnemonic(KeyEvent.VK_F);
			jMenuFile.add(getJMenuItemExport());
			jMenuFile.add(new JSeparator());
			jMenuFile.add(getJMenuItemSelectAll());
		}
		return jMenuFile;
	}
	
	private JMenuItem getJMenuItemExport() {
		if (jMenuItemExport == null) {
			jMenuItemExport = new MenuItem();
			jMenuItemExport.setMnemonic(KeyEvent.VK_E);
			jMenuItemExport.setText("Export");
			// The modifier comes from the default toolkit's menu shortcut mask, so the accelerator
			// follows the platform's usual shortcut key.
			jMenuItemExport.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
			jMenuItemExport.addActionListener(new ActionListener() {
				// Calls the first listener registered on the owner's hidden export button
				// directly, with a new ACTION_PERFORMED event stamped with the current time; the
				// button needs at least one listener or the array index fails.
				public void actionPerformed(ActionEvent e) {
					// 利用隐藏的按钮触发隐藏的导出事件
					owner.getJButtonHiddenExport().getActionListeners()[0].actionPerformed(new ActionEvent(owner.getJButtonHiddenExport(), ActionEvent.ACTION_PERFORMED, "", System.currentTimeMillis(), 0));
				}
			});
		}
		return jMenuItemExport;
	}
	
	private JMenu getJMenuEdit() {
		if (jMenuEdit == null) {
			jMenuEdit = new BasicMenu();
			jMenuEdit.setText("Edit");
			jMenuEdit.setMnemonic(KeyEvent.VK_E);
			jMenuEdit.add(getJMenuItemCopy());
			jMenuEdit.add(new JSeparator());
			jMenuEdit.add(getJMenuItemSelectAll());
		}
		return jMenuEdit;
	}
	
	private JMenuItem getJMenuItemCopy() {
		if (jMenuItemCopy == null) {
			jMenuItemCopy = new MenuItem();
			jMenuItemCopy.setMnemonic(KeyEvent.VK_C);
			jMenuItemCopy.setText("Copy");
			jMenuItemCopy.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
			jMenuItemCopy.addActionListener(new ActionListener() {
				// Time of the last event acted on; an event whose timestamp is not later is
				// skipped, so the same press delivered twice, say both at 1000 ms, dispatches only
				// once.
				long when;
				public void actionPerformed(ActionEvent e) {
					if (when < e.getWhen()) {
						when = e.getWhen();
						// Passes the event time, the shortcut mask, VK_C and 'c' so the owner can
						// replay the copy keystroke on its table.
						owner.dispatchEventForTable(e.getWhen(), Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(), KeyEvent.VK_C, 'c');
					}
				}
			});
		}
		return jMenuItemCopy;
	}
	
	private JMenuItem getJMenuItemSelectAll() {
		if (jMenuItemSelectAll == null) {
			jMenuItemSelectAll = new MenuItem();
			jMenuItemSelectAll.setMnemonic(KeyEvent.VK_S);
			jMenuItemSelectAll.setText("Select All");
			jMenuItemSelectAll.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
			jMenuItemSelectAll.addActionListener(new ActionListener() {
				// Same timestamp guard as the Copy item.
				long when;
				public void actionPerformed(ActionEvent e) {
					if (when < e.getWhen()) {
						when = e.getWhen();
						// Replays shortcut plus A on the owner's table.
						owner.dispatchEventForTable(e.getWhen(), Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(), KeyEvent.VK_A, 'a');
					}
				}
			});
		}
		return jMenuItemSelectAll;
	}

	private JMenu getJMenuView() {
		if (jMenuView == null) {
			jMenuView = new BasicMenu();
			jMenuView.setText("View");
			jMenuView.setMnemonic(KeyEvent.VK_V);
			jMenuView.add(getJMenuItemHighlight());
		}
		return jMenuView;
	}
	private JMenuItem getJMenuItemHighlight() {
		if (jMenuItemHighlight == null) {
			// Shortcut modifier plus Shift; H also serves as the mnemonic.
			final int KEY_CODE = KeyEvent.VK_H;
			final int KEY_MODIFIERS = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() | InputEvent.SHIFT_MASK;
			
			jMenuItemHighlight = new MenuItem();
			jMenuItemHighlight.setMnemonic(KEY_CODE);
			jMenuItemHighlight.setText("Highlight");
			jMenuItemHighlight.setAccelerator(KeyStroke.getKeyStroke(KEY_CODE, KEY_MODIFIERS));
			// The owner supplies the listener, so what highlighting does is decided in the dialog.
			jMenuItemHighlight.addActionListener(owner.createHightlightListener());
		}
		return jMenuItemHighlight;
	}
	
	private JMenu getJMenuSearch(){
	    if(jMenuSearch == null){
	        jMenuSearch = new BasicMenu();
	        jMenuSearch.setText("Search");
	        jMenuSearch.setMnemonic(KeyEvent.VK_S);
	        jMenuSearch.add(getJMenuItemSearch());
	    }
	    return jMenuSearch;
	}
	
	private JMenuItem getJMenuItemSearch(){
	       if (jMenuItemSearch == null) {
	            jMenuItemSearch = new MenuItem();
	            jMenuItemSearch.setMnemonic(KeyEvent.VK_S);
	            jMenuItemSearch.setText("Search");
	            jMenuItemSearch.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
	            jMenuItemSearch.addActionListener(new ActionListener() {
	                long when;
	                public void actionPerformed(ActionEvent e) {
	                    // Same timestamp guard; replays shortcut plus F on the table.
	                    if (when < e.getWhen()) {
	                        when = e.getWhen();
	                        owner.dispatchEventForTable(e.getWhen(), Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(), KeyEvent.VK_F, 'f');
	                    }
	                }
	            });
	        }
	        return jMenuItemSearch;
	}
	
	private JMenu getJMenuWindow() {
		if (jMenuWindow == null) {
			jMenuWindow = new BasicMenu();
			jMenuWindow.setText("Window");
			jMenuWindow.setMnemonic(KeyEvent.VK_W);
			jMenuWindow.add(getJMenuItemPreference());
		}
		return jMenuWindow;
	}
	
	private JMenuItem getJMenuItemPreference() {
		if (jMenuItemPreference == null) {
			jMenuItemPreference = new MenuItem();
			jMenuItemPreference.setMnemonic(KeyEvent.VK_P);
			jMenuItemPreference.setText("Preference");
			jMenuItemPreference.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() | InputEvent.SHIFT_DOWN_MASK));
			jMenuItemPreference.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// A new dialog is built on every click, owned by the list dialog, holding the
					// general, duplication and auto-color panels in that order and kept on top.
					PreferencesDialog pd = new PreferencesDialog(owner);
					pd.addPreference(GeneralPanel.class);
					pd.addPreference(DuplicationPanel.class);
				    pd.addPreference(DuplicationAutoColorPanel.class);/*  分类配色插件 */
					pd.setAlwaysOnTop(true);
					pd.setVisible(true);
				}
			});
		}
		return jMenuItemPreference;
	}
	
	/**
	 * Menu item styled from the enclosing bar's colors: black text on backgroundColor normally and
	 * white text on selectionBackgroundColor when selected, accelerator text included; its border
	 * is not painted.
	 */
	class MenuItem extends BasicMenuItemEx {
		
		private static final long serialVersionUID = 7561297284749380532L;
		
		MenuItem() {
			setColor(this);
			setBorderPainted(false);
		}
		
		private void setColor(final BasicMenuItemEx item) {
			item.setBackground(backgroundColor);
			item.setSelectionBackground(selectionBackgroundColor);
			item.setForeground(Color.black);
			item.setSelectionForeground(Color.white);
			
			item.setAcceleratorForeground(Color.black);
			item.setAcceleratorSelectionForeground(Color.white);
		}
	}
}
