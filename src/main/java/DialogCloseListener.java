/*
 * Hides and disposes a given window when its close button is pressed, first calling frameClosing
 * on the applet if one was supplied.
 */
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 *  Listener to close small window when X is pressed
 */
public class DialogCloseListener
		extends WindowAdapter {
	
	private Window window;
	private NetFileApplet applet;
	
	public void windowClosing( WindowEvent evt ) {
		if( applet != null ) {
			// The event source is cast to MainApplet before it is passed on.
			applet.frameClosing( (MainApplet) evt.getSource() );
		}
		window.setVisible( false );
		window.dispose();
	}
	
	public DialogCloseListener( Window window ) {
		this.window = window;
	}
	
	public DialogCloseListener( Window window, NetFileApplet applet ) {
		this.window = window;
		this.applet = applet;
	}
}
