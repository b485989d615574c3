package plugin.util.net;

/**
 * One form field to upload: its name and its value.
 */
public class UploadBean {

	private String field;

	private String value;

	public UploadBean(String field, String value) {
		this.field = field;
		this.value = value;
	}

	public String getField() {
		return field;
	}

	public String getValue() {
		return value;
	}
}
