// Stand-in of the host editor, written from the diff/merge plug-in's calls only.
package jp.fric.graphics.draw;

/** A line element that connects other elements. */
public abstract class GLink extends GElement {
}
