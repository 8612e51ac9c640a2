/*
 * Forwards every action event to the owning ConflictDialog's handleChoice, passing the source cast
 * to the Button that fired it.
 */
import java.awt.Button;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ButtonActionHandler implements ActionListener {
	private final ConflictDialog owner;

	ButtonActionHandler(ConflictDialog owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent event) {
		Button choice = (Button) event.getSource();
		this.owner.handleChoice(choice);
	}
}
