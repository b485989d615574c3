/*
 * Highlights given SpeciesAlias objects directly, marking one of them as the current jump target,
 * and later restores their original colors. Every overload builds parallel alias and color lists
 * for the synchronized list-based highlight, which checks whether the same aliases were
 * highlighted last, restores the previous highlight, recolors and records original colors.
 * Repeating the same set advances the jump target through the list. resetColor, clear(true) and
 * the repeat check take lock, while the main highlight holds this object's monitor.
 */
package plugin.common.species;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.garsaza.celldesigner.SBModelFrame;
import jp.garsaza.celldesigner.SpeciesAlias;
import jp.garsaza.celldesigner.plugin.CellDesignerPlugin;

import plugin.common.cd.CDUtilities;
import plugin.common.exception.CellDesignerPluginException;
import plugin.common.identifier.SpeciesCompareType;

public class SpeciesHighLighter3 {

	private final Object lock = new Object();
	int speciesCompareType = SpeciesCompareType.TYPE_SPECIES_NAME;
	boolean speciesCaseSensitive = false;

	private CellDesignerPlugin plugin;
	private SBModelFrame frame;

	private List<SpeciesAlias> lastSpeciesAliasList;
	private List<Color> lastHighlightColor;
	private Map<SpeciesAlias, Color> lastHighlightedMap;
	private int lastJumpIndex;
	
	private Thread resetColorThread;

	private boolean autoReset = true;
	private long autoRestMills = 30000L;

	/**
	 * When true, highlight changes no colors and only records the alias list and jump index.
	 */
	private boolean cacheEnabled = false;
	
	public SpeciesHighLighter3(CellDesignerPlugin plugin, SBModelFrame frame) {
		this.plugin = plugin;
		this.frame = frame;
		clear(false);
	}

	public void highlight(SpeciesAlias alias,
			Color highlightColor) throws CellDesignerPluginException {
		highlight(
				Arrays.asList(alias),
				Arrays.asList(highlightColor));
	}

	public void highlight(SpeciesAlias[] aliases,
			Color highlightColor) throws CellDesignerPluginException {
		Color[] colors = new Color[aliases.length];
		for(int i=0; i<colors.length; i++) {
			colors[i] = highlightColor;
		}
		highlight(
				Arrays.asList(aliases),
				Arrays.asList(colors));
	}

	public void highlight(SpeciesAlias[] aliases,
			Color[] highlightColor)
			throws CellDesignerPluginException {
		highlight(
				Arrays.asList(aliases),
				Arrays.asList(highlightColor));
	}

	public void highlight(List<SpeciesAlias> aliasList,
			Color highlightColor)
			throws CellDesignerPluginException {
		int size = aliasList.size();
		List<Color> colorList = new ArrayList<Color>(size);
		for(int i=0; i<size; i++) {
			colorList.add(highlightColor);
		}
		highlight(aliasList, colorList);
	}

