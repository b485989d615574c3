/*
 * Static helpers let a CellDesigner plug-in drive the host editor. They open SBML text as a model
 * window, write a model to a plug-in temporary file, and clone a model by writing and reopening
 * it. They run menu actions by name and find, select, recolor and move species aliases and
 * reactions. They also remove model elements while notifying the plug-in, and map plug-in wrapper
 * objects back to the editor's own Species, SpeciesAlias and Reaction objects. Several entry
 * points read private host fields through reflection or change a static host flag, restoring
 * changed state in finally blocks. Version-dependent work goes through the lazily created
 * CDUtilitiesHelper_V41 or through PluginEnv.isCDVersion_41OrLater branches.
 */
package plugin.common.cd;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import jp.fric.graphics.draw.GContainableAtom;
import jp.fric.graphics.draw.GElement;
import jp.fric.graphics.draw.GLink;
import jp.fric.graphics.draw.GStructure;
import jp.fric.graphics.draw.GStructureEditor;
import jp.fric.graphics.multiwindow.ContentsFiler;
import jp.fric.graphics.multiwindow.FileManager;
import jp.fric.graphics.multiwindow.MultiWindowFrame;
import jp.garsaza.celldesigner.ComplexSpeciesAlias;
import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.MonoSpeciesProperty;
import jp.garsaza.celldesigner.MonoSpeciesShape;
import jp.garsaza.celldesigner.MyFileManager;
import jp.garsaza.celldesigner.ReactionLink;
import jp.garsaza.celldesigner.SBMLFiler;
import jp.garsaza.celldesigner.SBModel;
import jp.garsaza.celldesigner.SBModelFrame;
import jp.garsaza.celldesigner.SpeciesAlias;
import jp.garsaza.celldesigner.SpeciesProperty;
import jp.garsaza.celldesigner.SpeciesShape;
import jp.garsaza.celldesigner.SpeciesShapePainting;
import jp.garsaza.celldesigner.layer.LayerManager;
import jp.garsaza.celldesigner.layer.swing.LayerTreePanel;
import jp.garsaza.celldesigner.layer.symbol.species.LayerMonoSpeciesShape;
import jp.garsaza.celldesigner.layer.symbol.species.LayerSpeciesAlias;
import jp.garsaza.celldesigner.plugin.CellDesignerPlugin;
import jp.garsaza.celldesigner.plugin.PluginCompartment;
import jp.garsaza.celldesigner.plugin.PluginEvent;
import jp.garsaza.celldesigner.plugin.PluginFunctionDefinition;
import jp.garsaza.celldesigner.plugin.PluginListOf;
import jp.garsaza.celldesigner.plugin.PluginModel;
import jp.garsaza.celldesigner.plugin.PluginModifierSpeciesReference;
import jp.garsaza.celldesigner.plugin.PluginParameter;
import jp.garsaza.celldesigner.plugin.PluginReaction;
import jp.garsaza.celldesigner.plugin.PluginRule;
import jp.garsaza.celldesigner.plugin.PluginSBase;
import jp.garsaza.celldesigner.plugin.PluginSBaseConverter;
import jp.garsaza.celldesigner.plugin.PluginSpecies;
import jp.garsaza.celldesigner.plugin.PluginSpeciesAlias;
import jp.garsaza.celldesigner.plugin.PluginSpeciesReference;
import jp.garsaza.celldesigner.sbmlExtension.SpeciesAnnotation;
import jp.garsaza.sbml.util.LibSBMLUtil;

import org.sbml.libsbml.Reaction;
import org.sbml.libsbml.Species;

import plugin.common.exception.CellDesignerPluginException;
import plugin.common.identifier.SpeciesCompareType;
import plugin.util.PluginEnv;
import plugin.util.exception.PluginUtilException;
import plugin.util.reflection.ReflectionUtils;

/**
 * This class includes some utilities for model and species aliases.
 */
public class CDUtilities {
    /**
     * Prefix put at the front of the console and exception messages built by createPluginTempFile,
     * openModel and writeModel, followed by the method signature that produced the message.
     */
    private static final String CLASS_NAME = "CDModelUtilities";

    /**
     * Match modes understood by isMatch; each constant carries a readable label that toString
     * returns. Every call to findSpecies in this class passes EQUAL, so the other modes are
     * reached only if a caller adds such a call.
     */
    public static enum SEARCH_CONDITION {
        EQUAL("equal"), INCLUDE("include"), BEGIN_WITH("begin with"), END_WITH("end with");

        private final String name;

