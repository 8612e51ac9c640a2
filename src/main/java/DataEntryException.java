/**
 * Extends <code>Exception</code>. Class <code>DataEntryException</code>
 * presents its message prefixed by an optional title, with any leading
 * "ERROR:" removed.
 */
class DataEntryException extends Exception
{
    String message;

    String title;

    /**
     * Trims the stored message and strips a leading "ERROR:" in place, so repeated calls give the
     * same text. A null or blank title yields the message alone. A null message throws.
     */
    public String toString()
    {
        message = message.trim();
        if (message.startsWith("ERROR:"))
            message = message.substring("ERROR:".length(), message.length());
        String localString = title;
        if (localString == null || localString.trim().equals(""))
            return message;
        else
            return localString + (String) AppSettings.messageTable.get("textseperator")
                    + message;
    }

    DataEntryException(String title, String message)
    {
        this.title = title;
        this.message = message;
    }

    public String getMessage()
    {
        return toString();
    }

}
