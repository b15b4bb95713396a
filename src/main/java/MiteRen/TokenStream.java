/*
 * Splits SQL into tokens in the constructor and then hands them out by position. peek looks ahead
 * without moving and next moves on; both give the empty END token once the tokens run out.
 */
package MiteRen;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Reads SQL text as SqlTokens; past the end comes a token whose text is "". */
public class TokenStream {

    private static final Pattern TOKEN = Pattern.compile(
            "(?s)([\"'])((?:(?!\\1).|\\1\\1)*)\\1?|[A-Za-z_][\\w:$]*|\\d+(?:\\.\\d+)?|<>|[!<>]=|\\S");
    private static final SqlToken END = new SqlToken("", false, false);

    private final List<SqlToken> tokens = new ArrayList<>();
    private int position;

    public TokenStream(String sql) {
        Matcher matcher = TOKEN.matcher(sql);
        while (matcher.find()) {
            String mark = matcher.group(1);
            // 'O''Brien' becomes the literal O'Brien, and "a""b" becomes the quoted name a"b.
            tokens.add(mark == null ? new SqlToken(matcher.group(), false, false)
                    : new SqlToken(matcher.group(2).replace(mark + mark, mark), mark.equals("\""), mark.equals("'")));
        }
    }

    public SqlToken peek() { return peek(0); }
    public SqlToken peek(int ahead) { return position + ahead < tokens.size() ? tokens.get(position + ahead) : END; }

    public SqlToken next() { return atEnd() ? END : tokens.get(position++); }
    public boolean atEnd() { return position >= tokens.size(); }

    public void expect(String keyword) throws ServiceException {
        if (!peek().matches(keyword)) {
            throw new ServiceException("TokenStream", "Expected " + keyword + " but found " + (atEnd() ? "the end" : peek().text));
        }
        next();
    }
}