        private SEARCH_CONDITION(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * Candidate folders for plug-in temporary files, tried in this order by createPluginTempFile.
     * The second folder is used only when the first is neither an existing directory nor
     * creatable, or when creating the file inside it throws.
     */
    private static final String[] folderPaths = { PluginInfo.USER_ABSOLUTE_PLUGIN_TEMP_PATH,
            PluginInfo.TEMP_ABSOLUTE_PLUGIN_TEMP_PATH };

    /**
     * Shared helper for the operations whose host API differs by version; it is created on first
     * use and should be reached only through getV41 so exactly one instance exists.
     */
    private static CDUtilitiesHelper_V41 v41;

    /**
     * Synchronized so that two threads asking at the same time cannot both see null and build two
     * helpers; every later call returns the same instance.
     */
    private synchronized static CDUtilitiesHelper_V41 getV41() {
        if (v41 == null) {
            v41 = new CDUtilitiesHelper_V41();
        }
        return v41;
    }

    /**
     * Picks a file name for the frame, a stable name per model or a timestamped clone name, then
     * walks folderPaths and returns the first file it manages to create. The boolean result of
     * createNewFile is not checked, so an already existing file of that name is returned as well.
     * writeModel treats only a null result as failure.
     */
    private static File createPluginTempFile(SBModelFrame frame, boolean cloneFileName) throws CellDesignerPluginException {
        FileNameCreatorInterface fileNameCreator = cloneFileName ? new CloneFileNameCreator() : new DefaultFileNameCreator();
        String fileName = fileNameCreator.create(frame);
        File folder = null;
        File file = null;
        for (String folderPath : folderPaths) {
            folder = new File(folderPath);
            // isDirectory is asked first so mkdirs runs only for a missing folder. mkdirs returns
            // false when a plain file already occupies that path, and that folder is then skipped.
            if (folder.isDirectory() || folder.mkdirs()) {
                file = new File(folder, fileName);
                try {
                    file.createNewFile();
                    return file;
                } catch (IOException e) {
                    System.out.println(new StringBuilder(CLASS_NAME).append(
                            "#createPluginTempFile(SBModelFrame) Could not create a plug-in temporary file. File[").append(file).append(
                            "]").toString());
                }
            }
        }
        // Reached when no folder succeeded. The value is null if no folder existed or could be
        // created; otherwise it is the File whose creation threw in the last usable folder.
        return file;
    }

    /**
     * Strategy picked by createPluginTempFile from its cloneFileName flag. DefaultFileNameCreator
     * gives the same name every time for one model, and CloneFileNameCreator adds the current time
     * so each call differs.
     */
    static interface FileNameCreatorInterface {
        /**
         * Creates and returns a plug-in temporary file name.<br>
         * 
         * @param frame
         *            Target frame
         * @return file name
         * @throws CellDesignerPluginException
         */
        public String create(SBModelFrame frame) throws CellDesignerPluginException;
    }

    /**
     * Creates a plug-in temporary file name from the model file name, with the
     * extension replaced by ".xml".
     */
    static class DefaultFileNameCreator implements FileNameCreatorInterface {

        /**
         * Example: a frame file name "model.v2.xml" loses only the text after its last dot and
         * becomes "model.v2.xml" again. "network" has no dot and gives "network.xml". A null or
         * empty name gives "untitled.xml". Repeated calls for one model therefore always reuse the
         * same file name.
         */
        public String create(SBModelFrame frame) throws CellDesignerPluginException {
            String modelName = frame.getFilename();
            if (modelName == null || modelName.length() == 0) {
                modelName = "untitled";
            } else {
                // Only the last dot counts, so inner dots stay in the base name. A name whose only
                // dot is its first character, such as ".sbml", is cut to an empty base and yields
                // ".xml".
                int dotIndex = modelName.lastIndexOf('.');
                if (dotIndex != -1) {
                    modelName = modelName.substring(0, dotIndex);
                }
            }

            // create file name
            return new StringBuilder(modelName).append(".xml").toString();
        }

    }

    static class CloneFileNameCreator implements FileNameCreatorInterface {

        /**
         * Uses the same base-name rule as the default creator, then adds "_Clone" and the current
         * time in milliseconds. Example: "model.xml" at time value 1000 gives
         * "model_Clone1000.xml". Two clones of one model differ unless both are made within the
         * same millisecond.
         */
        public String create(SBModelFrame frame) throws CellDesignerPluginException {
            String modelName = frame.getFilename();
            if (modelName == null || modelName.length() == 0) {
                modelName = "untitled";
            } else {
                int dotIndex = modelName.lastIndexOf('.');
                if (dotIndex != -1) {
                    modelName = modelName.substring(0, dotIndex);
                }
            }

            // create file name
            return new StringBuilder(modelName).append("_").append("Clone").append(System.currentTimeMillis()).append(".xml").toString();
        }

    }

    /**
     * Deletes entries lying directly under a set of folders, optionally limited by a FileFilter.
     * It never descends into subfolders, so the contents of a subfolder are only affected through
     * File.delete on the subfolder itself.
     */
    static class TempFileCleaner {

        private File[] folders;
        private FileFilter fileFilter;

        /**
         * Converts each path string to a File. The filter stays null, which makes clean accept
         * every entry.
         */
        public TempFileCleaner(String[] folders) {
            this.folders = new File[folders.length];
            for (int i = 0; i < folders.length; i++) {
                this.folders[i] = new File(folders[i]);
            }
        }

        /**
         * Same path conversion as the plain constructor, but with a filter that clean asks about
         * each entry.
         */
        public TempFileCleaner(String[] folders, FileFilter fileFilter) {
            this.folders = new File[folders.length];
            for (int i = 0; i < folders.length; i++) {
                this.folders[i] = new File(folders[i]);
            }
            this.fileFilter = fileFilter;
        }

        /**
         * Stores the caller's array itself rather than a copy, so later writes to that array
         * change which folders clean visits.
         */
        public TempFileCleaner(File[] folders) {
            this.folders = folders;
        }

        /**
         * Keeps the caller's array as given, together with the filter that clean applies to each
         * entry.
         */
        public TempFileCleaner(File[] folders, FileFilter fileFilter) {
            this.folders = folders;
            this.fileFilter = fileFilter;
        }

        /**
         * Deletes the files directly under the temporary folders that are
         * accepted by the file filter (all files if no filter is set).<br>
         * Folders that do not exist are skipped.
         * 
         * @param deleteFolder
         *            True: sub folders are deleted too, False: sub folders are kept
         * @return number of deleted entries, or -1 on failure
         */
        public int clean(boolean deleteFolder) {
            // Runs folder by folder, and within a folder in the order listFiles returns the
            // entries. The count is incremented for every entry handed to delete, whether or not
            // delete reported success.
            int count = 0;
            try {
                for (File folder : folders) {
                    // listFiles returns null for a path that is missing or is not a directory, so
                    // such a folder is simply skipped rather than failing the pass.
                    File[] children = folder.listFiles();
                    if (children != null) {
                        for (File f : children) {
                            // With deleteFolder false, subfolders are passed over before the
                            // filter is consulted. With deleteFolder true they go through the
                            // filter like files, and File.delete removes a directory only when it
                            // is empty.
                            if (f.isDirectory() && !deleteFolder) {
                                continue;
                            }

                            if (fileFilter == null || fileFilter.accept(f)) {
                                f.delete();
                                count++;
                            }
                        }
                    }
                }
                return count;
            } catch (Throwable e) {
                System.out.println("Could not clean temp files.");
                e.printStackTrace();
                return -1;
            }
        }

        public File[] getFolders() {
            return folders;
        }

        public void setFolders(File[] folders) {
            this.folders = folders;
        }

        public FileFilter getFileFileter() {
            return fileFilter;
        }

        public void setFileFileter(FileFilter fileFilter) {
            this.fileFilter = fileFilter;
        }
    }

    /*
     * ---------------------------------------------------------------------------------------------------------------------
     * Root System
     * ---------------------------------------------------------------------------------------------------------------------
     */

    /**
     * Opens SBML file specified by parameter "file".<br>
     * 
     * @param file
     *            Target open file
     * @throws CellDesignerPluginException
     */
    public static void openModel(File file) throws CellDesignerPluginException {
        // Uses the file's bare name, without its folder path, as the id handed to the host.
        // Messages stay enabled.
        openModel(file, file.getName());
    }

    /**
     * Opens SBML file specified by parameter "file".<br>
     * 
     * @param file
     *            Target open file
     * @param id
     *            ID name(File name)
     * @throws CellDesignerPluginException
     */
    public static void openModel(File file, String id) throws CellDesignerPluginException {
        // Same as the three-argument form with messages left on.
        openModel(file, id, false);
    }

    /**
     * Opens SBML file specified by parameter "file".<br>
     * 
     * @param file
     *            Target open file
     * @param id
     *            ID name(File name)
     * @param messageOff
     *            If this parameter is True, model will be opened without message
     *            display by suppressing all check and suppressing message display
     *            when parsing model.
     * @throws CellDesignerPluginException
     */
    public static void openModel(File file, String id, boolean messageOff) throws CellDesignerPluginException {
        // Reads the whole file into memory and hands the text to openModel(StringBuffer, String,
        // boolean). readLine drops line terminators, so each line is ended again with a single
        // "\n"; "\r\n" endings therefore come back as plain "\n".
        BufferedReader reader = null;
        StringBuffer buf;
        try {
            reader = new BufferedReader(new FileReader(file));
            buf = new StringBuffer();
            String line;
            while ((line = reader.readLine()) != null) {
                buf.append(line).append("\n");
            }
        } catch (FileNotFoundException e) {
            // Both read failures become a CellDesignerPluginException that names the file. buf is
            // then never passed on, because the throw leaves the method before the final call.
            throw new CellDesignerPluginException(new StringBuilder(CLASS_NAME).append(
                    "#openModel(File, String, boolean) FileNotFoundException occurred. File[").append(file).append("]").toString(), e);
        } catch (IOException e) {
            throw new CellDesignerPluginException(new StringBuilder(CLASS_NAME).append(
                    "#openModel(File, String, boolean) IOException occurred. File[").append(file).append("]").toString(), e);
        } finally {
            // The reader is closed on every path. A close failure is only logged, so it cannot
            // hide either the text already read or an exception already on its way out.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    System.out.println(new StringBuilder(CLASS_NAME).append(
                            "#openModel(File, String, boolean) Could not close reader.").toString());
                    e.printStackTrace();
                }
            }
        }

        // Reached only after a complete read, which is why buf is certain to be assigned here.
        openModel(buf, id, messageOff);
    }

    /**
     * Opens SBML specified by parameter "buf".<br>
     * 
     * @param buf
     *            SBML string
     * @param id
     *            ID name(File name)
     * @throws CellDesignerPluginException
     */
    public static void openModel(StringBuffer buf, String id) throws CellDesignerPluginException {
        openModel(buf, id, false);
    }

    /**
     * Opens SBML specified by parameter "buf".<br>
     * 
     * @param buf
     *            SBML string
     * @param id
     *            ID name(File name)
     * @param messageOff
     *            If this parameter is True, model will be opened without message
     *            display by suppressing all check and suppressing message display
     *            when parsing model.
     * @throws CellDesignerPluginException
     */
    public static void openModel(StringBuffer buf, String id, boolean messageOff) throws CellDesignerPluginException {
        // fld stays null unless the host flag was actually changed, and the finally block relies
        // on that to decide whether a restore is needed.
        Field fld = null;
        boolean bIgnorAllCheckAndMessageNotice = false;
        // On host 4.1 or later with messageOff, the static MainWindow flag
        // bIgnorAllCheckAndMessageNotice is switched on through reflection for the length of the
        // open. On older hosts messageOff has no effect at all.
        if (PluginEnv.isCDVersion_41OrLater() && messageOff) {
            try {
                fld = ReflectionUtils.getAccessibleField(MainWindow.class, "bIgnorAllCheckAndMessageNotice");
                // The previous value is captured before it is overwritten. The finally block then
                // restores the caller's setting instead of forcing false.
                bIgnorAllCheckAndMessageNotice = ((Boolean) ReflectionUtils.getInstance(fld, null)).booleanValue();
                ReflectionUtils.setInstance(fld, null, true);
            } catch (PluginUtilException e) {
                throw new CellDesignerPluginException(e);
            }
        }

        try {
            // The open runs through the host file manager fetched by reflection. The
            // menu-enablement refresh on MainWindow.getLastInstance() follows it and is skipped if
            // the open throws.
            MyFileManager fileManager = getFileManager();
            fileManager.getOpenCommand(buf, id);

            MainWindow.getLastInstance().changeCPMenuEnability();
        } finally {
            // Repeats the version and messageOff test and also requires fld, so the restore runs
            // only when the flag was really changed. A restore failure is logged rather than
            // thrown, so it cannot replace an exception from the open.
            if (PluginEnv.isCDVersion_41OrLater() && messageOff && fld != null) {
                try {
                    ReflectionUtils.setInstance(fld, null, bIgnorAllCheckAndMessageNotice);
                    fld.setAccessible(false);
                } catch (PluginUtilException e) {
                    System.out.println(new StringBuilder(CLASS_NAME).append(
                            "#openModel(StringBuffer, String, boolean) Could not set original '"
                                    + "bIgnorAllCheckAndMessageNotice" + "' settings.").toString());
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Writes the frame's model to a plug-in temporary file named after the model, keeps the file
     * on disk and returns it.
     */
    public static File writeModel(SBModelFrame frame) throws CellDesignerPluginException {
        return writeModel(frame, true, false);
    }

    /**
     * Writes current model SBML in a plug-in temporary file.
     * 
     * @param frame
     *            Target frame
     * @return Created file
     * @throws CellDesignerPluginException
     */
    private static File writeModel(SBModelFrame frame, boolean createEntityFile, boolean cloneFileName)
            throws CellDesignerPluginException {
        // createPluginTempFile returns null only when no candidate folder could be found or
        // created, and that case becomes an exception here. With cloneFileName true, the name
        // carries a timestamp and therefore differs from the model's own file name.
        File file = createPluginTempFile(frame, cloneFileName);
        if (file == null) {
            throw new CellDesignerPluginException(new StringBuilder(CLASS_NAME).append(
                    "#writeModel(SBModelFrame, boolean) Could not create a save file.").toString());
        }
        return writeModel(frame, file, createEntityFile, cloneFileName);
    }

    /**
     * Writes current model SBML in target file.
     * 
     * @param frame
     *            Target frame
     * @param file
     *            Target file
     * @return Created file
     * @throws CellDesignerPluginException
     */
    private static File writeModel(SBModelFrame frame, File file, boolean createEntityFile, boolean cloneFileName)
            throws CellDesignerPluginException {
        try {

            // On host 4.1 or later, the host file manager's saveXmlFile does the writing. On
            // earlier hosts the local saveXmlFile drives the SBML filer directly. Both paths pass
            // false for validation. Any Throwable, Errors included, is wrapped.
            MyFileManager fileManager = getFileManager();
            if (PluginEnv.isCDVersion_41OrLater()) {
                fileManager.saveXmlFile(frame, file, false);
            } else {
                saveXmlFile(frame, file, false);
            }

        } catch (Throwable e) {
            throw new CellDesignerPluginException(e);
        }

        // With createEntityFile false, the file is deleted right after writing, and the returned
        // File names a path that no longer exists. The public overload and cloneModel both pass
        // true.
        if (!createEntityFile) {
            file.delete();
        }
        return file;
    }

    private static void saveXmlFile(MultiWindowFrame multiwindowframe, File file, boolean validation)
            throws CellDesignerPluginException {
        // Reads the file manager's private filer field and uses it as an SBMLFiler. Validation is
        // set to the requested value only for this write. The filer's previous setting is put back
        // in finally, so it outlasts neither success nor failure.
        ContentsFiler filer = getContentsFiler(getFileManager());
        // A null frame, file or filer gives an exception that carries no message.
        if (multiwindowframe == null || file == null || filer == null) {
            throw new CellDesignerPluginException();
        }
        SBMLFiler sbmlFiler = (SBMLFiler) filer;
        boolean validationFlag = sbmlFiler.isValidationEnabled();
        try {
            sbmlFiler.setValidationEnabled(validation);
            sbmlFiler.write(file, multiwindowframe);
        } catch (Throwable e) {
            throw new CellDesignerPluginException(e);
        } finally {
            sbmlFiler.setValidationEnabled(validationFlag);
        }

    }

    /**
     * Saves the model of the frame into a temporary file, opens the generated
     * file and then deletes it.
     * 
     * @param frame
     *            Target frame
     * @throws CellDesignerPluginException
     */
    public static void cloneModel(SBModelFrame frame) throws CellDesignerPluginException {
        // Writes the model under a timestamped clone name, so the id handed to openModel differs
        // from the source model's file name.
        File f = writeModel(frame, true, true);
        CDUtilities.openModel(f, f.getName());
        // openModel(File) has already read the whole file into memory, so the temporary file can
        // be deleted here. A failed delete is only logged. If openModel throws, this block is not
        // reached and the file stays in the temp folder.
        try {
            if (!f.delete()) {
                System.out.println(new StringBuilder("Could not delete a file. Path[").append(f.getAbsolutePath()).append("]")
                        .toString());
            }
        } catch (SecurityException e) {
            System.out.println(new StringBuilder("Could not delete a file. Path[")
                    .append(f == null ? null : f.getAbsolutePath()).append("]").toString());
            e.printStackTrace();
        }
    }

    /*
     * ---------------------------------------------------------------------------------------------------------------------
     * CellDesigner API
     * ---------------------------------------------------------------------------------------------------------------------
     */

    public static MyFileManager getFileManager() throws CellDesignerPluginException {
        // Reads the private fileManager field of MainWindow.getLastInstance() by reflection,
        // looking the field up on the window's runtime class. Any reflection failure becomes a
        // CellDesignerPluginException.
        MainWindow window = MainWindow.getLastInstance();
        try {
            return (MyFileManager) ReflectionUtils.getInstance(ReflectionUtils.getAccessibleField(window.getClass(), "fileManager"),
                    window);
        } catch (PluginUtilException e) {
            throw new CellDesignerPluginException(e);
        }
    }

    /**
     * Reads the private filer field declared on FileManager from the given manager instance;
     * reflection failures are wrapped.
     */
    private static ContentsFiler getContentsFiler(FileManager manager) throws CellDesignerPluginException {
        try {
            return (ContentsFiler) ReflectionUtils.getInstance(ReflectionUtils.getAccessibleField(FileManager.class, "filer"),
                    manager);
        } catch (PluginUtilException e) {
            throw new CellDesignerPluginException(e);
        }
    }

    /**
     * Executes CellDesigner menu.
     * 
     * @param mainWindow
     *            Main Window
     * @param menuName
     *            Top level menu name
     * @param menuItemName
     *            Menu item name
     * @return true:success / false:faile
     */
    public static boolean execCommand(MainWindow mainWindow, String menuName, String menuItemName) {
        // Finds a top-level menu by its visible text, then an item in it by action command, both
        // compared ignoring case. It then calls the item's Action directly. Each missing step
        // prints which lookup failed and returns false; true means only that the action was
        // invoked.
        String METHOD_NAME = "execCommand(MainWindow, String, String)";

        JMenu viewMenu = getMenu(mainWindow.getJMenuBar(), menuName);
        if (viewMenu == null) {
            System.out.printf("%s:Not found menu. menu:%s\n", METHOD_NAME, menuName);
            return false;
        }
        JMenuItem item = getMenuItem(viewMenu, menuItemName);
        if (item == null) {
            System.out.printf("%s:Not found menu item. menu:%s menu item:%s\n", METHOD_NAME, menuName, menuItemName);
            return false;
        }

        Action action = item.getAction();
        if (action == null) {
            System.out.printf("%s:Not found action item. menu:%s menu item:%s\n", METHOD_NAME, menuName, menuItemName);
            return false;
        }

        // The event passed is null, so the invoked action must not read its ActionEvent.
        action.actionPerformed(null);
        return true;
    }

    /**
     * Returns the first menu whose text matches. JMenuBar.getMenu yields null for a component that
     * is not a JMenu, hence the null test. A null menuName throws NullPointerException.
     */
    private static JMenu getMenu(JMenuBar menuBar, String menuName) {
        for (int i = 0; i < menuBar.getMenuCount(); i++) {
            if (menuBar.getMenu(i) != null && menuName.equalsIgnoreCase(menuBar.getMenu(i).getText())) {
                return menuBar.getMenu(i);
            }
        }
        return null;
    }

    /**
     * Matches on getActionCommand, which in Swing falls back to the item's text when no command
     * was set. JMenu.getItem returns null for separators, which are skipped. The first match wins.
     */
    private static JMenuItem getMenuItem(JMenu menu, String actionCommand) {
        for (int i = 0; i < menu.getItemCount(); i++) {
            if (menu.getItem(i) != null && actionCommand.equalsIgnoreCase(menu.getItem(i).getActionCommand())) {
                return menu.getItem(i);
            }
        }
        return null;
    }

    /**
     * Compares the main window's current model with the frame using equals. The highlight, recolor
     * and reaction-lookup methods refuse to act when this is false.
     */
    public static boolean isCurrentFrame(SBModelFrame frame) {
        return MainWindow.getLastInstance().getCurrentModel().equals(frame);
    }

    /**
     * Selects aliases whose name matches the specified name (and the specified
     * compartment, if the compare type requests it), and changes their painting
     * to black.
     * 
     * @param frame
     *            Target frame
     * @param name
     *            Species name
     * @param compartmentName
     *            Compartment name
     * @param speciesCompareType
     *            Species compare type
     * @param speciesCaseSensitive
     *            Case sensitive
     * @throws CellDesignerPluginException
     */
    public synchronized static void highlight(CellDesignerPlugin plugin, SBModelFrame frame, String name, String compartmentName,
            int speciesCompareType, boolean speciesCaseSensitive) throws CellDesignerPluginException {

        // Only the frame currently shown may be changed, so a background frame is rejected before
        // anything is deselected or repainted.
        if (!isCurrentFrame(frame)) {
            throw new CellDesignerPluginException("Specified frame is not selected.");
        }

        /* find species alias */
        GStructure structure = frame.getSBModel().getGStructure();

        // Runs an exact name search, not an id search, with the caller's case rule. The
        // compartment filter is applied only when the compare type asks for it.
        Vector<SpeciesAlias> ges = findSpecies(plugin, structure, name, false, speciesCaseSensitive, SEARCH_CONDITION.EQUAL,
                false, isCheckCompartment(speciesCompareType), compartmentName);

        structure.deselectAll();

        boolean isFirst = true;
        for (SpeciesAlias sa : ges) {
            // select
            structure.select(sa, true, false, true);
            // The match's line width and paint scheme are kept and only the color becomes black.
            // Each matched alias is assumed to be drawn by a MonoSpeciesShape.
            MonoSpeciesShape mono = (MonoSpeciesShape) sa.getGFramedShape();
            SpeciesShapePainting ssp = mono.getSpeciesShapePainting();

            // change color
            frame.getSBModel().changeSpeciesShapePainting(sa, new Dimension(-1, -1),
                    new SpeciesShapePainting(ssp.getLineWidth(), Color.black, ssp.getPaintScheme()), -1, 1, false, false, false,
                    true, false);

            // Only the first match is scrolled into view; later matches are selected but may stay
            // off screen.
            if (isFirst) {
                frame.scrollToShow(sa, false);
                isFirst = false;
            }
        }
    }

    /**
     * Tests a single flag in a bit set, so any other flags combined into the same value do not
     * change the result.
     */
    private static boolean isCheckCompartment(int speciesCompareType) {
        // bit 2 of the compare type requests a compartment check
        if ((speciesCompareType & SpeciesCompareType.TYPE_COMPARTMENT) != 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * highlights alias having name while changing painting which have name
     * specified.<br>
     * 
     * @param frame
     *            Target frame
     * @param name
     *            Species name
     * @param compartmentName
     *            Compartment name
     * @param color
     *            Painting color
     * @param index
     *            Index of name species. Species is scrolled to display by using
     *            index.
     * @param speciesCompareType
     *            Species compare type
     * @param speciesCaseSensitive
     *            Case sensitive
     * @throws CellDesignerPluginException
     */
    public static Map<SpeciesAlias, Color> highlightAndChangeColor(CellDesignerPlugin plugin, SBModelFrame frame, String name,
            String compartmentName, Color color, int index, int speciesCompareType, boolean speciesCaseSensitive)
            throws CellDesignerPluginException {
        // Wraps the single name and compartment in one-element lists. With index 0, the first
        // alias that matches is the one scrolled to.
        return highlightAndChangeColor(plugin, frame, Arrays.asList(new String[] { name }), Arrays
                .asList(new String[] { compartmentName }), color, index, speciesCompareType, speciesCaseSensitive);
    }

    /**
     * highlights alias having name while changing painting which have name
     * specified.<br>
     * 
     * @param frame
     *            Target frame
     * @param names
     *            Species names
     * @param compartmentNames
     *            Compartment names
     * @param color
     *            Painting color
     * @param index
     *            Index of name species. Species is scrolled to display by using
     *            index.
     * @param speciesCompareType
     *            Species compare type
     * @param speciesCaseSensitive
     *            Case sensitive
     * @throws CellDesignerPluginException
     */
    public static Map<SpeciesAlias, Color> highlightAndChangeColor(CellDesignerPlugin plugin, SBModelFrame frame, String[] names,
            String[] compartmentNames, Color color, int index, int speciesCompareType, boolean speciesCaseSensitive)
            throws CellDesignerPluginException {
        // Arrays.asList gives list views backed by the arrays, which the list version then reads
        // pairwise by position.
        return highlightAndChangeColor(plugin, frame, Arrays.asList(names), Arrays.asList(compartmentNames), color, index,
                speciesCompareType, speciesCaseSensitive);
    }

    /**
     * highlights alias having name while changing painting which have name
     * specified.<br>
     * 
     * @param frame
     *            Target frame
     * @param names
     *            Species names
     * @param compartmentNames
     *            Compartment names
     * @param color
     *            Painting color
     * @param index
     *            Index of name species. Species is scrolled to display by using
     *            index.
     * @param speciesCompareType
     *            Species compare type
     * @param speciesCaseSensitive
     *            Case sensitive
     * @return old colors of the changed aliases
     * @throws CellDesignerPluginException
     */
    public synchronized static Map<SpeciesAlias, Color> highlightAndChangeColor(CellDesignerPlugin plugin, SBModelFrame frame,
            List<String> names, List<String> compartmentNames, Color color, int index, int speciesCompareType,
            boolean speciesCaseSensitive) throws CellDesignerPluginException {

        // Names and compartment names are paired by position, so a shorter compartmentNames list
        // throws IndexOutOfBoundsException. index counts matched aliases across all names in
        // order, not names. Example: for names [A, B], where A matches two aliases and B one,
        // index 2 selects and scrolls to B's alias.
        if (!isCurrentFrame(frame)) {
            throw new CellDesignerPluginException("Specified frame is not selected.");
        }
        /* find species alias */
        Map<SpeciesAlias, Color> colorMap = new HashMap<SpeciesAlias, Color>();
        GStructure structure = frame.getSBModel().getGStructure();

        int countIndex = 0;
        for (int i = 0; i < names.size(); i++) {
            // The selection is cleared before the first alias is handled. countIndex stays 0 while
            // names find nothing, so the clear repeats for each such leading name.
            if (countIndex == 0) {
                structure.deselectAll();
            }
            String name = names.get(i);
            String compartmentName = compartmentNames.get(i);
            Vector<SpeciesAlias> ges = findSpecies(plugin, structure, name, false, speciesCaseSensitive, SEARCH_CONDITION.EQUAL,
                    false, isCheckCompartment(speciesCompareType), compartmentName);

            for (SpeciesAlias sa : ges) {
                // changeColor, like findSpecies, clears the whole selection on every call, so the
                // aliases matched so far are selected again after it. If one alias matches more
                // than one name, its later entry overwrites the earlier one, and the stored "old"
                // color is then the color already applied here.
                colorMap.put(sa, changeColor(plugin, frame, sa, color));
                for (SpeciesAlias matched : colorMap.keySet()) {
                    structure.select(matched, true, false, false);
                }
                // The fourth select argument is true only for the alias at position index, and
                // only that alias is scrolled to. If index is negative or past the last match,
                // nothing is scrolled.
                if (index == countIndex) {
                    structure.select(sa, true, false, true);
                    frame.scrollToShow(sa, false);
                } else {
                    structure.select(sa, true, false, false);
                }
                countIndex++;
            }
        }

        // Maps each recolored alias to the color it had before this call. Passing the aliases and
        // these colors back to changeColor repaints them in their earlier colors.
        return colorMap;
    }

    /**
     * Changes color of species alias.<br>
     * 
     * @param plugin
     *            Plugin for calling this method
     * @param frame
     *            Target frame
     * @param sa
     *            Species alias
     * @param color
     *            Painting color
     * @return old color
     * @throws CellDesignerPluginException
     */
    public synchronized static Color changeColor(CellDesignerPlugin plugin, SBModelFrame frame, SpeciesAlias sa, Color color)
            throws CellDesignerPluginException {
        // Returns the single old color from the list version. No highlight list is passed, so the
        // alias ends up deselected.
        return changeColor(plugin, frame, Arrays.asList(new SpeciesAlias[] { sa }), color).get(0);
    }

    /**
     * Changes color of species alias.<br>
     * 
     * @param plugin
     *            Plugin for calling this method
     * @param frame
     *            Target frame
     * @param saList
     *            Species alias list
     * @param color
     *            Painting color
     * @return old color
     * @throws CellDesignerPluginException
     */
    public synchronized static List<Color> changeColor(CellDesignerPlugin plugin, SBModelFrame frame,
            List<SpeciesAlias> saList, Color color) throws CellDesignerPluginException {
        // Repeats the one color once per alias so that the list version can pair colors with
        // aliases by index.
        Color[] colors = new Color[saList.size()];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = color;
        }

        // A null highlight list makes every alias end up unselected after the recolor.
        return changeColor(plugin, frame, saList, Arrays.asList(colors), null);
    }

    /**
     * Changes color of species alias.<br>
     * 
     * @param plugin
     *            Plugin for calling this method
     * @param frame
     *            Target frame
     * @param saList
     *            Species alias list
     * @param color
     *            Painting color
     * @return old color
     * @throws CellDesignerPluginException
     */
    public synchronized static List<Color> changeColor(CellDesignerPlugin plugin, SBModelFrame frame, SpeciesAlias[] saList,
            Color[] color) throws CellDesignerPluginException {
        // saList and color are paired by index. A color array shorter than saList makes color.get
        // throw inside the loop, and that error is wrapped.
        return changeColor(plugin, frame, Arrays.asList(saList), Arrays.asList(color), null);
    }

    /**
     * Changes color of species alias.<br>
     * 
     * @param plugin
     *            Plugin for calling this method
     * @param frame
     *            Target frame
     * @param saList
     *            Species alias list
     * @param color
     *            Painting color list
     * @param highlightList
     *            if the i-th value is true, the i-th alias is selected
     * @return List of old color
     * @throws CellDesignerPluginException
     */
    public synchronized static List<Color> changeColor(CellDesignerPlugin plugin, SBModelFrame frame,
            List<SpeciesAlias> saList, List<Color> color, List<Boolean> highlightList) throws CellDesignerPluginException {

        // Recolors every alias first, then clears the selection and selects only the aliases
        // flagged in highlightList, scrolling to the first flagged one. Colors and flags are both
        // read by saList's index, so those lists must be at least as long as saList.
        if (!isCurrentFrame(frame)) {
            throw new CellDesignerPluginException("Specified frame is not selected.");
        }
        try {
            List<Color> colorList = new ArrayList<Color>(saList.size());
            // change color
            for (int i = 0; i < saList.size(); i++) {
                SpeciesAlias sa = saList.get(i);
                Color newColor = color.get(i);

                MonoSpeciesShape mono = (MonoSpeciesShape) sa.getGFramedShape();
                // The alias keeps its frame size, cut to whole pixels by the int casts, together
                // with its line width and paint scheme; only the color changes. Example: a frame
                // of 80.7 by 40.2 is passed on as 80 by 40.
                Point2D.Double size = sa.getFrameSize();
                SpeciesShapePainting ssp = mono.getSpeciesShapePainting();
                // The old color is read before the change, so the returned list holds the previous
                // colors in saList's order.
                Color oldColor = ssp.getColor();
                // fs is 11 unless the alias is a LayerSpeciesAlias. In that case the layer shape's
                // own text font size is passed instead.
                int fs = 11;
                if (sa instanceof LayerSpeciesAlias) {
                    LayerMonoSpeciesShape shape = (LayerMonoSpeciesShape) sa.getGFramedShape();
                    fs = shape.getLayerTextFontSize();
                }

                // Only prints diagnostics; the painting change below still runs with the same
                // values.
                if (color == null || ssp.getPaintScheme() == null) {
                    System.out.println("ssp.getLineWidth():" + ssp.getLineWidth());
                    System.out.println("color:" + color);
                    System.out.println("ssp.getPaintScheme():" + ssp.getPaintScheme());
                }

                frame.getSBModel().changeSpeciesShapePainting(sa, new Dimension((int) size.x, (int) size.y),
                        new SpeciesShapePainting(ssp.getLineWidth(), newColor, ssp.getPaintScheme()), fs,
                        2, false, false, false, true, false);
                colorList.add(oldColor);
            }

            GStructure structure = frame.getSBModel().getGStructure();
            // The whole selection is cleared, including aliases outside saList, before the flagged
            // ones are selected.
            structure.deselectAll();
            boolean isFirst = true;
            // select
            for (int i = 0; i < saList.size(); i++) {
                SpeciesAlias sa = saList.get(i);
                boolean highlight = highlightList == null ? false : highlightList.get(i);
                // Every alias is logged with its frame position, whether flagged or not; the "De"
                // prefix marks the unflagged ones.
                System.out.println((highlight ? "" : "De") + "Select Alias:" + sa.getName() + " x,y:" + sa.getFramePosition());

                if (highlight) {
                    structure.select(sa, true, false, true);
                    if (isFirst) {
                        frame.scrollToShow(sa, false);
                        isFirst = false;
                    }
                }
            }
            return colorList;
        } catch (Throwable e) {
            throw new CellDesignerPluginException(e);
        }
    }

    /**
     * Moves SpeciesAlias position
     * 
     * @param frame
     *            target frame
     * @param sa
     *            Target species alias
     * @param point
     *            Target position
     * @param updateLinks
     *            True:Update relation
     * @throws CellDesignerPluginException
     */
    public static void moveSpeciesAlias(SBModelFrame frame, SpeciesAlias sa, Point point, boolean updateLinks)
            throws CellDesignerPluginException {
        // The int coordinates of the Point are widened to double.
        moveSpeciesAlias(frame, sa, point.x, point.y, updateLinks);
    }

    public static void moveSpeciesAlias(SBModelFrame frame, SpeciesAlias sa, double x, double y, boolean updateLinks)
            throws CellDesignerPluginException {

        // GStructure.move does the work. Only a NullPointerException is translated, into a
        // missing-alias error that names sa; any other exception passes through unchanged.
        try {
            frame.getSBModel().getGStructure().move(sa, x, y, updateLinks);
        } catch (NullPointerException e) {
            throw new CellDesignerPluginException(new StringBuilder("Not found speciesAlias. SpeciesAlias[").append(
                    sa == null ? null : sa.getName()).append("]").toString(), e);
        }
    }

    /**
     * Compares two aliases by their getName values alone, through the String overload below.
     */
    private static boolean isSameSpeciesAlias(SpeciesAlias sa1, SpeciesAlias sa2) {
        return isSameSpeciesAlias(sa1, sa2.getName());
    }

    private static boolean isSameSpeciesAlias(SpeciesAlias sa, PluginSpeciesAlias psa) {
        return isSameSpeciesAlias(sa, psa.getAliasID());
    }

    /**
     * Equality of sa.getName() and the id that tolerates nulls: two nulls match, while a null on
     * only one side does not.
     */
    private static boolean isSameSpeciesAlias(SpeciesAlias sa, String psaId) {
        if ((sa.getName() == null && psaId == null) || (sa.getName() != null && sa.getName().equals(psaId))) {
            return true;
        }
        return false;
    }

    public static SpeciesAlias findSpeciesAlias(CellDesignerPlugin plugin, SBModelFrame frame, PluginSpeciesAlias psa)
            throws CellDesignerPluginException {
        // The search is exact and case-sensitive on psa's display name, with no compartment
        // filter. It then picks the match whose alias name equals psa's alias id, or returns null.
        // Since findSpecies deselects everything, calling this also clears the selection.
        boolean speciesCaseSensitive = true;
        boolean isCheckCompartment = false;

        if (psa == null) {
            throw new CellDesignerPluginException("SpeciesAlias cannot be null.");
        }

        try {
            GStructure structure = frame.getSBModel().getGStructure();

            List<SpeciesAlias> speciesAliasList = findSpecies(plugin, structure, psa.getName(), false, speciesCaseSensitive,
                    SEARCH_CONDITION.EQUAL, false, isCheckCompartment, null);

            System.out.println(psa.getAliasID() + " " + speciesAliasList);
            for (SpeciesAlias speciesAlias : speciesAliasList) {
                if (isSameSpeciesAlias(speciesAlias, psa)) {
                    return speciesAlias;
                }
            }

            return null;
        } catch (Throwable e) {
            throw new CellDesignerPluginException(e);
        }
    }

    public static SpeciesAlias findSpeciesAlias(CellDesignerPlugin plugin, SBModelFrame frame, String name,
            String compartmentName, PluginSpeciesAlias psa) throws CellDesignerPluginException {
        // Delegates using psa's alias id, so psa must not be null.
        return findSpeciesAlias(plugin, frame, name, compartmentName, psa.getAliasID());
    }

    public static SpeciesAlias findSpeciesAlias(CellDesignerPlugin plugin, SBModelFrame frame, String name,
            String compartmentName, String aliasId) throws CellDesignerPluginException {

        // Narrows the name and compartment matches to the one whose alias name equals aliasId,
        // returning the first such alias or null.
        List<SpeciesAlias> species = findSpecies(plugin, frame, name, compartmentName);
        for (SpeciesAlias speciesAlias : species) {
            if (isSameSpeciesAlias(speciesAlias, aliasId)) {
                return speciesAlias;
            }
        }
        return null;
    }

    public static SpeciesAlias findFirstSpecies(CellDesignerPlugin plugin, SBModelFrame frame, String name,
            String compartmentName) throws CellDesignerPluginException {

        // Returns the first alias that matches name and compartment in structure order, plain
        // atoms before containable atoms, or null when nothing matches.
        List<SpeciesAlias> species = findSpecies(plugin, frame, name, compartmentName);

        return species.size() == 0 ? null : species.get(0);
    }

    /**
     * Acquires species alias with same name and compartment name
     * 
     * @param plugin
     *            Target plugin
     * @param frame
     *            Target frame
     * @param name
     *            Species name
     * @param compartmentName
     *            Compartment name
     * @return alias list
     * @throws CellDesignerPluginException
     */
    public static List<SpeciesAlias> findSpecies(CellDesignerPlugin plugin, SBModelFrame frame, String name, String compartmentName)
            throws CellDesignerPluginException {
        // Exact, case-sensitive name match with the compartment filter on. A null or empty
        // compartmentName makes the filter accept only species whose compartment is "default".
        // Every error, including one from reaching the frame's model, is wrapped.
        boolean speciesCaseSensitive = true;
        boolean isCheckCompartment = true;

        try {
            GStructure structure = frame.getSBModel().getGStructure();
            return findSpecies(plugin, structure, name, false, speciesCaseSensitive, SEARCH_CONDITION.EQUAL, false,
                    isCheckCompartment, compartmentName);
        } catch (Throwable e) {
            throw new CellDesignerPluginException(e);
        }
    }

    /**
     * Gathers plain atoms and then containable atoms from the structure and keeps the SpeciesAlias
     * instances. It filters them by compartment and matches either the species id (bID) or the
     * mono species property name with isMatch. Matches come back in structure order.
     */
    private static Vector<SpeciesAlias> findSpecies(CellDesignerPlugin plugin, GStructure structure, String searchingfor,
            boolean bID, boolean casesensitive, SEARCH_CONDITION matchFlag, boolean single, boolean checkCompartment,
            String compartmentName) throws CellDesignerPluginException {

        try {
            // Clears the selection as a side effect, so each caller of this search drops the
            // user's current selection.
            structure.deselectAll();

            // getAtoms and complexspeciesAlias
            Vector<GElement> speciesAliasList = new Vector<GElement>();
            Vector<GElement> atoms = structure.getAtoms();
            if (atoms != null) {
                speciesAliasList.addAll(atoms);
            }

            Vector<GElement> complexs = structure.getContainableAtoms();
            if (complexs != null) {
                speciesAliasList.addAll(complexs);
            }

            // find compartment
            String compartmentId = null;
            // The compartment name is resolved to an id through plugin.getSelectedModel(), not
            // through the structure passed in. The first compartment whose name equals it exactly
            // wins. An empty or unknown name leaves compartmentId null.
            if (checkCompartment && !isEmpty(compartmentName)) {
                PluginListOf compartments = plugin.getSelectedModel().getListOfCompartments();
                for (int i = 0; i < compartments.size(); i++) {
                    PluginCompartment pc = (PluginCompartment) compartments.get(i);
                    if (compartmentName.equals(pc.getName())) {
                        compartmentId = pc.getId();
                        break;
                    }
                }
            }

            // match item
            Vector<SpeciesAlias> matched = new Vector<SpeciesAlias>();

            for (int i = 0; i < speciesAliasList.size(); i++) {
                if (speciesAliasList.elementAt(i) instanceof SpeciesAlias) {
                    String some = null;
                    SpeciesAlias alias = (SpeciesAlias) speciesAliasList.elementAt(i);
                    // With checkCompartment false every alias passes. With a resolved id, the
                    // species' compartment must equal it. With no id, only species whose
                    // compartment is the literal "default" pass. Example: "cytosol" resolving to
                    // id "c1" keeps only species in "c1".
                    boolean isSameCompartment = !checkCompartment
                            || (compartmentId == null && "default".equals(alias.getOriginalSpecies().getCompartment()))
                            || (compartmentId != null && compartmentId.equals(alias.getOriginalSpecies().getCompartment()));
                    if (isSameCompartment) {
                        if (bID) {
                            some = alias.getOriginalSpecies().getId();
                        } else {
                            // In name mode, the name comes from the shape's property. Aliases
                            // whose property is not a MonoSpeciesProperty leave some null and are
                            // never matched.
                            SpeciesProperty property = ((SpeciesShape) alias.getGFramedShape()).getProperty();
                            if (property instanceof MonoSpeciesProperty) {
                                some = ((MonoSpeciesProperty) property).getName();
                            }
                        }

                        if (some != null) {
                            // match
                            if (isMatch(some, searchingfor, casesensitive, matchFlag)) {
                                matched.add(alias);
                            }

                        }
                    }
                }
            }

            return matched;
        } catch (Throwable e) {
            throw new CellDesignerPluginException(e);
        }
    }

    /**
     * A pure type test: an alias counts as a complex when it is also a GContainableAtom.
     */
    public static boolean isComplex(SpeciesAlias alias) {
        if (alias instanceof GContainableAtom) {
            return true;
        }
        return false;
    }

    /**
     * A plug-in alias that cannot be resolved counts as not a complex rather than failing.
     */
    public static boolean isComplex(SBModelFrame frame, PluginSpeciesAlias palias) {
        SpeciesAlias alias = getRealSpeciesAlias(frame, palias);
        if (alias == null) {
            return false;
        }
        return isComplex(alias);
    }

    public static boolean isInComplex(SpeciesAlias alias) {
        return alias.isIncludedInComplex();
    }

    /**
     * A plug-in alias that cannot be resolved counts as not inside a complex.
     */
    public static boolean isInComplex(SBModelFrame frame, PluginSpeciesAlias palias) {
        SpeciesAlias alias = getRealSpeciesAlias(frame, palias);
        if (alias == null) {
            return false;
        }
        return isInComplex(alias);
    }

    /**
     * True only when complex is a complex, inComplex reports being included in some complex, and
     * complex's frame bounds contain inComplex's bounds. The test is geometric, so it does not
     * check which complex inComplex actually belongs to.
     */
    public static boolean contains(SpeciesAlias complex, SpeciesAlias inComplex) {
        if (!isComplex(complex)) {
            return false;
        }
        if (!isInComplex(inComplex)) {
            return false;
        }

        if (complex.getFrameBounds() != null) {
            if (complex.getFrameBounds().contains(inComplex.getFrameBounds())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Finds the species aliases that the specified complex contains.
     * 
     * @param structure
     *            Target structure
     * @param complexSa
     *            Complex species alias
     * @return matched aliases
     * @throws CellDesignerPluginException
     */
    public static Vector<SpeciesAlias> findSpeciesInComplex(CellDesignerPlugin plugin, GStructure structure,
            SpeciesAlias complexSa) throws CellDesignerPluginException {
        // Uses the same collection step as findSpecies and clears the selection first. It then
        // keeps each alias other than the complex itself that contains() places inside the
        // complex's frame, in structure order.
        if (complexSa == null) {
            throw new CellDesignerPluginException("Complex cannot be null.");
        }

        try {
            structure.deselectAll();

            // getAtoms and complexspeciesAlias
            Vector<GElement> speciesAliasList = new Vector<GElement>();
            Vector<GElement> atoms = structure.getAtoms();
            if (atoms != null) {
                speciesAliasList.addAll(atoms);
            }

            Vector<GElement> complexs = structure.getContainableAtoms();
            if (complexs != null) {
                speciesAliasList.addAll(complexs);
            }

            // match item
            Vector<SpeciesAlias> matched = new Vector<SpeciesAlias>();

            for (int i = 0; i < speciesAliasList.size(); i++) {
                if (speciesAliasList.elementAt(i) instanceof SpeciesAlias) {
                    SpeciesAlias alias = (SpeciesAlias) speciesAliasList.elementAt(i);

                    // The self check compares alias names, so the complex is excluded even though
                    // its own bounds contain themselves.
                    if (!isSameSpeciesAlias(complexSa, alias) && contains(complexSa, alias)) {
                        System.out.println("complex sa:"
                                + (complexSa == null ? null
                                        : ((complexSa.getOriginalSpecies() == null ? null : complexSa.getOriginalSpecies()
                                                .getName())
                                                + " " + complexSa.getFrameBounds())));
                        System.out.println("alias sa:" + alias.getOriginalSpecies().getName() + " " + alias.getFrameBounds());

                        matched.add(alias);
                    }
                }
            }

            return matched;
        } catch (Throwable e) {
            throw new CellDesignerPluginException(e);
        }
    }

    public static void selectReaction(CellDesignerPlugin plugin, SBModelFrame frame, String reactionId, boolean highlight,
            boolean scroll) throws CellDesignerPluginException {
        // Wraps the single id in a one-element list.
        selectReaction(plugin, frame, Arrays.asList(new String[] { reactionId }), highlight, scroll);
    }

    public static void selectReaction(CellDesignerPlugin plugin, SBModelFrame frame, String[] reactionIds, boolean highlight,
            boolean scroll) throws CellDesignerPluginException {
        // Array form of the list version; the ids are processed in array order.
        selectReaction(plugin, frame, Arrays.asList(reactionIds), highlight, scroll);
    }

    public static void selectReaction(CellDesignerPlugin plugin, SBModelFrame frame, List<String> reactionIds, boolean highlight,
            boolean scroll) throws CellDesignerPluginException {
        /* Searches reactionlink by ID */
        List<ReactionLink> links = null;
        // Gathers the links of every id in order into the first list that findReaction returns;
        // that list is freshly built, so appending to it stays local. The selection is not cleared
        // first, so these links are added to whatever is already selected.
        for (String reactionId : reactionIds) {
            if (links == null) {
                links = findReaction(plugin, frame, reactionId);
            } else {
                links.addAll(findReaction(plugin, frame, reactionId));
            }
        }

        /* select */
        if (links == null || links.size() == 0) {
            return;
        }

        GStructure structure = frame.getSBModel().getGStructure();
        for (ReactionLink link : links) {
            // Only base links are selected; the other links of a reaction are skipped. With scroll
            // true, the view scrolls to each base link in turn and ends at the last one.
            if (link.isBaseLink()) {
                structure.select(link, true, false, highlight);
                if (scroll) {
                    frame.scrollToShow(link, false);
                }
            }
        }
    }

    public static List<ReactionLink> findReaction(CellDesignerPlugin plugin, SBModelFrame frame, String reactionId)
            throws CellDesignerPluginException {
        // The frame must be the current one. Every GLink in the structure is checked, and those
        // whose parent reaction id equals reactionId are kept; a null reactionId matches a null
        // id.
        if (!isCurrentFrame(frame)) {
            throw new CellDesignerPluginException("Specified frame is not selected.");
        }

        List<ReactionLink> links = new ArrayList<ReactionLink>();
        GStructure structure = frame.getSBModel().getGStructure();
        for (Object obj : structure.getLinks()) {
            if (obj instanceof GLink) {
                ReactionLink link = (ReactionLink) obj;
                if ((reactionId == null && link.getParentReaction().getId() == null)
                        || (reactionId != null && reactionId.equals(link.getParentReaction().getId()))) {
                    links.add(link);
                }
            }
        }
        return links;
    }

    public static void deselectAll(CellDesignerPlugin plugin, SBModelFrame frame) {
        GStructure structure = frame.getSBModel().getGStructure();
        structure.deselectAll();
    }

    /**
     * A null on either side never matches. Without case sensitivity, both strings are lower-cased
     * with the default locale. Example: "ATP" against "tp" with INCLUDE, case-insensitive,
     * compares "atp" with "tp" and returns true; with EQUAL it returns false. A null matchFlag
     * matches nothing.
     */
    private static final boolean isMatch(String anyInput, String searchingforInput, boolean casesensitive,
            SEARCH_CONDITION matchFlag) {
        if ((anyInput == null) || (searchingforInput == null)) {
            return false;
        }

        String any = new String(anyInput);
        String searchingfor = new String(searchingforInput);

        if (!casesensitive) {
            any = new String(anyInput.toLowerCase());
            searchingfor = new String(searchingforInput.toLowerCase());
        }

        if (SEARCH_CONDITION.EQUAL.equals(matchFlag)) {
            if (any.equals(searchingfor)) {
                return true;
            }
        } else if (SEARCH_CONDITION.INCLUDE.equals(matchFlag)) {
            if (any.indexOf(searchingfor) != -1) {
                return true;
            }
        } else if (SEARCH_CONDITION.BEGIN_WITH.equals(matchFlag)) {
            if (any.startsWith(searchingfor)) {
                return true;
            }
        } else if (SEARCH_CONDITION.END_WITH.equals(matchFlag)) {
            if (any.endsWith(searchingfor)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True for null or zero length; a string of spaces is not treated as empty.
     */
    private static boolean isEmpty(String str) {
        return !(str != null && str.length() != 0);
    }

    /**
     * Builds a new PluginSpecies from the alias's underlying species and that species' annotation
     * in the model, then wraps the alias with it.
     */
    public static PluginSpeciesAlias toPluginSpeciesAlias(SBModel model, SpeciesAlias sa) {
        SpeciesAnnotation annotation = (SpeciesAnnotation) LibSBMLUtil.getAnnotation(model, sa.getOriginalSpecies(), null);
        PluginSpecies ps = PluginSBaseConverter.convertToPluginSpecies(sa.getOriginalSpecies(), annotation);
        return PluginSBaseConverter.convertToPluginSpeciesAlias(sa, ps);
    }

    /**
     * Loops over the array that toArray returns before the loop starts, removing each species by
     * id and notifying the plug-in after each removal.
     */
    public static void removeAllSpecies(CellDesignerPlugin plugin, PluginModel pm) {
        for (PluginSBase base : pm.getListOfSpecies().toArray()) {
            PluginSpecies p = (PluginSpecies) base;
            pm.removeSpecies(p.getId());
            plugin.notifySBaseDeleted(p);
        }
    }

    /**
     * Delegated to CDUtilitiesHelper_V41, as are compartment types, constraints and initial
     * assignments.
     */
    public static void removeAllSpeciesTypes(CellDesignerPlugin plugin, PluginModel pm) {
        getV41().removeAllSpeciesTypes(plugin, pm);
    }

    /**
     * Same pattern as removeAllSpecies, but compartments are removed by object rather than by id.
     */
    public static void removeAllCompartments(CellDesignerPlugin plugin, PluginModel pm) {
        for (PluginSBase base : pm.getListOfCompartments().toArray()) {
            PluginCompartment p = (PluginCompartment) base;
            pm.removeCompartment(p);
            plugin.notifySBaseDeleted(p);
        }
    }

    public static void removeAllCompartmentTypes(CellDesignerPlugin plugin, PluginModel pm) {
        getV41().removeAllCompartmentTypes(plugin, pm);
    }

    public static void removeAllConstraints(CellDesignerPlugin plugin, PluginModel pm) {
        getV41().removeAllConstraints(plugin, pm);
    }

    /**
     * Removes each event by object and notifies the plug-in after each removal.
     */
    public static void removeAllEvents(CellDesignerPlugin plugin, PluginModel pm) {
        for (PluginSBase base : pm.getListOfEvents().toArray()) {
            PluginEvent p = (PluginEvent) base;
            pm.removeEvent(p);
            plugin.notifySBaseDeleted(p);
        }
    }

    /**
     * Removes each function definition by object and notifies the plug-in after each removal.
     */
    public static void removeAllFunctionDifinitions(CellDesignerPlugin plugin, PluginModel pm) {
        for (PluginSBase base : pm.getListOfFunctionDefinitions().toArray()) {
            PluginFunctionDefinition p = (PluginFunctionDefinition) base;
            pm.removeFunctionDefinition(p);
            plugin.notifySBaseDeleted(p);
        }
    }

    public static void removeAllInitialAssignments(CellDesignerPlugin plugin, PluginModel pm) {
        getV41().removeAllInitialAssignments(plugin, pm);
    }

    /**
     * Removes each parameter by object and notifies the plug-in after each removal.
     */
    public static void removeAllParameters(CellDesignerPlugin plugin, PluginModel pm) {
        for (PluginSBase base : pm.getListOfParameters().toArray()) {
            PluginParameter p = (PluginParameter) base;
            pm.removeParameter(p);
            plugin.notifySBaseDeleted(p);
        }
    }

    /**
     * Removes each rule by object and notifies the plug-in after each removal.
     */
    public static void removeAllRules(CellDesignerPlugin plugin, PluginModel pm) {
        for (PluginSBase base : pm.getListOfRules().toArray()) {
            PluginRule p = (PluginRule) base;
            pm.removeRule(p);
            plugin.notifySBaseDeleted(p);
        }
    }

    public static void removeSpeciesAlias(CellDesignerPlugin plugin, SBModelFrame frame, PluginModel model,
            PluginSpeciesAlias[] speciesAlias) throws CellDesignerPluginException {

        // Orders complexes before other aliases. Between two complexes where one contains the
        // other, the inner one comes first. All other pairs are ordered by alias id. Each plug-in
        // alias is resolved to its editor alias once, then served from the cache m on later
        // comparisons.
        Comparator<PluginSpeciesAlias> complexComparator = new Comparator<PluginSpeciesAlias>() {
            private Map<PluginSpeciesAlias, SpeciesAlias> m;

            public int compare(PluginSpeciesAlias o1, PluginSpeciesAlias o2) {
                if (m == null) {
                    m = new HashMap<PluginSpeciesAlias, SpeciesAlias>();
                }

                SpeciesAlias sa1 = m.get(o1);
                if (sa1 == null) {
                    sa1 = getRealSpeciesAlias(frame, o1);
                    m.put(o1, sa1);
                }
                SpeciesAlias sa2 = m.get(o2);
                if (sa2 == null) {
                    sa2 = getRealSpeciesAlias(frame, o2);
                    m.put(o2, sa2);
                }

                boolean sa1_isComplex = CDUtilities.isComplex(sa1);
                boolean sa2_isComplex = CDUtilities.isComplex(sa2);
                if (sa1_isComplex && !sa2_isComplex) {
                    System.out.println("sa1 is complex, sa2 is not complex");
                    return -1;
                }
                if (!sa1_isComplex && sa2_isComplex) {
                    System.out.println("sa2 is complex, sa1 is not complex");
                    return 1;
                }
                // contains(sa1, sa2) means sa2 lies inside sa1. Returning 1 places sa1 after sa2,
                // so a contained complex is removed before its container.
                if (CDUtilities.contains(sa1, sa2)) {
                    System.out.println("sa2 in sa1");
                    return 1;
                }
                if (CDUtilities.contains(sa2, sa1)) {
                    System.out.println("sa1 in sa2");
                    return -1;
                }
                System.out.println("Compare alias id. 1:" + o1.getAliasID() + " 2:" + o2.getAliasID());
                return o1.getAliasID().compareTo(o2.getAliasID());
            }
        };

        Comparator<PluginSpeciesAlias> compartmentComparator = new Comparator<PluginSpeciesAlias>() {
            private Map<PluginSpeciesAlias, SpeciesAlias> m;

            public int compare(PluginSpeciesAlias o1, PluginSpeciesAlias o2) {
                if (m == null) {
                    m = new HashMap<PluginSpeciesAlias, SpeciesAlias>();
                }

                SpeciesAlias sa1 = m.get(o1);
                if (sa1 == null) {
                    sa1 = getRealSpeciesAlias(frame, o1);
                    m.put(o1, sa1);
                }
                SpeciesAlias sa2 = m.get(o2);
                if (sa2 == null) {
                    sa2 = getRealSpeciesAlias(frame, o2);
                    m.put(o2, sa2);
                }

                boolean sa1_isComplex = CDUtilities.isComplex(sa1);
                boolean sa2_isComplex = CDUtilities.isComplex(sa2);
                if (sa1_isComplex && !sa2_isComplex) {
                    System.out.println("sa1 is complex, sa2 is not complex");
                    return 1;
                }
                if (!sa1_isComplex && sa2_isComplex) {
                    System.out.println("sa2 is complex, sa1 is not complex");
                    return -1;
                }
                if (CDUtilities.contains(sa2, sa1)) {
                    System.out.println("sa1 in sa2");
                    return 1;
                }
                if (CDUtilities.contains(sa1, sa2)) {
                    System.out.println("sa2 in sa1");
                    return -1;
                }
                return o1.getAliasID().compareTo(o2.getAliasID());
            }
        };

        // The TreeSet sorts with complexComparator and also de-duplicates through it. Entries that
        // compare as 0, such as the same alias passed twice, are kept only once.
        Set<PluginSpeciesAlias> sort = new TreeSet<PluginSpeciesAlias>(complexComparator);

        for (PluginSpeciesAlias psa : speciesAlias) {
            if (!sort.contains(psa)) {
                sort.add(psa);
            } else {
                System.out.println("Contains... ");
            }
        }

        // All aliases of the model; entries are removed from this list directly, and the plug-in
        // is notified per removal.
        PluginListOf listOfSpeciesAlias = (PluginListOf) model.getListOfAllSpeciesAlias();

        /* removing complex species */
        System.out.println("Removing complex species ...");
        // Once one complex has been removed, the model is fetched again from
        // plugin.getSelectedModel() for each later alias. That alias is looked up afresh by alias
        // id, and the object found there is the one removed. An id no longer present leaves psa2
        // null and is skipped.
        boolean foundComplex = false;
        for (PluginSpeciesAlias psa : sort) {
            System.out.println("   >>> Normal Species and Complex Species " + psa.getSpecies().getId() + "."
                    + psa.getSpecies().getName() + " " + psa.getAliasID() + "." + psa.getName() + " ("
                    + psa.getSpecies().getCompartment() + ")");

            PluginSpeciesAlias psa2 = null;
            if (foundComplex) {
                model = plugin.getSelectedModel();
                listOfSpeciesAlias = (PluginListOf) model.getListOfAllSpeciesAlias();
                for (PluginSBase base : listOfSpeciesAlias.toArray()) {
                    PluginSpeciesAlias newPsa = (PluginSpeciesAlias) base;
                    if (newPsa.getAliasID().equals(psa.getAliasID())) {
                        psa2 = newPsa;
                        break;
                    }
                }
            } else {
                psa2 = psa;
            }

            // Once true, foundComplex stays true, so every remaining alias takes the refetch path.
            // Example: sorted [C1 complex, A, B] removes C1 as passed, then finds A and B by id in
            // a freshly fetched model.
            boolean isComplex = foundComplex | (psa2 != null && isComplex(frame, psa2));
            if (psa2 != null) {
                System.out.println("       Remove!!!");

                listOfSpeciesAlias.remove(psa2);
                plugin.notifySBaseDeleted(psa2);
            }

            foundComplex |= isComplex;
        }
    }

    /**
     * Removes each given reaction from the model in array order and notifies the plug-in after
     * each removal.
     */
    public static void removeReactions(CellDesignerPlugin plugin, PluginModel model, PluginReaction[] reactions)
            throws CellDesignerPluginException {

        for (PluginReaction pr : reactions) { // delete reactions
            model.removeReaction(pr);
            plugin.notifySBaseDeleted(pr);

        }
    }

    /**
     * paste copied species, etc.
     * 
     * @param frame
     *            Target frame
     * @throws CellDesignerPluginException
     */
    public static void paste(SBModelFrame frame) throws CellDesignerPluginException {
        // On host 4.1 or later CDUtilitiesHelper_V41 pastes. Earlier hosts read the frame's
        // private editor field and paste the copies into the frame's logical view area.
        // getDeclaredField searches only the frame's runtime class, not its superclasses.
        if (PluginEnv.isCDVersion_41OrLater()) {
            getV41().paste(frame);
        } else {
            GStructureEditor editor;
            try {
                Field editorField = frame.getClass().getDeclaredField("editor");
                editorField.setAccessible(true);
                editor = (GStructureEditor) editorField.get(frame);
            } catch (SecurityException e) {
                throw new CellDesignerPluginException(e);
            } catch (IllegalArgumentException e) {
                throw new CellDesignerPluginException(e);
            } catch (NoSuchFieldException e) {
                throw new CellDesignerPluginException(e);
            } catch (IllegalAccessException e) {
                throw new CellDesignerPluginException(e);
            }
            // The copy buffer is static on GStructureEditor, so it is shared across frames. An
            // empty buffer makes the call do nothing.
            if (GStructureEditor.getCopies().size() > 0) {
                try {
                    editor.pasteCopies(frame.getLogicalViewArea());
                } catch (Throwable e) {
                    throw new CellDesignerPluginException(e);
                }
            }
        }
    }

    /**
     * Copies the model's species into a new array in index order.
     */
    public static PluginSpecies[] getSpecies(PluginModel pm) {
        List<PluginSpecies> list = new ArrayList<PluginSpecies>();
        for (int i = 0; i < pm.getNumSpecies(); i++) {
            PluginSpecies ps = pm.getSpecies(i);
            list.add(ps);
        }
        return list.toArray(new PluginSpecies[list.size()]);
    }

    /**
     * A species is kept when any of its aliases passes CDUtilitiesHelper.contains against rect.
     * The inner loop stops at the first such alias.
     */
    public static PluginSpecies[] getSpecies(PluginModel pm, Rectangle rect) {
        List<PluginSpecies> list = new ArrayList<PluginSpecies>();
        for (int i = 0; i < pm.getNumSpecies(); i++) {
            PluginSpecies ps = pm.getSpecies(i);
            boolean found = false;
            for (int j = 0; j < ps.getNumSpeciesAlias(); j++) {
                PluginSpeciesAlias psa = ps.getSpeciesAlias(j);
                if (CDUtilitiesHelper.contains(psa, rect)) {
                    found = true;
                    break; /* for j */
                }
            }
            if (found) {
                list.add(ps);
            }
        }
        return list.toArray(new PluginSpecies[list.size()]);
    }

    /**
     * Copies all aliases of the model into a new list in list order.
     */
    public static List<PluginSpeciesAlias> getSpeciesAlias(PluginModel pm) {
        List<PluginSpeciesAlias> list = new ArrayList<PluginSpeciesAlias>();
        PluginListOf listOf = (PluginListOf) pm.getListOfAllSpeciesAlias();
        for (int i = 0; i < listOf.size(); i++) {
            PluginSpeciesAlias psa = (PluginSpeciesAlias) listOf.get(i);
            list.add(psa);
        }
        return list;
    }

    /**
     * Keeps, in list order, the aliases for which CDUtilitiesHelper.contains(psa, rect) holds.
     */
    public static List<PluginSpeciesAlias> getSpeciesAlias(PluginModel pm, Rectangle rect) {
        List<PluginSpeciesAlias> list = new ArrayList<PluginSpeciesAlias>();
        PluginListOf listOf = (PluginListOf) pm.getListOfAllSpeciesAlias();
        for (int i = 0; i < listOf.size(); i++) {
            PluginSpeciesAlias psa = (PluginSpeciesAlias) listOf.get(i);
            if (CDUtilitiesHelper.contains(psa, rect)) {
                list.add(psa);
            }
        }
        return list;
    }

    /**
     * Array form of getSpeciesAlias(pm, rect).
     */
    public static PluginSpeciesAlias[] getSpeciesAliases(PluginModel pm, Rectangle rect) {
        List<PluginSpeciesAlias> list = getSpeciesAlias(pm, rect);

        return getSpeciesAlias(pm, rect).toArray(new PluginSpeciesAlias[list.size()]);
    }

    /**
     * All aliases minus those accepted for rect. removeAll compares with equals, so the result
     * depends on how PluginSpeciesAlias defines equality.
     */
    public static List<PluginSpeciesAlias> getExcludedSpeciesAlias(PluginModel pm, Rectangle rect) {
        List<PluginSpeciesAlias> list = getSpeciesAlias(pm);
        list.removeAll(getSpeciesAlias(pm, rect));
        return list;
    }

    public static PluginSpeciesAlias[] getExcludedSpeciesAliases(PluginModel pm, Rectangle rect) {
        List<PluginSpeciesAlias> list = getSpeciesAlias(pm);
        list.removeAll(getSpeciesAlias(pm, rect));
        return list.toArray(new PluginSpeciesAlias[list.size()]);
    }

    /**
     * Copies the model's reactions into a new list in index order.
     */
    public static List<PluginReaction> getReaction(PluginModel pm) {
        List<PluginReaction> list = new ArrayList<PluginReaction>();
        for (int i = 0; i < pm.getNumReactions(); i++) {
            list.add(pm.getReaction(i));
        }
        return list;
    }

    public static PluginReaction[] getReactions(PluginModel pm) {
        List<PluginReaction> list = getReaction(pm);
        return list.toArray(new PluginReaction[list.size()]);
    }

    /**
     * A reaction is kept when any of its reactant, modifier or product aliases passes the
     * rectangle test. The found flag in each loop condition skips the remaining groups once one
     * alias has matched. Example: a reactant outside and a product inside still keeps the
     * reaction.
     */
    public static List<PluginReaction> getReaction(PluginModel pm, Rectangle rect) {
        List<PluginReaction> list = new ArrayList<PluginReaction>();

        for (int i = 0; i < pm.getNumReactions(); i++) {
            PluginReaction pr = pm.getReaction(i);

            /* Check if each of SpeciesAlias is included */
            boolean found = false;

            for (int j = 0; !found && j < pr.getNumReactants(); j++) {
                PluginSpeciesReference psr = pr.getReactant(j);
                PluginSpeciesAlias psa = psr.getAlias();
                if (CDUtilitiesHelper.contains(psa, rect)) {
                    found = true;
                    break; /* for j */
                }
            }
            for (int j = 0; !found && j < pr.getNumModifiers(); j++) {
                PluginModifierSpeciesReference pmsr = pr.getModifier(j);
                PluginSpeciesAlias psa = pmsr.getAlias();
                if (CDUtilitiesHelper.contains(psa, rect)) {
                    found = true;
                    break; /* for j */
                }

            }
            for (int j = 0; !found && j < pr.getNumProducts(); j++) {
                PluginSpeciesReference psr = pr.getProduct(j);
                PluginSpeciesAlias psa = psr.getAlias();
                if (CDUtilitiesHelper.contains(psa, rect)) {
                    found = true;
                    break; /* for j */
                }
            }
            if (found) {
                list.add(pr);
            }
        }
        return list;
    }

    public static PluginReaction[] getReactions(PluginModel pm, Rectangle rect) {
        List<PluginReaction> list = getReaction(pm, rect);
        return list.toArray(new PluginReaction[list.size()]);
    }
    /**
     * Model reactions that getReaction(pm, rect) does not keep, in model order, again compared
     * with equals.
     */
    public static List<PluginReaction> getExcludeOfReaction(PluginModel pm, Rectangle rect) {
        List<PluginReaction> list = getReaction(pm);
        list.removeAll(getReaction(pm, rect));
        return list;
    }

    public static PluginReaction[] getExcludeReactions(PluginModel pm, Rectangle rect) {
        List<PluginReaction> list = getExcludeOfReaction(pm, rect);
        return list.toArray(new PluginReaction[list.size()]);
    }

    /**
     * Acquires Species of CellDesigner from PluginSpecies.<br>
     * 
     * @param frame
     *            Target frame
     * @param pSpecies
     *            PluginSpecies
     * @return object of species in CellDesigner
     */
    public static final Species getRealSpecies(SBModelFrame frame, PluginSpecies pSpecies) {
        // Looks the species up in the frame's libSBML model by the plug-in species id. An
        // exception during the lookup is printed and yields null. A species that is not found also
        // yields null, but is logged with its id.
        Species species = null;
        try {
            SBModel sbModel = frame.getSBModel();
            species = sbModel.getModel().getSpecies(pSpecies.getId());
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
        if (species == null) {
            System.out.println(new StringBuilder("getRealSpecies: Could not find Species. PluginSpecies:").append(
                    pSpecies.getId()).toString());
        }

        return species;
    }

    /**
     * Acquires SpeciesAlias of CellDesigner from PluginSpeciesAlias.<br>
     * 
     * @param frame
     *            Target frame
     * @param pSpeciesAlias
     *            PluginSpeciesAlias
     * @return object of species alias in CellDesigner
     */
    public static final SpeciesAlias getRealSpeciesAlias(SBModelFrame frame, PluginSpeciesAlias pSpeciesAlias) {
        // Two-step lookup. First the species is found by id in the frame's libSBML model. Then the
        // aliases listed in that species' annotation are searched for one whose name equals the
        // plug-in alias id. A miss at either step is logged and returns null, and any exception is
        // printed and also gives null.
        SpeciesAlias alias = null;
        try {
            SBModel sbModel = frame.getSBModel();
            Species origin = sbModel.getModel().getSpecies(pSpeciesAlias.getSpecies().getId());
            if (origin == null) {
                System.out
                        .println(new StringBuilder(
                                "getRealSpeciesAlias: Could not find Species. PluginSpeciesAlias:").append(
                                pSpeciesAlias.getSpecies().getId()).append(".").append(pSpeciesAlias.getAliasID()).toString());
                return alias;
            }
            SpeciesAnnotation annotation = (SpeciesAnnotation) LibSBMLUtil.getAnnotation(sbModel, origin, null);
            Vector listOfReferingAliases = annotation.getReferingAliases();

            for (int i = 0; i < listOfReferingAliases.size(); i++) {
                SpeciesAlias candidate = (SpeciesAlias) listOfReferingAliases.get(i);
                // Compares the alias name with the plug-in alias id, the same rule
                // isSameSpeciesAlias applies. The first match ends the search.
                if (candidate.getName().equals(pSpeciesAlias.getAliasID())) {
                    alias = candidate;
                    break;
                }
            }

            if (alias == null) {
                System.out.println(new StringBuilder("getRealSpeciesAlias: Could not find SpeciesAlias. PluginSpeciesAlias:")
                        .append(pSpeciesAlias.getSpecies().getId()).append(".").append(pSpeciesAlias.getAliasID()).toString());
            }

        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
        return alias;
    }

    /**
     * Acquires SpeciesAliases of CellDesigner from PluginSpeciesAliases.<br>
     * 
     * @param frame
     *            Target frame
     * @param psas
     *            PluginSpeciesAliases
     * @return objects of species aliases in CellDesigner
     */
    public static final SpeciesAlias[] getRealSpeciesAlias(SBModelFrame frame, PluginSpeciesAlias[] psas) {
        // Returns one entry per input in the same order. Inputs that cannot be resolved become
        // null entries rather than being dropped.
        List<SpeciesAlias> saList = new ArrayList<SpeciesAlias>(psas.length);
        for (PluginSpeciesAlias psa : psas) {
            saList.add(getRealSpeciesAlias(frame, psa));
        }

        return saList.toArray(new SpeciesAlias[saList.size()]);
    }

    /**
     * Acquires Reaction of CellDesigner from PluginReaction.<br>
     * 
     * @param frame
     *            Target frame
     * @param pReaction
     *            PluginReaction
     * @return Reaction object
     */
    public static final Reaction getRealReaction(SBModelFrame frame, PluginReaction pReaction) {
        // Looks the reaction up by id in the frame's libSBML model. An exception is printed and
        // yields null; a missing reaction also yields null and is logged with its id.
        Reaction reaction = null;
        try {
            SBModel sbModel = frame.getSBModel();
            reaction = sbModel.getModel().getReaction(pReaction.getId());
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }

        if (reaction == null) {
            System.out.println(new StringBuilder("getRealReaction: Could not find Reaction. PluginReaction:").append(
                    pReaction.getId()).toString());
        }

        return reaction;
    }

    /**
     * Returns the name of the first containable atom in the structure whose target aliases include
     * one with the same underlying species as psa's alias, or null. Matching is by species, so any
     * alias of that species inside a complex counts.
     */
    public static String getIncludedSpeciesCompartmentName(SBModelFrame frame, PluginSpeciesAlias psa) {
        SpeciesAlias sa = CDUtilities.getRealSpeciesAlias(frame, psa);
        if (sa == null) {
            return null;
        }

        GStructure structure = frame.getSBModel().getGStructure();
        Vector<ComplexSpeciesAlias> containables = structure.getContainableAtoms();
        for (ComplexSpeciesAlias csa : containables) {
            Vector<SpeciesAlias> inners = csa.getTargets();

            for (SpeciesAlias a : inners) {
                if (a.getOriginalSpecies().equals(sa.getOriginalSpecies())) {
                    return csa.getName();
                }
            }
        }
        return null;
    }

    /**
     * Returns null when the species cannot be resolved in the frame's model.
     */
    public static String getCompartmentName(SBModelFrame frame, PluginSpecies ps) {
        Species s = getRealSpecies(frame, ps);
        if (s == null) {
            return null;
        }
        return getCompartmentName(frame, s);
    }

    /**
     * Returns the species' compartment attribute as stored, with an absent or empty value reported
     * as "default".
     */
    public static String getCompartmentName(SBModelFrame frame, Species s) {
        return (s.getCompartment() == null || s.getCompartment().length() == 0) ? "default" : s.getCompartment();
    }

    static void selectModel(MainWindow window, SBModelFrame modelFrame) {
        window.setSelectedModelTab(modelFrame);
    }

    /* -------------------------------------- */

    public static void removeLayeres(MainWindow window, SBModelFrame frame) throws CellDesignerPluginException {
        // Removes every layer whose name is not a system-reserved name, from both the structure
        // and the layer tree panel. The loop runs over an array copy of the layer vector, so
        // removals do not disturb the iteration.
        LayerTreePanel pnl = CDUtilitiesHelper.getLayerTreePanel(window);
        GStructure structure = frame.getSBModel().getGStructure();
        Vector<LayerManager> lms = structure.getLayers();
        List<String> systemLayerNames = LayerTreePanel.getSystemReservedLayerNames();
        for (LayerManager lm : lms.toArray(new LayerManager[lms.size()])) {
            if (systemLayerNames.contains(lm.getName())) {
                continue;
            }

            structure.removeLayer(lm);
            pnl.removeNode(lm);
        }
    }

    /**
     * Removes only the first layer whose name equals layerName exactly, and never a reserved one.
     * A null name removes nothing.
     */
    public static void removeLayer(MainWindow window, SBModelFrame frame, String layerName) throws CellDesignerPluginException {
        LayerTreePanel pnl = CDUtilitiesHelper.getLayerTreePanel(window);
        GStructure structure = frame.getSBModel().getGStructure();
        Vector<LayerManager> lms = structure.getLayers();
        List<String> systemLayerNames = LayerTreePanel.getSystemReservedLayerNames();
        for (LayerManager lm : lms.toArray(new LayerManager[lms.size()])) {
            if (!(layerName != null && layerName.equals(lm.getName()))) {
                continue;
            }
            if (systemLayerNames.contains(lm.getName())) {
                continue;
            }

            structure.removeLayer(lm);
            pnl.removeNode(lm);
            break;
        }
    }

    /* -------------------------------------- */

    public static PluginSpeciesAlias[] getPluginSpeciesAlias(PluginSpecies ps) {
        // Copies the species' aliases into a new array in index order.
        PluginSpeciesAlias[] psas = new PluginSpeciesAlias[ps.getNumSpeciesAlias()];
        for (int i = 0; i < psas.length; i++) {
            psas[i] = ps.getSpeciesAlias(i);
        }
        return psas;
    }

    /**
     * Concatenates the aliases of each species in array order into one array.
     */
    public static PluginSpeciesAlias[] getPluginSpeciesAlias(PluginSpecies[] pss) {
        List<PluginSpeciesAlias> psaList = new ArrayList<PluginSpeciesAlias>();
        for (PluginSpecies ps : pss) {
            psaList.addAll(Arrays.asList(getPluginSpeciesAlias(ps)));
        }
        return psaList.toArray(new PluginSpeciesAlias[psaList.size()]);
    }

    /**
     * Returns pm's own species object with the same id as ps, or null when pm has no species with
     * that id.
     */
    public static PluginSpecies updatePluginSpecies(PluginModel pm, PluginSpecies ps) {
        for (int i = 0; i < pm.getNumSpecies(); i++) {
            PluginSpecies newPs = pm.getSpecies(i);
            if (newPs.getId().equals(ps.getId())) {
                return newPs;
            }
        }
        return null;
    }
}
