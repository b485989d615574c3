/*
 * Base for preference panels that fill their own fields from a PreferenceProperties store. Each
 * constructor stores prop and then calls the subclass's load(), so load() runs before the
 * subclass's field initializers and constructor body. Subclasses can use loadPreference, which
 * finds a field by name on the runtime class, makes it accessible for the write, sets the stored
 * value and restores the accessibility flag. Reflection failures become
 * CellDesignerPluginException, and initialize() rethrows that as RuntimeException.
 */
package plugin.common.preference;

import java.awt.LayoutManager;
import java.lang.reflect.Field;

import plugin.common.exception.CellDesignerPluginException;
import plugin.util.ui.component.basic.BasicPanelEx;

public abstract class AbstractPreferencePanel extends BasicPanelEx implements PreferenceActionInterface {

  private static final long serialVersionUID = 1L;
  protected PreferenceProperties<Object> prop;

  public AbstractPreferencePanel(PreferenceProperties<Object> prop) {
    this.prop = prop;
    initialize();
  }

  public AbstractPreferencePanel(PreferenceProperties<Object> prop, LayoutManager layout) {
    super(layout);
    this.prop = prop;
    initialize();
  }

  private void initialize() {
    try {
      load();
    } catch (CellDesignerPluginException e) {
      // The checked exception cannot leave the constructor, so a load failure aborts construction
      // unchecked, keeping the original message and cause.
      throw new RuntimeException(e.getMessage(), e);
    }
  }

  protected abstract void load() throws CellDesignerPluginException;

  /* (non-Javadoc)
   * @see plugin.common.preference.PreferenceActionInterface#panelSelected()
   */
  public abstract void panelSelected();

  /* (non-Javadoc)
   * @see plugin.common.preference.PreferenceActionInterface#panelDeselected()
   */
  public abstract void panelDeselected();

  // Sets the named field of this panel reflectively, only if the preference is stored
  protected void loadPreference(PreferenceProperties<Object> prop, String key1, String key2, String fieldName) throws CellDesignerPluginException {
    if(prop.contains(key1, key2)){
      try {
        // getDeclaredField searches only the concrete subclass, so the field must be declared
        // there rather than inherited; an unknown name ends in NoSuchFieldException.
        Field fld = getClass().getDeclaredField(fieldName);
        boolean isAccessible = fld.isAccessible();
        fld.setAccessible(true);
        // The stored value must fit the field's type or set throws IllegalArgumentException; an
        // int field accepts an Integer by unboxing.
        fld.set(this, prop.get(key1, key2));
        fld.setAccessible(isAccessible);
      } catch (SecurityException e) {
        throw new CellDesignerPluginException(e);
      } catch (IllegalArgumentException e) {
        throw new CellDesignerPluginException(e);
      } catch (NoSuchFieldException e) {
        throw new CellDesignerPluginException(e);
      } catch (IllegalAccessException e) {
        throw new CellDesignerPluginException(e);
      }
    }
  }

  // Sets the named field of this panel reflectively, falling back to the given default value
  protected void loadPreference(PreferenceProperties<Object> prop, String key1, String key2, String fieldName, Object defaultValue) throws CellDesignerPluginException {
    // Unlike the overload above, this writes the field on every call, using whatever prop.get
    // returns for the key pair and the default.
    try {
      Field fld = getClass().getDeclaredField(fieldName);
      boolean isAccessible = fld.isAccessible();
      fld.setAccessible(true);
      fld.set(this, prop.get(key1, key2, defaultValue));
      fld.setAccessible(isAccessible);
    } catch (SecurityException e) {
      throw new CellDesignerPluginException(e);
    } catch (IllegalArgumentException e) {
      throw new CellDesignerPluginException(e);
    } catch (NoSuchFieldException e) {
      throw new CellDesignerPluginException(e);
    } catch (IllegalAccessException e) {
      throw new CellDesignerPluginException(e);
    }
  }
}
