/*
 * Declares a public class that has no members of its own.
 */
package jp.garsaza.celldesigner.ext.plugins.diffmerge.merge;

public class MergeErrors {
}
