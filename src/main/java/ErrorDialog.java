/**
 * Only the constructors without the boolean set the warning title. Those without an applet pass a
 * new MainApplet.
 */
class ErrorDialog extends CommandHandler {
		ErrorDialog( Object source, boolean other ) {
			this( new MainApplet(), source, other );
		}
		ErrorDialog( MainApplet applet, Object source, boolean other ) {
			super( applet, source, other );
		}
		ErrorDialog( Object source ) {
			this( new MainApplet(), source );
		}
		ErrorDialog( MainApplet applet, Object source ) {
			super( applet, source );
			setTitle((String) AppSettings.messageTable.get( "applet_warningTitle" ));
		}
	}
