import java.awt.Button;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Enter or Return on a button passes it to ConflictDialog.handleChoice, as a click does.
 */
class ConflictKeyListener extends KeyAdapter {
	private final ConflictDialog owner;

	ConflictKeyListener(ConflictDialog owner) {
		this.owner = owner;
	}

	public void keyPressed(KeyEvent event) {
		char key = event.getKeyChar();
		// Either character counts as Enter; other keys do nothing here.
		if (key == '\n' || key == '\r') {
			try {
				// The source must be a Button; any failure is only printed.
				this.owner.handleChoice((Button) event.getSource());
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}
	}
}
