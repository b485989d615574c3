package plugin.util.ui.button;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import plugin.util.exception.PluginRuntimeException;
import plugin.util.exception.PluginUtilException;
import plugin.util.io.UniversalFileFilter;
import plugin.util.ui.UIAdmin;

/**
 * Button labelled "Export" that asks for a save location and passes the chosen file to a
 * FileActionInterface.
 */
public class ExportButton extends FancyButton {
	private static final long serialVersionUID = -5539152789871285209L;

	/* Content */
	private Window window;

	private FileActionInterface fileAction;

	private String chooserPropKey = getClass().getName() + "::FileChooser";

	private UniversalFileFilter[] fileFilters;

	/* Constructor */
	public ExportButton(Window window, FileActionInterface fileAction) {
		super();
		this.window = window;
		this.fileAction = fileAction;

		init();

		// The listener keeps the fileAction given here, so setFileAction later does not change
		// what a click runs.
		addActionListener(createExportAction(this.fileAction));
	}

	private void init() {
		setText("Export");
	}

	/* Getters & Setters */
	public Window getWindow() {
		return window;
	}

	public void setWindow(Window window) {
		this.window = window;
	}

	public FileActionInterface getFileAction() {
		return fileAction;
	}

	public void setFileAction(FileActionInterface fileAction) {
		this.fileAction = fileAction;
	}

	public String getChooserPropKey() {
		return chooserPropKey;
	}

	public void setChooserPropKey(String chooserPropKey) {
		this.chooserPropKey = chooserPropKey;
	}

	public UniversalFileFilter[] getFileFilters() {
		return fileFilters;
	}

	public void setFileFilters(UniversalFileFilter[] fileFilters) {
		this.fileFilters = fileFilters;
	}

	/* Actions */
	private ActionListener createExportAction(
			final FileActionInterface fileAction) {
		return new ActionListener() {
			private JFileChooser fileChooser;

			public void actionPerformed(ActionEvent e) {
				if (fileAction == null) {
					return;
				}

				try {
					if (!fileAction.preactionPerformed()) {
						return;
					}
					// selectFile returns null when the dialog is cancelled or closed, and
					// actionPerformed still receives that null.
					fileAction.actionPerformed(selectFile(fileAction
							.getChooserFileName(), fileAction.getChooserTitle()));
				} catch (PluginUtilException ex) {
					throw new PluginRuntimeException(ex);
				} finally {
					// Runs whenever preactionPerformed was called, including when it returned
					// false or threw. An exception here replaces one thrown from the try block.
					try {
						fileAction.postPerformed();
					} catch (PluginUtilException ex) {
						throw new PluginRuntimeException(ex);
					}
				}
			}

			private File selectFile(String fileName, String title) {
				/* File Chooser */
				JFileChooser chooser = createFileChooser();
				chooser.setDialogTitle(title);

				// The suggested name is preselected only if some filter accepts it. With no
				// filters set, it is always preselected.
				if (fileName != null && fileName.length() != 0) {
					File currentFile = new File(fileName);
					if (fileFilters != null) {
						for (UniversalFileFilter universalFileFilter : fileFilters) {
							if (universalFileFilter.accept(currentFile)) {
								chooser.setSelectedFile(currentFile);
								break;
							}
						}
					} else {
						chooser.setSelectedFile(currentFile);
					}
				}

				int selected = chooser.showSaveDialog(window);

				if (selected == JFileChooser.APPROVE_OPTION) {
					return chooser.getSelectedFile();
				}

				return null;
			}

			private JFileChooser createFileChooser() {
				// Without a key it is built once per listener and then reused, so filters set later
				// with setFileFilters do not reach this chooser. A chooser shared under a key is
				// set up again on each use, as another button may have replaced its filters.
				if (fileChooser != null && chooserPropKey == null) {
					return fileChooser;
				}

				// May reuse a chooser stored under the same key by another button. Its filters are
				// cleared and replaced below.
				if (chooserPropKey != null) {
					fileChooser = (JFileChooser) UIAdmin.getInstance()
							.getProperties(chooserPropKey);
				}
				if (fileChooser == null) {
					fileChooser = new JFileChooser();
				}

				fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
				fileChooser.setMultiSelectionEnabled(false);

				// Also removes the accept-all filter, so with null or empty fileFilters no filter
				// is offered. No filter is selected first, or removing the selected one would bring
				// the accept-all filter back when a chooser is set up again.
				fileChooser.setFileFilter(null);
				for (FileFilter filter : fileChooser.getChoosableFileFilters()) {
					fileChooser.removeChoosableFileFilter(filter);
				}

				if (fileFilters != null) {
					// Added in reverse because each add selects the added filter, which leaves
					// fileFilters[0] active.
					for (int i = fileFilters.length - 1; i >= 0; i--) {
						fileChooser.addChoosableFileFilter(fileFilters[i]);
					}
				}

				fileChooser.setOpaque(false);

				if (chooserPropKey != null) {
					UIAdmin.getInstance().setProperties(chooserPropKey,
							fileChooser);
				}

				return fileChooser;
			}
		};
	}
}
