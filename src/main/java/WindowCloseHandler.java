/*
 * When the window is closing, calls clearWaiting on the MailSender if one was supplied; a null
 * sender makes closing a no-op here.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseHandler extends WindowAdapter {

    private final ActionDialog window;
	private final MailSender sender;

    public void windowClosing(WindowEvent event) {
        if (sender != null) {
            sender.clearWaiting();
        }
    }

    WindowCloseHandler(ActionDialog window, MailSender sender) {
        this.window = window;
        this.sender = sender;
    }
}
