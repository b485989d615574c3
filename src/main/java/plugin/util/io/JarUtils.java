/*
 * Collects .jar files under a folder, going into subfolders when recursion is on, with an optional
 * caller filter that further narrows which jars are kept.
 */
package plugin.util.io;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

public class JarUtils{

	/**
	 * <p>指定したフォルダ下の(サブフォルダも検索して)JARファイルをListにして返す。</p>
	 * @param folder 検索フォルダ
	 * @return JarファイルのList
	 */
	public List<File> getJars(File folder){
		return getJars(folder,null,true);
	}	
	
	/**
	 * <p>指定したフォルダ下のJARファイルをListにして返す。</p>
	 * @param folder 検索フォルダ
	 * @param fileFilter 追加のフィルター処理
	 * @param recursive 再帰的に検索するか
	 * @return JarファイルのList
	 */
	public List<File> getJars(File folder,FileFilter fileFilter, boolean recursive){
		
		FileFilter extFilter = new FileFilter() {

			@Override
			public boolean accept(File pathname) {
				if(pathname.isFile() && pathname.getName().endsWith(".jar")){
					return true;
				}
				return false;
			}
		};
		
		File[] listed = folder.listFiles();
		// A path that cannot be listed, such as a plain file, yields null rather than an empty
		// list.
		if(listed==null){
			return null;
		}
		
		List<File> jarList = new ArrayList<File>();
		
		for (File f : folder.listFiles()) {
			
			List<File> jarListInSubFolder;
			// The caller's filter applies only to files, and every listable subfolder is searched.
			// An unlistable subfolder returns null and falls through to the extension check, which
			// rejects it because it is not a file.
			if(recursive && f.isDirectory() && (jarListInSubFolder  = getJars(f,fileFilter,recursive)) != null){
				jarList.addAll(jarListInSubFolder);
				
			}else if(extFilter.accept(f)
				&& (fileFilter == null || fileFilter.accept(f))
				){
				jarList.add(f);
			}
		}
		
		return jarList;
	}
}
