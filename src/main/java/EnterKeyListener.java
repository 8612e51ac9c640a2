/*
 * Forwards an Enter or Return key press to the owning DownloadDialog's onEvent. It does so only
 * when the event's source is that dialog's cancelButton, compared by identity. Every other key and
 * source is ignored.
 */
import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class EnterKeyListener extends KeyAdapter {
    private final DownloadDialog owner;

    private boolean isEventFromButton(AWTEvent aevent, Button button) {
        Object obj = aevent.getSource();
        if (!(obj instanceof Button)) {
            return false;
        }
        Button button1 = (Button) obj;
        return button == button1;
    }

    EnterKeyListener(DownloadDialog owner) {
        this.owner = owner;
    }

    private boolean isFromCancelButton(AWTEvent aevent) {
        return isEventFromButton(aevent, owner.cancelButton);
    }

    public void keyPressed(KeyEvent event) {
        char c = event.getKeyChar();
        if ((c == '\n' || c == '\r') && isFromCancelButton(event))
            owner.onEvent(event);
    }
}
