/*
 * Calls the MainApplet's closeWindow when the user asks to close the window.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseListener extends WindowAdapter {
    private final MainApplet frame;

    public void windowClosing(WindowEvent e) {
        this.frame.closeWindow();
    }

    WindowCloseListener(MainApplet frame) {
        this.frame = frame;
    }

}
