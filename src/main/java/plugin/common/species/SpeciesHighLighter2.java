/*
 * Highlights species aliases for several name and compartment pairs at once in a CellDesigner
 * model frame, then restores their original colors. Every overload normalizes its input into three
 * parallel lists and delegates to the list-based highlight, which restores the previous highlight,
 * finds each pair's aliases through CDUtilities, recolors them and records each alias's original
 * color. An optional cache maps name and compartment pairs to found aliases until resetCache. A
 * per-highlight timer thread restores colors after autoRestMills unless a newer highlight replaced
 * it. resetColor holds this object's monitor, clear(true) holds lock, and cache access holds the
 * cache's monitor.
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
import plugin.util.Pair;

public class SpeciesHighLighter2 {

    /**
     * Taken only by clear(true); resetColor uses this object's monitor instead.
     */
    private final Object lock = new Object();
    int speciesCompareType = SpeciesCompareType.TYPE_SPECIES_NAME;
    boolean speciesCaseSensitive = false;

    private CellDesignerPlugin plugin;
    private SBModelFrame frame;

    /**
     * Lists from the latest highlight, kept by reference; lastHighlightColor runs parallel to the
     * names.
     */
    private List<String> lastNameList;
    private List<String> lastCompartmentList;
    private List<Color> lastHighlightColor;
    private Map<SpeciesAlias, Color> lastHighlightedMap;
    private int lastJumpIndex;
    
    private Thread resetColorThread;

    private boolean autoReset = true;
    private long autoRestMills = 30000L;

    private boolean cacheEnabled = false;
    /**
     * Keyed by a (name, compartment) Pair; entries persist until resetCache, so a cache hit never
     * searches the frame again.
     */
    private Map<Pair<String, String>, List<SpeciesAlias>> cache = new HashMap<Pair<String,String>, List<SpeciesAlias>>(); 
    
    public SpeciesHighLighter2(CellDesignerPlugin plugin, SBModelFrame frame) {
        this.plugin = plugin;
        this.frame = frame;
        clear(false);
    }

    public void highlight(String name, String compartment, Color highlightColor)
            throws CellDesignerPluginException {
        highlight(
                Arrays.asList(name),
                Arrays.asList(compartment),
                Arrays.asList(highlightColor));
    }

    public void highlight(String[] name, String[] compartment, Color highlightColor)
            throws CellDesignerPluginException {
        // Fills one color per name; compartment must have as many entries as name, or
        // isHighLighted rejects the call.
        Color[] colors = new Color[name.length];
        for(int i=0; i<colors.length; i++) {
            colors[i] = highlightColor;
        }
        highlight(
                Arrays.asList(name),
                Arrays.asList(compartment),
                Arrays.asList(colors));
    }

    public void highlight(String[] name, String[] compartment, Color[] highlightColor)
    throws CellDesignerPluginException {
        highlight(
                Arrays.asList(name),
                Arrays.asList(compartment),
                Arrays.asList(highlightColor));
    }

    public void highlight(List<String> nameList, List<String> compartmentList, Color highlightColor)
            throws CellDesignerPluginException {
        int size = nameList.size();
        List<Color> colorList = new ArrayList<Color>(size);
        for(int i=0; i<size; i++) {
            colorList.add(highlightColor);
        }
        highlight(nameList, compartmentList, colorList);
    }

    /**
     * Preconditions: nameList non-null and the same size as compartmentList, and highlightColor at
     * least as long, since highlightColor.get(i) throws IndexOutOfBoundsException otherwise.
     */
    public void highlight(List<String> nameList, List<String> compartmentList, List<Color> highlightColor)
            throws CellDesignerPluginException {

        long st = System.currentTimeMillis();
        boolean reHighLight = isHighLighted(nameList, compartmentList);
        int nextIndex = 0;
        // On a repeat the jump index advances and wraps at the number of recorded aliases: 4
        // aliases and lastJumpIndex 3 give 4, which wraps to 0.
        if (reHighLight) {
            nextIndex = lastJumpIndex + 1;
            if (lastHighlightedMap != null && lastHighlightedMap.size() <= nextIndex) {
                nextIndex = 0;
            }
        }

        // reset
        resetColor();
        if(cacheEnabled) {
        	// Holding the cache monitor keeps resetCache from clearing entries mid-loop. A miss
        	// calls findSpecies and stores the list; a hit reuses it.
        	synchronized (cache) {
	            for (int i = 0; i < nameList.size(); i++) {
	        		Pair<String, String> pair = new Pair<String, String>(nameList.get(i), compartmentList.get(i));
	        		List<SpeciesAlias> saCacheList = cache.get(pair);
	        		if(saCacheList == null) {
	        			saCacheList = CDUtilities.findSpecies(plugin, frame, nameList.get(i), compartmentList.get(i));
	        			cache.put(pair, saCacheList);
	        			System.out.println(this + " cache(false):" + cache);
	        		} else {
	        			System.out.println(this + " cache(true):" + cache);
	        		}
	                // changeColor returns the prior colors in the same order as saCacheList, so
	                // index j pairs each alias with its original color.
	                List<Color> originalColorList = CDUtilities.changeColor(plugin, frame, saCacheList, highlightColor.get(i));
	                if(lastHighlightedMap == null) {
	                	lastHighlightedMap = new HashMap<SpeciesAlias, Color>();
	                }
	                for(int j=0; j<saCacheList.size(); j++) {
	                	// An alias matched by two pairs keeps the color returned for the later
	                	// pair.
	                	lastHighlightedMap.put(saCacheList.get(j), originalColorList.get(j));
	                }
	            }
	        }
        } else {
            for (int i = 0; i < nameList.size(); i++) {
                List<SpeciesAlias> saCacheList = CDUtilities.findSpecies(plugin, frame, nameList.get(i), compartmentList.get(i));
                List<Color> originalColorList = CDUtilities.changeColor(plugin, frame, saCacheList, highlightColor.get(i));
                if(lastHighlightedMap == null) {
                	lastHighlightedMap = new HashMap<SpeciesAlias, Color>();
                }
                for(int j=0; j<saCacheList.size(); j++) {
                	lastHighlightedMap.put(saCacheList.get(j), originalColorList.get(j));
                }
            }
        }
        // Stored by reference; lists from Arrays.asList are backed by the caller's arrays, so
        // later writes to those arrays change what the next repeat check sees.
        lastNameList = nameList;
        lastCompartmentList = compartmentList;
        lastHighlightColor = highlightColor;
        lastJumpIndex = nextIndex;
        if (autoReset && autoRestMills > 0) {
            // On waking the timer compares itself to resetColorThread; a newer highlight or clear
            // replaces that field, so stale timers exit without restoring. resetColor(false) keeps
            // the name lists and jump index for the next repeat check.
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
        System.out.println("highlight time:" + (System.currentTimeMillis()-st));
    }

    public void resetColor() {
        resetColor(true);
    }

    /**
     * Serialized on this object's monitor so the timer thread and callers do not restore at the
     * same time. Colors are restored only while frame is current; plugin errors are printed and
     * state is reset regardless.
     */
    private synchronized void resetColor(boolean resetAll) {
        if (lastHighlightedMap == null) {
            if (resetAll) {
                clear(false);
            }
            return;
        }
        try {
            if (CDUtilities.isCurrentFrame(frame)) {
            	// Copies the map into parallel key and color arrays so all aliases are restored in
            	// one changeColor call.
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

    /**
     * Empties the cache under its monitor so the next cached highlight searches the frame again.
     */
    public void resetCache() {
    	System.out.println("Rest Cache");
    	synchronized (cache) {
			cache.clear();
		}
    }
    
    public void clear() {
        clear(true);
    }

    /**
     * doLock false is used from the constructor and from resetColor; nulling resetColorThread
     * makes any pending timer skip its restore.
     */
    private void clear(boolean doLock) {
        if(doLock) {
        	synchronized (lock) {
        		lastHighlightedMap = null;
                lastNameList = null;
                lastCompartmentList = null;
                lastHighlightColor = null;
                lastJumpIndex = -1;
                resetColorThread = null;
			}
        } else {
            lastHighlightedMap = null;
            lastNameList = null;
            lastCompartmentList = null;
            lastHighlightColor = null;
            lastJumpIndex = -1;
            resetColorThread = null;
        }
    }

    /**
     * Throws NullPointerException on a null nameList, or on a null compartmentList via size, and
     * IllegalArgumentException on a size mismatch; an empty request returns true. Example: last
     * names [A, B] with compartments [c1, null]; request [B] with null matches, request [A] with
     * c2 does not.
     */
    private boolean isHighLighted(List<String> nameList, List<String> compartmentList) {
        if(nameList == null) 
            throw new NullPointerException("Name list can not be null.");
        if(nameList.size() != compartmentList.size())
            throw new IllegalArgumentException("Name size does not match compartment size.");
        for(int i=0; i<nameList.size(); i++) {
            String name = nameList.get(i);
            String compartment = compartmentList.get(i);
            // indexOf finds the first occurrence, so with a duplicated stored name only its first
            // compartment is compared.
            int nameIndex = lastNameList == null ? -1 : lastNameList.indexOf(name);
            if(nameIndex == -1)
                return false;
            String c = lastCompartmentList == null ? null : lastCompartmentList.get(nameIndex);
            // Two nulls count as equal; otherwise both must be non-null and equal.
            if(c != null || compartment != null) {
                if(c == null || !c.equals(compartment))
                    return false;
            }
        }
        return true;
    }
    
    public List<String> getLastNameList() {
        return lastNameList;
    }

    public List<String> getLastCompartmentList() {
        return lastCompartmentList;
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
