package MiteRen;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads SQL text as a stream of SqlTokens. At the end, peek and next return an end token whose
 * text is "".
 */
public class TokenStream {

    private static final SqlToken END = new SqlToken("", false, false);

    private final List<SqlToken> tokens = new ArrayList<>();
    private int position = 0;

    public TokenStream(String sql) {
        int index = 0;
        while (index < sql.length()) {
            char c = sql.charAt(index);
            int start = index;
            if (Character.isWhitespace(c)) {
                index++;
            } else if (c == '"' || c == '\'') {
                StringBuilder text = new StringBuilder();
                index++;
                while (index < sql.length()) {
                    if (sql.charAt(index) == c) {
                        if (index + 1 < sql.length() && sql.charAt(index + 1) == c) {
                            index++;
                        } else {
                            break;
                        }
                    }
                    text.append(sql.charAt(index++));
                }
                index++;
                tokens.add(new SqlToken(text.toString(), c == '"', c == '\''));
            } else if (Character.isLetter(c) || c == '_') {
                while (index < sql.length() && (Character.isLetterOrDigit(sql.charAt(index))
                        || "_:$".indexOf(sql.charAt(index)) >= 0)) {
                    index++;
                }
                tokens.add(new SqlToken(sql.substring(start, index), false, false));
            } else if (Character.isDigit(c)) {
                index = skipDigits(sql, index);
                if (index + 1 < sql.length() && sql.charAt(index) == '.' && Character.isDigit(sql.charAt(index + 1))) {
                    index = skipDigits(sql, index + 1);
                }
                tokens.add(new SqlToken(sql.substring(start, index), false, false));
            } else {
                String pair = sql.substring(index, Math.min(index + 2, sql.length()));
                index += pair.equals("<>") || pair.equals("!=") || pair.equals(">=") || pair.equals("<=") ? 2 : 1;
                tokens.add(new SqlToken(sql.substring(start, index), false, false));
            }
        }
    }

    private static int skipDigits(String sql, int index) {
        while (index < sql.length() && Character.isDigit(sql.charAt(index))) {
            index++;
        }
        return index;
    }

    public SqlToken peek() {
        return peek(0);
    }

    /**
     * The token that many places past the next one, without reading it.
     */
    public SqlToken peek(int ahead) {
        return position + ahead < tokens.size() ? tokens.get(position + ahead) : END;
    }

    public SqlToken next() {
        SqlToken token = peek();
        if (!atEnd()) {
            position++;
        }
        return token;
    }

    public boolean atEnd() {
        return position >= tokens.size();
    }

    /**
     * Reads the keyword, or throws a ServiceException naming what stands in its place.
     */
    public void expect(String keyword) throws ServiceException {
        if (atEnd()) {
            throw new ServiceException("TokenStream", "Expected " + keyword + " but the text ended.");
        }
        if (!peek().matches(keyword)) {
            throw new ServiceException("TokenStream", "Expected " + keyword + " but found " + peek().text + ".");
        }
        next();
    }
}
