/*
 * A folder node that is itself a Preference, with a title, panel and parent, and also holds child
 * folder and file lists that are created on first use. createFolder and createFile build a child
 * whose parent is this node and append it, so links run both ways. Iteration visits only child
 * folders, and the inherited apply and restoreDefaults act on this node's own panel, not on its
 * children.
 */
package plugin.common.preference;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class Preferences extends Preference implements PreferenceHoloderable<Preferences, Preference> {
	private List<Preferences> folderList;
	private List<Preference> fileList;

	public Preferences(Preferences parent, String title, AbstractPreferencePanel component) {
		super(parent, title, component);
	}

	@Override
	public List<Preferences> getFolderList() {
		// The list is created on demand, so this getter never returns null, even after
		// setFolderList(null).
		if(folderList == null)
			folderList = new ArrayList<Preferences>();

		return folderList;
	}

	@Override
	public void setFolderList(List<Preferences> folderList) {
		// Keeps the given list itself, so later addFolder calls change the caller's list.
		this.folderList = folderList;
	}

	@Override
	public void addFolder(Preferences folder) {
		if(folderList == null)
			folderList = new ArrayList<Preferences>();

		folderList.add(folder);
	}

	@Override
	public List<Preference> getFileList() {
		if(fileList == null)
			fileList = new ArrayList<Preference>();

		return fileList;
	}

	@Override
	public void setFileList(List<Preference> fileList) {
		this.fileList = fileList;
	}

	@Override
	public void setFile(Preference file) {
		if(fileList == null)
			fileList = new ArrayList<Preference>();

		fileList.add(file);
	}

	public void addFile(Preference file) {
		if(fileList == null)
			fileList = new ArrayList<Preference>();

		fileList.add(file);
	}

	/**
	 * Files are not visited and must be read through getFileList.
	 */
	public Iterator<Preferences> iterator() {
		return getFolderList().iterator();
	}

	@Override
	public PreferenceInterface.TYPE getType() {
		return PreferenceInterface.TYPE.FOLDER;
	}

	public Preferences createFolder(String title, AbstractPreferencePanel component) {
		Preferences preferences = new Preferences(this, title, component);
		addFolder(preferences);

		return preferences;
	}

	public Preference createFile(String title, AbstractPreferencePanel component) {
		Preference preference = new Preference(this, title, component);
		addFile(preference);

		return preference;
	}
}
