/*
 * Hides and disposes an ActionHandler dialog when Enter is pressed, reporting any failure through
 * MainApplet.showError.
 */
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class EnterKeyCloser extends KeyAdapter {

	private final MainApplet messageHandler;
	private final ActionHandler dialog;

	EnterKeyCloser(ActionHandler dialog, MainApplet messageHandler) {
		this.dialog = dialog;
		this.messageHandler = messageHandler;
	}

	public void keyPressed(KeyEvent evt) {
		char actionKey = evt.getKeyChar();

		// Both newline and carriage return count as Enter; all other keys are ignored.
		if ((actionKey == '\n') || (actionKey == '\r')) {
			try {
				dialog.setVisible(false);
				dialog.dispose();
			} catch (Exception e) {
				messageHandler.showError(e.getMessage());
				e.printStackTrace();
			}
		}
	}
}
