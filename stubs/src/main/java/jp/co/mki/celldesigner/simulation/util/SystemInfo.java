// Stand-in of the host editor, written from the diff/merge plug-in's calls only.
package jp.co.mki.celldesigner.simulation.util;

public class SystemInfo {
    public static String getFileSepalator() { return System.getProperty("file.separator"); }
    public static String getLineSepalator() { return System.getProperty("line.separator"); }
}
