// Stand-in of the host editor, written from the diff/merge plug-in's calls only.
package jp.garsaza.celldesigner.plugin;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.sbml.libsbml.Reaction;
import org.sbml.libsbml.Species;

import jp.garsaza.celldesigner.ReactionLink;
import jp.garsaza.celldesigner.SBModel;
import jp.garsaza.celldesigner.SpeciesAlias;
import jp.garsaza.celldesigner.sbmlExtension.ReactionAnnotation;
import jp.garsaza.celldesigner.sbmlExtension.SpeciesAnnotation;

/** Builds plug-in views from libSBML elements and their diagram annotations. */
public class PluginSBaseConverter {
    public static PluginSpecies convertToPluginSpecies(Species s, SpeciesAnnotation a) {
        PluginSpecies ps = new PluginSpecies(s.getId(), s.getName(), s.getCompartment(), SBModel.getNotesText(s));
        if (a != null) for (Object o : a.getReferingAliases()) convertToPluginSpeciesAlias((SpeciesAlias) o, ps);
        return ps;
    }

    public static PluginSpeciesAlias convertToPluginSpeciesAlias(SpeciesAlias sa, PluginSpecies ps) {
        Species s = sa.getOriginalSpecies();
        return new PluginSpeciesAlias(sa.getName(), ps, sa.x, sa.y, s == null ? 0 : (int) s.getNumCVTerms());
    }

    /** A reaction with new views of the species and aliases it joins. */
    public static PluginReaction convertToPluginReaction(Reaction r, ReactionAnnotation a) {
        SBModel m = a.getSBModel();
        Map<String, PluginSpeciesAlias> byAliasId = new HashMap<>();
        Map<String, PluginSpecies> bySpeciesId = new HashMap<>();
        ReactionLink link = a.getLink();
        for (List<String> ids : List.of(link.getReactantAliases(), link.getProductAliases(), link.getModifierAliases())) {
            for (String id : ids) {
                SpeciesAlias sa = m.getAlias(id);
                PluginSpecies ps = bySpeciesId.computeIfAbsent(sa.getSpeciesId(),
                        sid -> convertToPluginSpecies(m.getModel().getSpecies(sid), null));
                byAliasId.put(id, convertToPluginSpeciesAlias(sa, ps));
            }
        }
        PluginReaction pr = convertToPluginReaction(r, link, byAliasId);
        pr.owner = m;
        return pr;
    }

    /** A reaction whose participants are the given alias views. */
    static PluginReaction convertToPluginReaction(Reaction r, ReactionLink link, Map<String, PluginSpeciesAlias> byAliasId) {
        PluginReaction pr = new PluginReaction(r, link.getReactionType());
        for (String id : link.getReactantAliases()) pr.getListOfReactants().append(new PluginSpeciesReference(byAliasId.get(id)));
        for (String id : link.getProductAliases()) pr.getListOfProducts().append(new PluginSpeciesReference(byAliasId.get(id)));
        for (int i = 0; i < link.getModifierAliases().size(); i++) {
            pr.getListOfModifiers().append(new PluginModifierSpeciesReference(
                    byAliasId.get(link.getModifierAliases().get(i)), link.getModificationTypes().get(i)));
        }
        return pr;
    }
}
