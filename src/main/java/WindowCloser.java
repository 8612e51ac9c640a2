import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 *  Window listener that passes the closing event on to its dialog
 */
class WindowCloser
		extends WindowAdapter {
	
	/**
	 * Only the closing event is forwarded; the dialog decides what happens.
	 */
	private final DownloadDialog handler;
	
	public void windowClosing( WindowEvent e ) {
		handler.onWindowEvent( e );
	}
	
	WindowCloser( DownloadDialog handler ) {
		this.handler = handler;
	}
}
