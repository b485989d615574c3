/*
 * Highlights the species aliases matching one name and compartment in a CellDesigner model frame
 * and later restores their original colors. highlight first restores any previous highlight, then
 * has CDUtilities recolor and keeps the returned alias-to-original-color map. Repeating the same
 * name and compartment advances a jump index through the matches. After each highlight a
 * background thread waits autoRestMills and restores colors only if no newer highlight has
 * replaced it.
 */
package plugin.common.species;

import java.awt.Color;
import java.util.Map;

import jp.garsaza.celldesigner.SBModelFrame;
import jp.garsaza.celldesigner.SpeciesAlias;
import jp.garsaza.celldesigner.plugin.CellDesignerPlugin;

import plugin.common.cd.CDUtilities;
import plugin.common.exception.CellDesignerPluginException;
import plugin.common.identifier.SpeciesCompareType;

public class SpeciesHighLighter {
	int speciesCompareType = SpeciesCompareType.TYPE_SPECIES_NAME;
	boolean speciesCaseSensitive = false;

	private CellDesignerPlugin plugin;
	private SBModelFrame frame;

	private String lastName;
	private String lastCompartment;
	private Color lastHighlightColor;
	private Map<SpeciesAlias, Color> lastHighlightedMap;
	private int lastJumpIndex;
	private Thread resetColorThread;

	private boolean autoReset = true;
	/**
	 * Milliseconds before the automatic restore; 30000 is 30 seconds, and zero or less starts no
	 * timer thread.
	 */
	private long autoRestMills = 30000L;

	public SpeciesHighLighter(CellDesignerPlugin plugin, SBModelFrame frame) {
		this.plugin = plugin;
		this.frame = frame;
		clear();
	}

	public void highlight(String name, String compartment, Color highlightColor)
			throws CellDesignerPluginException {
		// A repeat needs both stored values non-null and equal, so a null compartment never
		// counts. With 3 recorded aliases and lastJumpIndex 2, nextIndex becomes 3, reaches the
		// map size and wraps to 0.
		boolean reHighLight = lastName != null && lastName.equals(name)
				&& lastCompartment != null && lastCompartment.equals(compartment);
		int nextIndex = 0;
		if (reHighLight) {
			nextIndex = lastJumpIndex + 1;
			if (lastHighlightedMap != null && lastHighlightedMap.size() <= nextIndex) {
				nextIndex = 0;
			}
		}

		// reset
		resetColor();
		// The previous values were already read into nextIndex, because the reset call just before
		// this clears them.
		lastHighlightedMap = CDUtilities.highlightAndChangeColor(plugin, frame, name, compartment,
				highlightColor, nextIndex, speciesCompareType, speciesCaseSensitive);
		lastName = name;
		lastCompartment = compartment;
		lastHighlightColor = highlightColor;
		lastJumpIndex = nextIndex;
		if (autoReset && autoRestMills > 0) {
			Thread tmpResetColorThread = new Thread() {
				public void run() {
					try {
						sleep(autoRestMills);
					} catch (InterruptedException e) {
					}
					// Only the latest timer restores colors: a newer highlight or clear replaces
					// resetColorThread, so older timers wake and do nothing.
					if (currentThread() == resetColorThread) {
						// Passing false keeps name, compartment and jump index, so repeating the
						// query still advances to the next match.
						resetColor(false);
					}
				}
			};
			resetColorThread = tmpResetColorThread;
			tmpResetColorThread.start();
		}
	}

	public void resetColor() {
		resetColor(true);
	}

	/**
	 * Restores colors only when frame is the current frame; otherwise the recorded colors are
	 * dropped unrestored. Plugin errors are printed and swallowed, so the state is still reset.
	 */
	private void resetColor(boolean resetAll) {
		if (lastHighlightedMap == null) {
			if (resetAll)
				clear();
			return;
		}
		try {
			if (CDUtilities.isCurrentFrame(frame)) {

				// Change to the original color.
				for (SpeciesAlias sa : lastHighlightedMap.keySet()) {
					CDUtilities.changeColor(plugin, frame, sa, lastHighlightedMap.get(sa));
				}
				frame.getSBModel().getGStructure().deselectAll();
			}
		} catch (CellDesignerPluginException e) {
			e.printStackTrace();
		}

		if (resetAll) {
			clear();
		} else {
			lastHighlightedMap = null;
		}
	}

	private void clear() {
		lastHighlightedMap = null;
		lastName = null;
		lastCompartment = null;
		lastHighlightColor = null;
		lastJumpIndex = -1;
		resetColorThread = null;
	}

	public String getLastName() {
		return lastName;
	}

	public String getLastCompartment() {
		return lastCompartment;
	}

	public Color getLastHighlightColor() {
		return lastHighlightColor;
	}

	public int getLastJumpIndex() {
		return lastJumpIndex;
	}

	public CellDesignerPlugin getPlugin() {
		return plugin;
	}

	public void setPlugin(CellDesignerPlugin plugin) {
		this.plugin = plugin;
	}

	public SBModelFrame getFrame() {
		return frame;
	}

	public void setFrame(SBModelFrame frame) {
		this.frame = frame;
	}

	public long getAutoRestMills() {
		return autoRestMills;
	}

	public void setAutoRestMills(long autoRestMills) {
		this.autoRestMills = autoRestMills;
	}

	public int getSpeciesCompareType() {
		return speciesCompareType;
	}

	public void setSpeciesCompareType(int speciesCompareType) {
		this.speciesCompareType = speciesCompareType;
	}

	public boolean isSpeciesCaseSensitive() {
		return speciesCaseSensitive;
	}

	public void setSpeciesCaseSensitive(boolean speciesCaseSensitive) {
		this.speciesCaseSensitive = speciesCaseSensitive;
	}

}
