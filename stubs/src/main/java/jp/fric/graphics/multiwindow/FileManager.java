// Stand-in of the host editor, written from the diff/merge plug-in's calls only.
package jp.fric.graphics.multiwindow;

/** Keeps the filer that writes the frames' contents. */
public class FileManager {
    protected ContentsFiler filer;
    public FileManager(ContentsFiler filer) { this.filer = filer; }
}
