/**
 * Exception that keeps its label, readable through getLabel.
 */
public class LabeledItem extends ServerException {

	public String getLabel() {
		return label;
	}

	String label;

	public LabeledItem(String label, String text) {
		super(label, text);
		this.label = label;
	}

}
