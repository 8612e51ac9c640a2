/**
 * Formats server error text. toString trims message, strips a leading "ERROR:" and stores the
 * result back into message. When title is non-blank, it joins title, the localized "textseperator"
 * string and message. getMessage returns the same text.
 */
class ServerException extends DataEntryException {

    public String getMessage() {
        return toString();
    }

    public String toString() {
        message = message.trim();
        if (message.startsWith("ERROR:")) {
            message = message.substring("ERROR:".length(), message.length());
        }
        if (title == null || title.trim().equals("")) {
            return message;
        } else {
            return new StringBuffer().append(title).append((String) AppSettings.messageTable.get("textseperator")).append(message).toString();
        }
    }

    ServerException(String message) {
        super("", message);
    }

    ServerException(String title, String message) {
        super(title, message);
    }
}
