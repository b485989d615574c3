package plugin.common.preference;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import plugin.common.exception.CellDesignerPluginException;
import plugin.util.ui.UIAdmin;

/**
 * Preference window: a tree of pages beside the selected page. Restore Defaults and Apply act on
 * the selected page. All pages share one PreferenceProperties, the UIAdmin property "preference",
 * and Apply stores it there for the readers of that property.
 */
public class PreferencesDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	private PreferenceProperties<Object> prop;
	private Preferences preferences = new Preferences(null, "Preference", null);
	private Preference selected = null;

	private JPanel jContentPane = null;
	private JScrollPane jScrollPaneTree = null;
	private JTree jTree = null;
	private DefaultMutableTreeNode rootNode = null;
	private JPanel jPanelPage = null;
	private CardLayout cardLayout = null;
	private JPanel jPanelButtom = null;
	private JButton jButtonRestoreDefaults = null;
	private JButton jButtonApply = null;
	private JButton jButtonCancel = null;

	/**
	 * The pages edit the stored preferences if there are any, otherwise a new empty set.
	 */
	@SuppressWarnings("unchecked")
	public PreferencesDialog(Dialog owner) {
		super(owner);
		prop = (PreferenceProperties<Object>) UIAdmin.getInstance().getProperties("preference");
		if (prop == null)
			prop = new PreferenceProperties<Object>();
		initialize();
	}

	private void initialize() {
		this.setTitle("Preference");
		this.setContentPane(getJContentPane());
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
	}

	/**
	 * Creates the page through its (PreferenceProperties) constructor and adds it to the tree under
	 * the page's name. The first page added is selected.
	 */
	public void addPreference(Class<? extends AbstractPreferencePanel> clazz) {
		AbstractPreferencePanel panel;
		try {
			panel = clazz.getConstructor(PreferenceProperties.class).newInstance(prop);
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage(), e);
		}
		Preference preference = preferences.createFile(panel.getName(), panel);
		getJPanelPage().add(panel, preference.getTitle());

		DefaultMutableTreeNode node = new PreferenceNode(preference);
		((DefaultTreeModel) getJTree().getModel()).insertNodeInto(node, rootNode, rootNode.getChildCount());
		getJTree().expandPath(new TreePath(rootNode.getPath()));
		if (selected == null)
			getJTree().setSelectionPath(new TreePath(node.getPath()));

		pack();
		setLocationRelativeTo(getOwner());
	}

	private JPanel getJContentPane() {
		if (jContentPane == null) {
			jContentPane = new JPanel();
			jContentPane.setLayout(new BorderLayout());
			jContentPane.add(getJScrollPaneTree(), BorderLayout.WEST);
			jContentPane.add(getJPanelPage(), BorderLayout.CENTER);
			jContentPane.add(getJPanelButtom(), BorderLayout.SOUTH);
		}
		return jContentPane;
	}

	private JScrollPane getJScrollPaneTree() {
		if (jScrollPaneTree == null) {
			jScrollPaneTree = new JScrollPane();
			jScrollPaneTree.setPreferredSize(new Dimension(180, 0));
			jScrollPaneTree.setViewportView(getJTree());
		}
		return jScrollPaneTree;
	}

	private JTree getJTree() {
		if (jTree == null) {
			rootNode = new DefaultMutableTreeNode(preferences.getTitle());
			jTree = new JTree(new DefaultTreeModel(rootNode));
			jTree.setRootVisible(false);
			jTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
			jTree.addTreeSelectionListener(new TreeSelectionListener() {
				public void valueChanged(TreeSelectionEvent e) {
					// A cleared selection keeps the current page on show.
					if (!(jTree.getLastSelectedPathComponent() instanceof PreferenceNode))
						return;
					// The page left behind is told first, so values it hands over (such as
					// "Color::#HighlightColor") are in prop when the next page reads them.
					if (selected != null)
						((AbstractPreferencePanel) selected.getComponent()).panelDeselected();
					selected = ((PreferenceNode) jTree.getLastSelectedPathComponent()).getPreference();
					((AbstractPreferencePanel) selected.getComponent()).panelSelected();
					cardLayout.show(jPanelPage, selected.getTitle());
				}
			});
		}
		return jTree;
	}

	private JPanel getJPanelPage() {
		if (jPanelPage == null) {
			cardLayout = new CardLayout();
			jPanelPage = new JPanel();
			jPanelPage.setLayout(cardLayout);
		}
		return jPanelPage;
	}

	private JPanel getJPanelButtom() {
		if (jPanelButtom == null) {
			jPanelButtom = new JPanel();
			jPanelButtom.setLayout(new FlowLayout(FlowLayout.RIGHT));
			jPanelButtom.add(getJButtonRestoreDefaults());
			jPanelButtom.add(getJButtonApply());
			jPanelButtom.add(getJButtonCancel());
		}
		return jPanelButtom;
	}

	private JButton getJButtonRestoreDefaults() {
		if (jButtonRestoreDefaults == null) {
			jButtonRestoreDefaults = new JButton();
			jButtonRestoreDefaults.setText("Restore Defaults");
			jButtonRestoreDefaults.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					try {
						selected.restoreDefaults();
					} catch (CellDesignerPluginException ex) {
						ex.printStackTrace();
					}
				}
			});
		}
		return jButtonRestoreDefaults;
	}

	/**
	 * Applies the selected page and stores prop as the "preference" property, which the highlight
	 * reads the next time it runs.
	 */
	private JButton getJButtonApply() {
		if (jButtonApply == null) {
			jButtonApply = new JButton();
			jButtonApply.setText("Apply");
			jButtonApply.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					try {
						selected.apply();
						UIAdmin.getInstance().setProperties("preference", prop);
					} catch (CellDesignerPluginException ex) {
						ex.printStackTrace();
					}
				}
			});
		}
		return jButtonApply;
	}

	private JButton getJButtonCancel() {
		if (jButtonCancel == null) {
			jButtonCancel = new JButton();
			jButtonCancel.setText("Cancel");
			final JDialog me = this;
			jButtonCancel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					me.dispose();
				}
			});
		}
		return jButtonCancel;
	}

	/**
	 * Tree node for one page, shown by its title.
	 */
	class PreferenceNode extends DefaultMutableTreeNode implements PreferenceTreeNode<Preference> {
		private static final long serialVersionUID = 1L;

		PreferenceNode(Preference preference) {
			super(preference, false);
		}

		public Preference getPreference() {
			return (Preference) getUserObject();
		}

		@Override
		public String toString() {
			return getPreference().getTitle();
		}
	}
}
