/*
 * Builds the merge builder for a merge run from two inputs: the requested merge type and whether
 * the running CellDesigner is version 4.1 or later. One instance, created when the class loads,
 * serves every caller.
 */
package jp.garsaza.celldesigner.ext.plugins.diffmerge.merge.engine;

import jp.garsaza.celldesigner.ext.plugins.diffmerge.DiffMergePlugin;

import plugin.util.PluginEnv;

public class MergeFactory {
	private static MergeFactory factory = new MergeFactory();
	private MergeFactory() {
	}

	public static MergeFactory getInstance(){
		return factory;
	}
	
	/**
	 * Any type other than the species or reaction auto-merge constants falls through to a
	 * copy-merge builder. The plugin and option go unchanged to the chosen constructor.
	 */
	public MergeBuilder createBuilder(DiffMergePlugin plugin , int type ,int option){
		MergeBuilder builder;
		if(MergeConstants.MERGE_TYPE_AUTO_MERGE_SPECIES==type){
			if(PluginEnv.isCDVersion_41OrLater()){
				builder = new MergeBuilder_SpeciesMerge_VerSince41(plugin ,option);
			}else{
				builder = new MergeBuilder_SpeciesMerge_VerEarlier40(plugin ,option);
			}
		}else if(MergeConstants.MERGE_TYPE_AUTO_MERGE_REACTIONS==type){
			if(PluginEnv.isCDVersion_41OrLater()){
				builder = new MergeBuilder_ReactionsMerge_VerSince41(plugin ,option);
			}else{
				builder = new MergeBuilder_ReactionsMerge_VerEarlier40(plugin ,option);
			}
		}else{
			if(PluginEnv.isCDVersion_41OrLater()){
				builder = new MergeBuilder_CopyMerge_VerSince41(plugin ,option);
			}else{
				builder = new MergeBuilder_CopyMerge_VerEarlier40(plugin ,option);
			}
		}
		return builder;
	}
}
