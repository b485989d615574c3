// Stand-in of the host editor, written from the diff/merge plug-in's calls only.
package jp.garsaza.celldesigner.sbmlExtension;

import jp.garsaza.celldesigner.ReactionLink;
import jp.garsaza.celldesigner.SBModel;

/** The diagram side of a reaction: its model and its link. */
public class ReactionAnnotation {
    private final SBModel model;
    private final ReactionLink link;
    public ReactionAnnotation(SBModel model, ReactionLink link) { this.model = model; this.link = link; }
    public SBModel getSBModel() { return model; }
    public ReactionLink getLink() { return link; }
}
