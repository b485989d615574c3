/*
 * Turns a species of the held model into an identifier keyed by a compartment name. Both factory
 * methods look up the species' compartment in pm and ask CDUtilities for a name tied to the
 * species' first alias. They then pick that name when it is non-null, or else the compartment's
 * name, or else "default". create() also passes the stored compareType and caseSensitive values,
 * while createSingleModelIdentifier() passes only the species, the name and the flag.
 */
package plugin.common.identifier;

import jp.garsaza.celldesigner.SBModelFrame;
import jp.garsaza.celldesigner.plugin.PluginCompartment;
import jp.garsaza.celldesigner.plugin.PluginModel;
import jp.garsaza.celldesigner.plugin.PluginSpecies;
import jp.garsaza.celldesigner.plugin.PluginSpeciesAlias;

import plugin.common.cd.CDUtilities;

public class SpeciesIdentifierCreater {

  private SBModelFrame frame;
  private PluginModel pm;
  /**
   * compareType and caseSensitive are read on each create() call, so the setters change only
   * identifiers made afterwards.
   */
  private int compareType;
  private boolean caseSensitive;

  public SpeciesIdentifierCreater(SBModelFrame frame, PluginModel pm, int compareType, boolean caseSensitive) {
    this.frame = frame;
    this.pm = pm;
    this.compareType = compareType;
    this.caseSensitive = caseSensitive;
  }

  public SpeciesIdentifier create(PluginSpecies ps){
    PluginCompartment pc;
    // A species whose compartment id matches no compartment leaves pc null, which falls through to
    // "default" below.
    pc = pm.getCompartment(ps.getCompartment());
    {
      PluginSpeciesAlias psa;
      // Only the first alias is consulted; any other alias of the species plays no part in the
      // result.
      psa = ps.getSpeciesAlias(0);
      String complexName = null;
      complexName = CDUtilities.getIncludedSpeciesCompartmentName(frame, psa);
      {
        boolean isIncludedInComplex = false;
        if(complexName != null){
          isIncludedInComplex = true;
        }
        // Example: complexName "C1" gives "C1" with the flag true; no complexName and compartment
        // name "cytosol" gives "cytosol"; no complexName and a compartment name that is null or ""
        // gives "default".
        String compartmentName = "";
        if(complexName == null){
          compartmentName = "default";
          if(pc != null){
            if(pc.getName() != null){
              if(pc.getName().length() != 0){
                compartmentName = pc.getName();
              }
            }
          }
        }else{
          compartmentName = complexName;
        }
        return new SpeciesIdentifier(ps, compartmentName, isIncludedInComplex, compareType, caseSensitive);
      }
    }
  }


  public Identifier createSingleModelIdentifier(PluginSpecies ps){
    PluginCompartment pc;
    pc = pm.getCompartment(ps.getCompartment());
    {
      PluginSpeciesAlias psa;
      psa = ps.getSpeciesAlias(0);
      String complexName = null;
      complexName = CDUtilities.getIncludedSpeciesCompartmentName(frame, psa);
      {
        boolean isIncludedInComplex = false;
        if(complexName != null){
          isIncludedInComplex = true;
        }
        String compartmentName = "";
        if(complexName == null){
          compartmentName = "default";
          if(pc != null){
            if(pc.getName() != null){
              if(pc.getName().length() != 0){
                compartmentName = pc.getName();
              }
            }
          }
        }else{
          compartmentName = complexName;
        }
        // Same selection as create(), but this identifier gets neither the compare type nor the
        // case setting.
        return new SingleModelSpeciesIdentifier(ps, compartmentName, isIncludedInComplex);
      }
    }
  }
  public SBModelFrame getFrame() {
    return frame;
  }


  public void setFrame(SBModelFrame frame) {
    this.frame = frame;
  }


  public PluginModel getPm() {
    return pm;
  }


  public void setPm(PluginModel pm) {
    this.pm = pm;
  }


  public int getCompareType() {
    return compareType;
  }


  public void setCompareType(int compareType) {
    this.compareType = compareType;
  }


  public boolean isCaseSensitive() {
    return caseSensitive;
  }


  public void setCaseSensitive(boolean caseSensitive) {
    this.caseSensitive = caseSensitive;
  }

}
