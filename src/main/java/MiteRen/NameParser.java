/*
 * Reads a dotted name from the token stream into a QualifiedName, converting each part with
 * SqlHelper.toIdentifier in reading order; the last part is what getName returns.
 */
package MiteRen;

import java.util.ArrayList;
import java.util.List;

/** Reads dotted names. */
public class NameParser {

    public static QualifiedName parseName(TokenStream stream, SqlDialect dialect) throws Exception {
        List<String> parts = new ArrayList<>();
        parts.add(SqlHelper.toIdentifier(stream.next(), dialect));
        while (stream.peek().matches(".")) {
            stream.next();
            parts.add(SqlHelper.toIdentifier(stream.next(), dialect));
        }
        return new QualifiedName(parts.toArray(new String[0]));
    }
}
