package plugin.util.net;

import java.io.File;

/**
 * One file to upload under a form field name. Its value is null: the file is sent instead.
 */
public class UploadFileBean extends UploadBean {

	private File file;

	public UploadFileBean(String field, File file) {
		super(field, null);
		this.file = file;
	}

	public File getFile() {
		return file;
	}
}
