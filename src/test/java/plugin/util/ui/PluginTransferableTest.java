package plugin.util.ui;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;

import org.junit.jupiter.api.Test;

class PluginTransferableTest {

	@Test
	void givesItsDataForFlavorOnlyAndRejectsForeignFlavors() throws Exception {
		PluginTransferData data = new PluginTransferData(null, "[01] model", new Object());
		PluginTransferable tr = new PluginTransferable(data);
		assertSame(data, tr.getTransferData(PluginTransferable.FLAVOR));
		assertFalse(tr.isDataFlavorSupported(DataFlavor.javaFileListFlavor));
		assertThrows(UnsupportedFlavorException.class, () -> tr.getTransferData(DataFlavor.stringFlavor));
	}
}
