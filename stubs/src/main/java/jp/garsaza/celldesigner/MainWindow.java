// Stand-in of the host editor, written from the diff/merge plug-in's calls only.
package jp.garsaza.celldesigner;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.function.BiConsumer;

import javax.swing.AbstractAction;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import jp.garsaza.celldesigner.layer.swing.LayerTreePanel;
import jp.garsaza.celldesigner.plugin.CellDesignerPlugin;
import jp.garsaza.celldesigner.plugin.PluginMenu;
import jp.garsaza.celldesigner.plugin.PluginSBase;

/** The editor's main window: model frames on a desktop, an Edit menu and the plug-in menus. */
public class MainWindow extends JFrame {
    /** Plug-ins the host loads at start. */
    static final String[] PLUGINS = { "jp.garsaza.celldesigner.ext.plugins.diffmerge.DiffMergePlugin" };

    static boolean bIgnorAllCheckAndMessageNotice;
    private static MainWindow lastInstance;

    private final MyFileManager fileManager = new MyFileManager(this);
    private final LayerTreePanel layerTreePanel = new LayerTreePanel();
    private final Vector<SBModelFrame> models = new Vector<>();
    private final List<CellDesignerPlugin> plugins = new ArrayList<>();
    private final JDesktopPane desktop = new JDesktopPane();
    private final JMenu pluginMenu = new JMenu("Plugin");
    private final AbstractAction copyAction = new AbstractAction("Copy") {
        public void actionPerformed(ActionEvent e) {
            if (current != null) current.getEditor().copySelecteds();
        }
    };
    private SBModelFrame current;

    public static void main(String[] files) throws Exception {
        SwingUtilities.invokeAndWait(() -> start(files));
    }

    /** Starts the editor: settings, libSBML, the window, the plug-ins, then the named SBML files. */
    public static MainWindow start(String[] files) {
        Preference.cdVersion = "41";
        File pref = new File(System.getProperty("user.home"), ".host-editor-standin");
        pref.mkdirs();
        Preference.prefDirPath = pref.getPath();
        System.loadLibrary("sbmlj");
        MainWindow w = new MainWindow();
        w.setVisible(true);
        // Plug-ins come only from the fixed PLUGINS list, each made by class name through its
        // no-argument constructor, whereas CellDesigner finds plug-ins as jar files in its plugin
        // folder. A class that cannot be loaded is only printed, and start goes on without it.
        for (String p : PLUGINS) {
            try {
                w.plugins.add((CellDesignerPlugin) Class.forName(p).getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                e.printStackTrace();
            }
        }
        for (String f : files) w.openFile(new File(f));
        return w;
    }

    private MainWindow() {
        super("Host editor (stand-in)");
        lastInstance = this;
        JMenuBar bar = new JMenuBar();
        JMenu edit = new JMenu("Edit");
        edit.add(copyAction);
        bar.add(edit);
        bar.add(pluginMenu);
        setJMenuBar(bar);
        add(desktop, BorderLayout.CENTER);
        add(layerTreePanel, BorderLayout.WEST);
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        setSize(1100, 750);
    }

    public static MainWindow getLastInstance() { return lastInstance; }

    /** Adds a plug-in's menu under the Plugin menu. */
    public void addPluginMenu(PluginMenu menu) { pluginMenu.add(menu); }

    public Vector<SBModelFrame> getModels() { return models; }
    public int getModelCounts() { return models.size(); }
    public SBModelFrame getCurrentModel() { return current; }

    public void changeCPMenuEnability() { copyAction.setEnabled(current != null); }

    public void openFile(File f) {
        try {
            openModel(SBModel.read(Files.readString(f.toPath())), f.getName());
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, "Could not open " + f + "\n" + e.getMessage());
        }
    }

    /** Shows a model in a new frame at the end of the model list and selects it. */
    void openModel(SBModel m, String filename) {
        SBModelFrame f = new SBModelFrame(m, filename);
        models.add(f);
        f.setLocation(30 * (models.size() - 1), 30 * (models.size() - 1));
        f.addInternalFrameListener(new InternalFrameAdapter() {
            public void internalFrameActivated(InternalFrameEvent e) { setSelectedModelTab(f); }

            public void internalFrameClosed(InternalFrameEvent e) { closed(f); }
        });
        desktop.add(f);
        f.setVisible(true);
        setSelectedModelTab(f);
        tellPlugins(CellDesignerPlugin::modelOpened, m.getPluginModel());
    }

    private void closed(SBModelFrame f) {
        models.remove(f);
        f.getSBModel().closed();
        tellPlugins(CellDesignerPlugin::modelClosed, f.getSBModel().getPluginModel());
        if (current == f) setSelectedModelTab(models.isEmpty() ? null : models.lastElement());
    }

    /** Makes f the current model at once and tells the plug-ins. */
    public void setSelectedModelTab(SBModelFrame f) {
        if (current == f) return;
        current = f;
        changeCPMenuEnability();
        if (f == null) return;
        try {
            f.setSelected(true);
        } catch (java.beans.PropertyVetoException e) {
            // the frame stays unselected on screen; it is still the current model
        }
        f.toFront();
        tellPlugins(CellDesignerPlugin::modelSelectChanged, f.getSBModel().getPluginModel());
    }

    /** Calls a callback of every loaded plug-in. */
    public void tellPlugins(BiConsumer<CellDesignerPlugin, PluginSBase> callback, PluginSBase b) {
        for (CellDesignerPlugin p : plugins) callback.accept(p, b);
    }
}
