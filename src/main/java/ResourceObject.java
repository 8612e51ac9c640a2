/**
 * A node of the machine tree (the registry, a machine, a share or a folder) that takes the values
 * of a data entry dialog and lists its children.
 */
public interface ResourceObject
{
	/**
	 * Both methods report failure by throwing DataEntryException.
	 */
	void DataEntry( MainApplet app, String s1, String s2, String s3, boolean configured )
		throws DataEntryException;

	boolean expand( boolean all )
		throws DataEntryException;
}
