import java.awt.Font;
import java.awt.FontMetrics;

/**
 * The owner of TextLine objects; a line asks it for the metrics of its font once the owner's
 * peer exists.
 */
public interface TextContainer {

	/**
	 * Component already has this method, so any AWT component can act as the owner.
	 */
	public FontMetrics getFontMetrics(Font f);

}
