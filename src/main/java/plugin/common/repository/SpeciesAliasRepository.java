/*
 * Repository keyed by SpeciesAlias that adds nothing to AbstractRepository's inherited behavior.
 */
package plugin.common.repository;

import jp.garsaza.celldesigner.SpeciesAlias;

public class SpeciesAliasRepository extends AbstractRepository<SpeciesAlias, Object> {
	
}
