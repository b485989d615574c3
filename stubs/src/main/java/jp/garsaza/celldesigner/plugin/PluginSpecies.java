// Stand-in of the host editor, written from the diff/merge plug-in's calls only.
package jp.garsaza.celldesigner.plugin;

import java.util.ArrayList;
import java.util.List;

/** A plug-in view of a species and its aliases. */
public class PluginSpecies extends PluginSBase {
    private final String id, name, compartment;
    private String notes;
    final List<PluginSpeciesAlias> aliases = new ArrayList<>();

    public PluginSpecies(String id, String name, String compartment, String notes) {
        this.id = id;
        this.name = name;
        this.compartment = compartment;
        this.notes = notes;
    }

    public String getId() { return id; }
    public String getName() { return name; }
    public String getCompartment() { return compartment; }
    /** The notes as plain text lines, "" when there are none. */
    public String getNotesString() { return notes; }
    public void setNotes(String notes) { this.notes = notes; }
    public int getNumSpeciesAlias() { return aliases.size(); }
    public PluginSpeciesAlias getSpeciesAlias(int i) { return aliases.get(i); }
}
