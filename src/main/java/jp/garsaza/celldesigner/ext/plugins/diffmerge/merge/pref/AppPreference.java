/*
 * Marker type for application-specific preferences that AbstractPreference builds by reflection.
 */
package jp.garsaza.celldesigner.ext.plugins.diffmerge.merge.pref;

public interface AppPreference {
}
