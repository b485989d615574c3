// Stand-in of the host editor, written from the diff/merge plug-in's calls only.
package jp.garsaza.celldesigner;

public class Preference {
    public static String cdVersion;
    public static String prefDirPath;
    public static boolean antialias = true;
    public static boolean showSpeciesRemovedCaution = true;
}
