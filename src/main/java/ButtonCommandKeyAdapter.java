import java.awt.Button;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Makes Enter or Return on a Button act like a click by passing its action command to the dialog.
 */
class ButtonCommandKeyAdapter extends KeyAdapter {
	private final HostDataDialog handler;

	public void keyPressed(KeyEvent paramKeyEvent) {
		char key = paramKeyEvent.getKeyChar();
		if (key == '\n' || key == '\r')
			try {
				// A source that is not a Button throws ClassCastException, which is printed and
				// ignored.
				Button button = (Button) paramKeyEvent.getSource();
				String command = button.getActionCommand();
				this.handler.performCommand(command);
			} catch (Exception localException) {
				localException.printStackTrace();
			}
	}

	ButtonCommandKeyAdapter(HostDataDialog paramRemoteHostDataDialog) {
		this.handler = paramRemoteHostDataDialog;
	}
}
