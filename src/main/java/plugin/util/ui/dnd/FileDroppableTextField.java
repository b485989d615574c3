/*
 * Lets a text field take a dropped file and show that file's path as its text. Each constructor
 * registers the field as its own drop target for copy drops. dragOver accepts a drag only when it
 * offers a Java file list or a text/uri-list string. On drop, the first usable entry in either
 * form becomes the field text, the drop is completed and a DropCompleted property change is fired.
 * Every other outcome rejects or fails the drop, and focus is then requested for the field.
 */
package plugin.util.ui.dnd;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.List;

import javax.swing.text.Document;

import plugin.util.PluginEnv;
import plugin.util.ui.component.basic.BasicTextField;

public class FileDroppableTextField extends BasicTextField implements DropTargetListener {
	private static final long serialVersionUID = 2114739586043405992L;

	/**
	 * Flavor carrying a List of File objects; tried first in both dragOver and drop.
	 */
	private final DataFlavor WinMacDataFlavor = DataFlavor.javaFileListFlavor;
	/**
	 * Fallback flavor carrying the URIs as one String, one per line; used only when the file list
	 * flavor is not offered.
	 */
	private final DataFlavor LinuxDataFlavor = new DataFlavor("text/uri-list;class=java.lang.String", null);

	public FileDroppableTextField() {
		// Registers this field as both the component and the listener of an active drop target
		// that allows copying.
		new DropTarget(this, DnDConstants.ACTION_COPY, this, true);
	}

	public FileDroppableTextField(Document doc, String text, int columns) {
		super(doc, text, columns);
		new DropTarget(this, DnDConstants.ACTION_COPY, this, true);
	}

	public FileDroppableTextField(int columns) {
		super(columns);
		new DropTarget(this, DnDConstants.ACTION_COPY, this, true);
	}

	public FileDroppableTextField(String text, int columns) {
		super(text, columns);
		new DropTarget(this, DnDConstants.ACTION_COPY, this, true);
	}

	public FileDroppableTextField(String text) {
		super(text);
		new DropTarget(this, DnDConstants.ACTION_COPY, this, true);
	}

	@Override
	public void dragEnter(DropTargetDragEvent dtde) {
	}

	@Override
	public void dragExit(DropTargetEvent dte) {
	}

	@Override
	public void dragOver(DropTargetDragEvent dtde) {
		if (dtde.isDataFlavorSupported(WinMacDataFlavor)) {
			dtde.acceptDrag(DnDConstants.ACTION_COPY);
		} else if (dtde.isDataFlavorSupported(LinuxDataFlavor)) {
			dtde.acceptDrag(DnDConstants.ACTION_COPY);
		} else {
			dtde.rejectDrag();
		}
	}

	@Override
	public void drop(DropTargetDropEvent dtde) {
		try {
			if (dtde.isDataFlavorSupported(WinMacDataFlavor)) {
				dtde.acceptDrop(DnDConstants.ACTION_COPY);
				Transferable tf = dtde.getTransferable();
				@SuppressWarnings("unchecked")
				List<Object> fileList = (List<Object>) tf.getTransferData(WinMacDataFlavor);
				// A null or empty list, or a first element that is not a File, leads to the failed
				// completion after the try block; later elements are never looked at.
				if (fileList != null && fileList.size() != 0) {
					Object file = fileList.get(0);
					if (file instanceof File) {
						String fileName = ((File) file).getAbsolutePath();
						setText(fileName);
						dtde.dropComplete(true);
						// The old value -1 can't equal the current time in milliseconds, so
						// listeners are notified on each successful drop.
						firePropertyChange("DropCompleted", -1L, System.currentTimeMillis());
						return;
					}
				}
			} else if (dtde.isDataFlavorSupported(LinuxDataFlavor)) {
				dtde.acceptDrop(DnDConstants.ACTION_COPY);
				Transferable tf = dtde.getTransferable();
				String fileNames = (String) tf.getTransferData(LinuxDataFlavor);
				if (fileNames != null) {
					// The first non-blank line wins, and trimming also strips a trailing carriage
					// return left by splitting on newline only; a null string or one with only
					// blank lines falls through to the failed completion.
					String fns[] = fileNames.split("\n");
					for (String fileName : fns) {
						if (fileName.trim().length() == 0) {
							continue;
						}
						setText(URLDecoder.decode(new URI(fileName.trim()).toURL().getFile(),
								PluginEnv.getFileEncoding()));
						dtde.dropComplete(true);
						firePropertyChange("DropCompleted", -1L, System.currentTimeMillis());
						return;
					}
				}
			}
		} catch (UnsupportedFlavorException e) {
			e.printStackTrace();
			dtde.rejectDrop();
			return;
		} catch (IOException e) {
			e.printStackTrace();
			dtde.rejectDrop();
			return;
		} catch (URISyntaxException e) {
			e.printStackTrace();
			dtde.rejectDrop();
			return;
		} finally {
			// Runs on every exit, including the early returns after a successful drop and after a
			// rejected one.
			requestFocusInWindow();
		}

		// Reached when neither flavor is offered, or after acceptDrop when no usable entry was
		// found; an accepted drop is completed as failed instead of rejected.
		if (dtde.isDataFlavorSupported(WinMacDataFlavor) || dtde.isDataFlavorSupported(LinuxDataFlavor)) {
			dtde.dropComplete(false);
		} else {
			dtde.rejectDrop();
		}
	}

	@Override
	public void dropActionChanged(DropTargetDragEvent dtde) {
	}

}
