// Stand-in of the host editor, written from the diff/merge plug-in's calls only.
package jp.garsaza.celldesigner.plugin.util;

import jp.garsaza.celldesigner.plugin.PluginCompartment;

public class PluginCompartmentSymbolType {
    /** True for a compartment that is drawn with a box shape. */
    public static boolean isValidCompartmentType(PluginCompartment c) {
        return "SQUARE".equals(c.getCompartmentType());
    }
}
