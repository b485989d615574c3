/*
 * Supplies fixed look-and-feel values for the merge UI, looked up by string key: colors, a font,
 * icon resource paths and a window size, plus rendering hints and the PreferenceReader it was
 * built with. Each lookup map is filled on its first use, and an unknown key returns null.
 */
package jp.garsaza.celldesigner.ext.plugins.diffmerge.merge;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.RenderingHints;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import jp.garsaza.celldesigner.ext.plugins.diffmerge.merge.pref.AppPreference;

import plugin.util.io.IOUtils;

/**
 * Defines application preference.
 */
public class MergeAppPref implements AppPreference {
  
  private PreferenceReader reader;
  private Map<String, Color> colorMap;
  private Map<String, Font> fontMap;
  private Map<String, String> iconMap;
  private Map<String, Dimension> sizeMap;
  
  public MergeAppPref(PreferenceReader reader) {
    super();
    this.reader = reader;
  }

  Color getColor(String key) {
    
    if (colorMap == null) {
      colorMap = new HashMap<String, Color>();
      colorMap.put("bgcolor", Color.white);
      // Slate gray (112, 128, 144) made darker gives about (78, 89, 100), and made brighter on the
      // next line about (160, 182, 205).
      colorMap.put("content.bgcolor", new Color(112, 128, 144).darker());
      colorMap.put("content.top.bgcolor", new Color(112, 128, 144).brighter());
      colorMap.put("content.cell.border", new Color(192,192,192));
      colorMap.put("content.cell.selection.bgcolor", new Color(255,153,102));
    }
    return colorMap.get(key);
  }
  
  Font getFont(String key) {
    
    if (fontMap == null) {
      fontMap = new HashMap<String, Font>();
      fontMap.put("content", new Font("SansSerif", Font.PLAIN, 12));
    }
    return fontMap.get(key);
  }

  public Icon getIcon(String name) {

    if (iconMap == null) {
      iconMap = new HashMap<String, String>();
      iconMap.put("top.left", "/resources/DiffMergeLogo3_64x64.png");
      iconMap.put("about", "/resources/DiffMergeLogo3_64x64.png");
    }
    String path = iconMap.get(name);
    // Unknown names return null instead of building an icon; both known names share one image
    // path.
    if (path == null) {
      return null;
    }
    return new ImageIcon(IOUtils.getResouce(getClass(), path));
  }

  public Dimension getPreferredSize(String name) {
    
    if (sizeMap == null) {
      sizeMap = new HashMap<String, Dimension>();
      // Only the about window has a preferred size; any other name returns null.
      sizeMap.put("about.window", new Dimension(390, 170));
    }
    return sizeMap.get(name);
  }

  public PreferenceReader getReader() {
    return reader;
  }
  
  /**
   * @param reader the reader to set
   */
  void setReader(PreferenceReader reader) {
    this.reader = reader;
  }

  RenderingHints getRenderingHints() {
    // A new hint set is built on each call, asking for antialiasing and for quality color and
    // general rendering.
    RenderingHints r = new RenderingHints(RenderingHints.KEY_ANTIALIASING,
      RenderingHints.VALUE_ANTIALIAS_ON);
    r.add(new RenderingHints(RenderingHints.KEY_COLOR_RENDERING,
        RenderingHints.VALUE_COLOR_RENDER_QUALITY));
    r.add(new RenderingHints(RenderingHints.KEY_RENDERING,
        RenderingHints.VALUE_RENDER_QUALITY));
    return r;
  }
}
