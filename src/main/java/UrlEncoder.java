import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.BitSet;

/**
 * For converting plain strings to encoded form.
 */
public class UrlEncoder {

    private UrlEncoder() {}

    /**
     * Only ASCII letters, digits, space, '-', '_', '.' and '*' pass through unchanged. Every other
     * char is escaped.
     */
    static BitSet safeChars=new BitSet(256);
    static {
        for (int i='a'; i<='z'; i++)
        {
            safeChars.set(i);
        }
        for (int i='A'; i<='Z'; i++)
        {
            safeChars.set(i);
        }
        for (int i='0'; i<='9'; i++)
        {
            safeChars.set(i);
        }
        safeChars.set(' ');
        // unreserved chars
        safeChars.set('-');
        safeChars.set('_');

        // reserved chars
        safeChars.set('.');
        safeChars.set('*');
    }

    /**
     * Encodes the string with the given encoding. Characters outside the safe
     * set are written as the escape character followed by two hex digits per byte.
     * @param uri String
     * @param enc String
     * @param percentWildchar char
     * @return String
     */
    public static String encode(String uri, String enc, char percentWildchar) {
        StringBuffer ret = new StringBuffer(uri.length());
        ByteArrayOutputStream bout = new ByteArrayOutputStream(10);
        OutputStreamWriter writer = null;
        try {
            writer = new OutputStreamWriter(bout, enc);
        }
        catch (UnsupportedEncodingException ex) {
            // Default the encoding
            writer = new OutputStreamWriter(bout);
        }
        for (int i=0; i<uri.length(); i++) {
            int c=uri.charAt(i);
            if (safeChars.get(c)) {
                // A space is written as '+'. For example, "a b" becomes "a+b".
                if (c==' ') c='+';
                ret.append((char)c);
            }
            else {
                // convert to external encoding before hex conversion
                try {
                    writer.write((char)c);
                    writer.flush();
                }
                catch(IOException e) {
                    // If encoding fails, the char is dropped and any partial bytes are discarded.
                    bout.reset();
                    continue;
                }
                // Each byte becomes the escape char plus two uppercase hex digits. For example,
                // 'é' in UTF-8 with '%' gives %C3%A9.
                byte[] ba = bout.toByteArray();
                for (int j=0; j<ba.length; j++) {
                    // Converting each byte in the buffer
                    ret.append((percentWildchar));
                    char ch = Character.forDigit((ba[j] >> 4) & 0xF, 16);
                    // converting to upper case
                    if (Character.isLetter(ch)) ch-=32;
                    ret.append(ch);
                    ch = Character.forDigit(ba[j] & 0xF, 16);
                    if (Character.isLetter(ch)) ch-=32;
                    ret.append(ch);
                }
                bout.reset();
            }
        }
        return ret.toString();
    }

}
