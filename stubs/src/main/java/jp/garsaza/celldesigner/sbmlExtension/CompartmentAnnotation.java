// Stand-in of the host editor, written from the diff/merge plug-in's calls only.
package jp.garsaza.celldesigner.sbmlExtension;

import java.util.Vector;

/** The diagram side of a compartment: the aliases that draw it. */
public class CompartmentAnnotation {
    private final Vector aliases;
    public CompartmentAnnotation(Vector aliases) { this.aliases = aliases; }
    public Vector getReferingAliases() { return aliases; }
}
