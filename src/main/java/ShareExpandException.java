/**
 * Extends <code>DataEntryException</code>; the message is always prefixed by
 * the title.
 *
 * @see DataEntryException
 */
class ShareExpandException extends DataEntryException
{

    /**
     * Unlike the parent, the title is always prefixed, even when null or blank. The leading
     * "ERROR:" is stripped from the stored message.
     */
    public String toString()
    {
        message = message.trim();
        if (message.startsWith("ERROR:"))
            message = message.substring("ERROR:".length(), message.length());
        return title + (String) AppSettings.messageTable.get("textseperator") + message;
    }

    ShareExpandException(String title, String message)
    {
        super(title, message);
    }

    public String getMessage()
    {
        return toString();
    }

}
