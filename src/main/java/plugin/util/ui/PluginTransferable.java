/*
 * Wraps one PluginTransferData for Swing drag and drop within the same JVM. It offers a single
 * flavor that returns the held object itself.
 */
package plugin.util.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * Transferable of a PluginTransferData. Its only flavor is JVM-local.
 */
public class PluginTransferable implements Transferable {

	public static final DataFlavor FLAVOR;

	static {
		// The flavor names PluginTransferData's class and its loader; a lookup failure aborts
		// class initialization.
		try {
			FLAVOR = new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType + ";class=" + PluginTransferData.class.getName(),
					null, PluginTransferData.class.getClassLoader());
		} catch (ClassNotFoundException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	private PluginTransferData data;

	public PluginTransferable(PluginTransferData data) {
		this.data = data;
	}

	public DataFlavor[] getTransferDataFlavors() {
		return new DataFlavor[] { FLAVOR };
	}

	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return FLAVOR.equals(flavor);
	}

	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
		// Any other flavor is refused with UnsupportedFlavorException.
		if (!isDataFlavorSupported(flavor)) {
			throw new UnsupportedFlavorException(flavor);
		}
		return data;
	}
}
