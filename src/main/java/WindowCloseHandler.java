import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseHandler extends WindowAdapter {

    private final ActionDialog window;
	private final MailSender dialog;

    public void windowClosing(WindowEvent event) {
        // The sender may be null. Closing only clears its waiting state; this handler does not
        // dispose the window.
        if (dialog != null) {
            dialog.clearWaiting();
        }
    }

    WindowCloseHandler(ActionDialog window, MailSender dialog) {
        this.window = window;
        this.dialog = dialog;
    }
}
