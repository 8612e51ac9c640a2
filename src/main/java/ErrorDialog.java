/**
 * Dialog built on CommandHandler; the constructors without an applet create a new MainApplet, and
 * the forms without a modal flag set the title from the applet_warningTitle message.
 */
class ErrorDialog extends CommandHandler {
		ErrorDialog( Object message, boolean modal ) {
			this( new MainApplet(), message, modal );
		}
		ErrorDialog( MainApplet applet, Object message, boolean modal ) {
			super( applet, message, modal );
		}
		ErrorDialog( Object message ) {
			this( new MainApplet(), message );
		}
		ErrorDialog( MainApplet applet, Object message ) {
			super( applet, message );
			setTitle((String) AppSettings.messageTable.get( "applet_warningTitle" ));
		}
	}
