/*
 * Hides and restores a window's menu and the extra layers of its root pane, switching between the
 * two on each execute call. For a JFrame the AWT menu bar is detached and kept so it can be put
 * back. For a JDialog the Swing menu bar is only made invisible. In both cases every layered-pane
 * component other than the content pane is hidden, and components that were already hidden stay
 * hidden on restore.
 */
package plugin.common.ui;

import java.awt.Component;
import java.awt.MenuBar;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JRootPane;

/**
 * 外观控制器
 * 
 */
class LookController {

    private Window window;

    /**
     * True while menus are shown. Execute picks collapse or expand from this flag and flips it
     * afterwards, so it must match the window's real state.
     */
    private boolean expanded = true;

    /**
     * AWT menu bar removed by the last collapse of a JFrame. It stays set after expand, and a null
     * value means nothing is put back.
     */
    private MenuBar oldMenu;

    /**
     * Layered-pane components found already hidden at the last collapse, kept so that expand does
     * not show them.
     */
    private List<Component> nonVisibleLayeredPaneCompList;

    /**
     * 
     * @param window
     * @param expanded
     */
    public LookController(Window window, boolean expanded) {
        super();
        this.window = window;
        this.expanded = expanded;
    }

    /**
     * 执行外观调整
     */
    public void execute() {
        if (expanded) {
            collapse();
        } else {
            expand();
        }
        expanded = !expanded;
    }

    /**
     * 折叠菜单面板
     */
    private void collapse() {
        if (window instanceof JFrame) {
            JFrame frame = (JFrame) window;
            MenuBar menu = frame.getMenuBar();
            frame.setMenuBar(null);

            setLayerVisible(frame.getRootPane(), false);

            this.oldMenu = menu;
        } else if (window instanceof JDialog) {
            JDialog dialog = (JDialog) window;
            JMenuBar menu = dialog.getJMenuBar();
            if (menu != null) {
                menu.setVisible(false);
            }
            setLayerVisible(dialog.getRootPane(), false);
        }
    }

    /**
     * 展开菜单面板
     */
    private void expand() {
        if (window instanceof JFrame) {
            JFrame frame = (JFrame) window;
            if (oldMenu != null) {
                frame.setMenuBar(oldMenu);
            }

            setLayerVisible(frame.getRootPane(), true);
        } else if (window instanceof JDialog) {
            JDialog dialog = (JDialog) window;
            JMenuBar menu = dialog.getJMenuBar();
            if (menu != null) {
                menu.setVisible(true);
            }

            setLayerVisible(dialog.getRootPane(), true);
        }
    }

    /**
     * @return the window
     */
    public Window getWindow() {
        return window;
    }

    /**
     * @param window
     *            the window to set
     */
    public void setWindow(Window window) {
        this.window = window;
    }

    /**
     * @return the expanded
     */
    public boolean isExpanded() {
        return expanded;
    }

    /**
     * @param expanded
     *            the expanded to set
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * 设置LAYERED PANE层可见，如果是折叠它的组件都折叠掉，否之展开
     * 
     * @param rootPane
     * @param visible
     */
    private void setLayerVisible(JRootPane rootPane, boolean visible) {
        if (nonVisibleLayeredPaneCompList == null) {
            nonVisibleLayeredPaneCompList = new ArrayList<Component>();
        }
        // 折叠时重新记录原本就不可见的组件，展开时据此跳过它们
        if (!visible) {
            nonVisibleLayeredPaneCompList.clear();
        }
        // For example, with a visible component A and a hidden B, collapse hides A and records B;
        // expand then shows A and leaves B hidden.
        for (Component comp : rootPane.getLayeredPane().getComponents()) {
            if (rootPane.getContentPane() != comp) {
                if (visible) {
                    if (!comp.isVisible() && !nonVisibleLayeredPaneCompList.contains(comp)) {
                        comp.setVisible(visible);
                    }
                } else {
                    if (comp.isVisible()) {
                        comp.setVisible(visible);
                    } else {
                        nonVisibleLayeredPaneCompList.add(comp);
                    }
                }
            }
        }
    }
}
