// Stand-in of the host editor, written from the diff/merge plug-in's calls only.
package jp.fric.graphics.draw;

/** An element that can contain other elements. */
public interface GContainableAtom {
}
