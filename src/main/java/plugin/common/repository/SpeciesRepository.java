/*
 * Repository keyed by libSBML Species, inheriting AbstractRepository's methods and holding an
 * alias-repository field.
 */
package plugin.common.repository;

import org.sbml.libsbml.Species;

public class SpeciesRepository extends AbstractRepository<Species, Object> {
	
	private SpeciesAliasRepository speciesAliasRepository;
}
