package jp.garsaza.celldesigner.ext.plugins.diffmerge;

import jp.garsaza.celldesigner.ext.plugins.diffmerge.merge.MergeAction;
import jp.garsaza.celldesigner.ext.plugins.diffmerge.merge.MergeAppPref;
import jp.garsaza.celldesigner.ext.plugins.diffmerge.merge.PreferenceReader;
import jp.garsaza.celldesigner.plugin.CellDesignerPlugin;
import jp.garsaza.celldesigner.plugin.PluginMenu;
import jp.garsaza.celldesigner.plugin.PluginMenuItem;
import jp.garsaza.celldesigner.plugin.PluginSBase;

import plugin.common.cd.CDPluginManager;
import plugin.util.event.PluginEvent;
import plugin.util.event.PluginEventListenerList;
import plugin.util.event.PluginEventType;
import plugin.util.event.PluginListener;

/**
 * DiffMergePlugin is the main class of the CellDesigner plugin.
 */
public class DiffMergePlugin extends CellDesignerPlugin {

  /**
   * The cast assumes the default app preference is a MergeAppPref. Field initializers run before
   * the constructor body, so pref is set before addPluginMenu reads the menu title.
   */
  private final MergeAppPref pref = (MergeAppPref) PreferenceReader
    .getInstance().getDefaultAppPrefInstance();

  /**
   * Must be created before addPluginMenu runs, because that method registers the action through
   * addListener.
   */
  private PluginEventListenerList listenerList = new PluginEventListenerList();
  private CDPluginManager pluginManager = new CDPluginManager(this);

  public DiffMergePlugin() {
    super();
    addPluginMenu();
  }

  /**
   * Invoked just after a new SBase is added.
   * 
   * @param sbase
   *          of added SBase
   */
  public void SBaseAdded(final PluginSBase sbase) {
    // Each host callback wraps the SBase in a PluginEvent with this plugin as the source and
    // passes it to every registered listener.
    listenerList.firePluginEvent(new PluginEvent<>(this,
      PluginEventType.SBASE_ADDED, sbase));
  }

  /**
   * Invoked just after a SBase changed.
   * 
   * @param sbase
   *          of changed SBase
   */
  public void SBaseChanged(final PluginSBase sbase) {
    listenerList.firePluginEvent(new PluginEvent<>(this,
      PluginEventType.SBASE_CHANGED, sbase));
  }

  /**
   * Invoked just after a SBase deleted.
   * 
   * @param sbase
   *          of deleted SBase
   */
  public void SBaseDeleted(final PluginSBase sbase) {
    listenerList.firePluginEvent(new PluginEvent<>(this,
      PluginEventType.SBASE_DELETED, sbase));
  }

  /**
   * Shows MergeAction on the plugin menu.
   */
  public void addPluginMenu() {

    // create a MergeAction with this plugin class
    MergeAction action = new MergeAction(this);
    // set this plugin title as a PluginMenu title

    PluginMenu menu = new PluginMenu(pref.getReader().get("app.name"));

    // set action to MenuItem with Label "Show".
    PluginMenuItem pluginMenuItem = new PluginMenuItem("Show", action);
    // add MenuItem to my PluginMenu
    menu.add(pluginMenuItem);

    // register my PluginMenu to CellDesignerPlugin
    addCellDesignerPluginMenu(menu);
    // The action is registered as a listener so it can refresh its dialog when models are opened,
    // closed or changed.
    addListener(action);
  }

  public void modelClosed(final PluginSBase sbase) {
    listenerList.firePluginEvent(new PluginEvent<>(this,
      PluginEventType.MODEL_CLOSED, sbase));
  }

  public void modelOpened(final PluginSBase sbase) {
    listenerList.firePluginEvent(new PluginEvent<>(this,
      PluginEventType.MODEL_OPENED, sbase));
  }

  /**
   * Invoked when model changed.
   * 
   * @param sbase
   *          of newly selected model derived SBase.
   */
  public void modelSelectChanged(final PluginSBase sbase) {
    listenerList.firePluginEvent(new PluginEvent<>(this,
      PluginEventType.MODEL_SELECTED_CHANGED, sbase));
  }

  /**
   * Listeners get every event type fired by this plugin, and each one filters by type itself.
   */
  public void addListener(PluginListener<PluginEventType> l) {
    listenerList.addListener(l);
  }

  public void removeListener(PluginListener<PluginEventType> l) {
    listenerList.removeListener(l);
  }

  /**
   * Returns CDPluginManager.
   * 
   * @return PluginManager
   */
  public CDPluginManager getPluginManager() {
    return pluginManager;
  }
}
