/*
 * A contract for a folder node holding child folders of type T and leaf files of type F, where
 * iteration goes over the folders.
 */
package plugin.common.preference;

import java.util.List;

interface PreferenceHoloderable<T extends PreferenceInterface, F extends PreferenceInterface> extends Iterable<T> {
	public List<T> getFolderList();
	public void setFolderList(List<T> folderList);
	public void addFolder(T folder);

	public List<F> getFileList();
	public void setFileList(List<F> fileList);
	/**
	 * Preferences implements this as an append to the file list, not a replacement.
	 */
	public void setFile(F file);
}
