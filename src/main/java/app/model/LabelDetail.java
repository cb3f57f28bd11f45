/*
 * Holds label and detail text for an entry, and both can be changed with setters.
 */
package app.model;

/**
 * 两行条目	 (标签和详细)
 *
 */
public class LabelDetail extends BaseModel {
	private String label;
	private String detail;

	/**
	 * Leaves label null, so getLabel returns null until setLabel is called.
	 */
	public LabelDetail(String detail) {
		this.detail = detail;
	}

	public LabelDetail(String label, String detail) {
		this.label = label;
		this.detail = detail;
	}

	public String getLabel() {
		return label;
	}

	public String getDetail() {
		return detail;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}
}
