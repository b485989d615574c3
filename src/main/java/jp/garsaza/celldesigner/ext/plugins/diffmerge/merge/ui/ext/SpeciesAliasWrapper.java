/*
 * Wraps a PluginSpeciesAlias so that two wrappers are equal either when their aliases are equal,
 * or when their species match and their alias IDs match. hashCode is built from the same four
 * values that the second test compares. toString gives the species ID, the alias ID and the name.
 */
package jp.garsaza.celldesigner.ext.plugins.diffmerge.merge.ui.ext;

import jp.garsaza.celldesigner.plugin.PluginSpecies;
import jp.garsaza.celldesigner.plugin.PluginSpeciesAlias;

public class SpeciesAliasWrapper {
	private PluginSpeciesAlias alias;

	public SpeciesAliasWrapper(PluginSpeciesAlias alias) {
		this.alias = alias;
	}

	public PluginSpeciesAlias getAlias() {
		return alias;
	}
	@Override
	public String toString() {
		return new StringBuilder("SpeciesAliasWrapper ")
				.append("SpeciesId[").append(alias.getSpecies().getId()).append("] ")
				.append("Alias[").append(alias.getAliasID()).append(", ").append(alias.getName()).append("]")
				.toString();
	}

	@Override
	public boolean equals(Object obj) {
		if(this == obj) {
			return true;
		}
		if(!(obj instanceof SpeciesAliasWrapper)) {
			return false;
		}
		SpeciesAliasWrapper target = (SpeciesAliasWrapper)obj;
		// When the aliases themselves are equal, the wrappers are equal and the species are not
		// checked.
		if(alias.equals(target.getAlias())) {
			return true;
		}
		PluginSpecies s = alias.getSpecies();
		PluginSpecies sKey = target.getAlias().getSpecies();
		// Species match when they are the same object, or when id, name and compartment are all
		// equal. Here getId, getName and getCompartment are called on this side's species without
		// a null check.
		boolean isSameSpecies = s == sKey ||
		(s.getId().equals(sKey.getId()) &&s.getName().equals(sKey.getName())&& s.getCompartment().equals(sKey.getCompartment()));
		if(!isSameSpecies) {
			return false;
		}
		// Species that match but have different alias IDs still give false.
		return alias.getAliasID().equals(target.getAlias().getAliasID());
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Hashes the species id, name and compartment and the alias ID, the values the field-based
		// branch of equals compares, and counts any null as 0.
		result = prime * result + (alias.getSpecies().getId() == null ? 0 : alias.getSpecies().getId().hashCode());
		result = prime * result + (alias.getSpecies().getName() == null ? 0 : alias.getSpecies().getName().hashCode());
		result = prime * result + (alias.getSpecies().getCompartment() == null ? 0 : alias.getSpecies().getCompartment().hashCode());
		result = prime * result + (alias.getAliasID() == null ? 0 : alias.getAliasID().hashCode());
		return result;
	}

}