	public synchronized void highlight(List<SpeciesAlias> aliasList,
			List<Color> highlightColor)
			throws CellDesignerPluginException {

		// With 2 colors and 3 aliases this throws with the message Color[2] are not the same size
		// as SpeciesAlias[3].
		if(aliasList.size() != highlightColor.size())
			throw new IllegalArgumentException("Color[" + highlightColor.size() + "] are not the same size as SpeciesAlias[" + aliasList.size() + "].");
		boolean reHighLight = isHighLighted(aliasList);
		int nextIndex = 0;
		if (reHighLight) {
			nextIndex = lastJumpIndex + 1;
			// Wraps at the recorded alias count, or at the incoming list size when the timer has
			// already dropped the map: 3 aliases with lastJumpIndex 2 give 3, which wraps to 0.
			if ((lastHighlightedMap != null ? lastHighlightedMap.size() : aliasList.size()) <= nextIndex) {
				nextIndex = 0;
			}
		}
		System.out.println("Highligh Index:" + nextIndex);
		// reset
		resetColor();
		if(!cacheEnabled) {
			// Flags are true only at nextIndex, so with nextIndex 1 and three aliases changeColor
			// receives [false, true, false].
			List<Boolean> highlightList = new ArrayList<Boolean>(aliasList.size());
			for (int i = 0; i < aliasList.size(); i++) {
				System.out.println("Highligh Name:"+aliasList.get(i)+" Result:"+(nextIndex==i));
				highlightList.add(nextIndex==i);
			}
			// The returned original colors follow aliasList's order; a repeated alias keeps the
			// color returned for its later position.
			List<Color> originalColorList = CDUtilities.changeColor(plugin, frame, aliasList, highlightColor, highlightList);
			if(lastHighlightedMap == null) {
				lastHighlightedMap = new HashMap<SpeciesAlias, Color>();
			}
			for(int i=0; i<aliasList.size(); i++) {
				lastHighlightedMap.put(aliasList.get(i), originalColorList.get(i));
			}
		}
		// Kept by reference, so the next repeat check compares against whatever this list then
		// holds.
		lastSpeciesAliasList = aliasList;
		lastHighlightColor = highlightColor;
		lastJumpIndex = nextIndex;
		if (autoReset && autoRestMills > 0) {
			// Only the newest timer restores, since each highlight or clear replaces
			// resetColorThread; resetColor(false) keeps the alias list and index so a repeat still
			// advances.
			Thread tmpResetColorThread = new Thread() {
				public void run() {
					try {
						sleep(autoRestMills);
					} catch (InterruptedException e) {
					}
					if (currentThread() == resetColorThread) {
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
	 * Runs under lock so a timer restore and a caller restore cannot interleave. Colors are
	 * restored only while frame is current; plugin errors are printed and the state is reset
	 * either way.
	 */
	private void resetColor(boolean resetAll) {
		synchronized(lock) {
			if (lastHighlightedMap == null) {
				if (resetAll) {
					clear(false);
				}
				return;
			}
			try {
				if (CDUtilities.isCurrentFrame(frame)) {
					// Parallel key and color arrays let one changeColor call restore every alias.
					SpeciesAlias[] keys = lastHighlightedMap.keySet().toArray(new SpeciesAlias[lastHighlightedMap.size()]);
					Color[] colors = new Color[keys.length];
					for(int i=0; i<colors.length; i++) {
						colors[i] = lastHighlightedMap.get(keys[i]);
					}
					CDUtilities.changeColor(plugin, frame, keys, colors);

					frame.getSBModel().getGStructure().deselectAll();
				}
			} catch (CellDesignerPluginException e) {
				e.printStackTrace();
			}

			if (resetAll) {
				clear(false);
			} else {
				lastHighlightedMap = null;
			}
		}
	}

	@Deprecated
	public void resetCache() {
		System.out.println("Rest Cache");
	}

	public void clear() {
		clear(true);
	}

	/**
	 * Unlocked form for callers already holding lock or for the constructor; nulling
	 * resetColorThread makes a pending timer skip its restore.
	 */
	private void clear(boolean doLock) {
		if(doLock) {
			synchronized (lock) {
				lastHighlightedMap = null;
				lastSpeciesAliasList = null;
				lastHighlightColor = null;
				lastJumpIndex = -1;
				resetColorThread = null;
			}
		} else {
			lastHighlightedMap = null;
			lastSpeciesAliasList = null;
			lastHighlightColor = null;
			lastJumpIndex = -1;
			resetColorThread = null;
		}
	}

	/**
	 * Matches by alias name, ignoring order: sizes must be equal, each requested name must equal
	 * some stored name, and a null name never matches. Last [A, B] with request [B, A] gives true,
	 * and so does [A, A].
	 */
	private boolean isHighLighted(List<SpeciesAlias> aliasList) {
		if(aliasList == null) 
			throw new NullPointerException("Name list can not be null.");
		// Unlocked fast check; it is repeated under lock because another thread may clear the list
		// in between.
		if(lastSpeciesAliasList == null) 
			return false;
		synchronized(lock) {
			if(lastSpeciesAliasList == null) 
				return false;
			if(aliasList.size() != lastSpeciesAliasList.size())
				return false;

			for(SpeciesAlias sa:aliasList) {
				System.out.println("isHighLighted Id:"+sa.getName());
				boolean found = false;
				for(SpeciesAlias lsa:lastSpeciesAliasList) {
					if(sa.getName() != null && sa.getName().equals(lsa.getName())) {
						System.out.println("          Match:"+sa.getName());
						found = true;
					}
				}
				if(!found)
					return false;
			}
			return true;
		}
	}

	public List<SpeciesAlias> getLastNameList() {
		return lastSpeciesAliasList;
	}

	public List<Color> getLastHighlightColor() {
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

	public boolean isAutoReset() {
		return autoReset;
	}

	public void setAutoReset(boolean autoReset) {
		this.autoReset = autoReset;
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
