/*
 * Steps shared by dialects: reading a data type from tokens, writing a type with its size and
 * scale, and writing a function call through an ExpressionFormatter.
 */
package MiteRen;

import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;

/** Helpers that dialects share. */
public class SqlHelper {

    public static String toIdentifier(SqlToken token, SqlDialect dialect) throws Exception { return dialect.formatToken(token); }

    /** Reads the longest listed type name that comes next, then its optional "(a, b)" arguments. */
    public static DataTypeSpec parseDataType(TokenStream stream, String[] typeNames) throws ServiceException {
        String typeName = null;
        int wordCount = 0;
        for (String name : typeNames) {
            String[] words = name.split(" ");
            // A candidate is tried only if it has more words than the best match so far, so the
            // longest match wins and a tie goes to the earlier name. With DOUBLE and DOUBLE
            // PRECISION listed, the tokens DOUBLE PRECISION pick the second.
            boolean found = words.length > wordCount;
            for (int i = 0; found && i < words.length; i++) {
                found = stream.peek(i).matches(words[i]);
            }
            if (found) {
                typeName = name;
                wordCount = words.length;
            }
        }
        if (typeName == null) {
            throw new ServiceException("SqlHelper", "Unknown data type: " + stream.peek().text);
        }
        for (int i = 0; i < wordCount; i++) {
            stream.next();
        }
        List<String> arguments = new ArrayList<>();
        if (stream.peek().matches("(")) {
            // Each pass consumes the "(" or "," and takes the next token's text, so "(10, 2)"
            // gives the arguments 10 and 2.
            do {
                stream.next();
                arguments.add(stream.next().text);
            } while (stream.peek().matches(","));
            stream.expect(")");
        }
        return new DataTypeSpec(typeName, arguments.toArray(new String[0]));
    }

    /** A size or scale of "0", as fields without one give, or that the type takes none of, is left out. */
    public static String formatDataType(String type, String size, String scale) {
        if (type.matches("(?i)(SMALL|BIG|TINY)?INT(EGER)?|REAL|DOUBLE|DATE|TIME|BOOLEAN")) {
            size = null;
        }
        if (!type.matches("(?i)DEC(IMAL)?|NUM(ERIC)?")) {
            scale = null;
        }
        // DECIMAL, 10, 2 gives DECIMAL(10,2); VARCHAR, 50, 2 gives VARCHAR(50); an unset size
        // drops the scale as well.
        return isUnset(size) ? type : type + "(" + size + (isUnset(scale) ? "" : "," + scale) + ")";
    }

    private static boolean isUnset(String value) { return StringUtil.isEmpty(value) || value.equals("0"); }

    public static String formatFunction(FunctionCall call, ExpressionFormatter formatter) throws Exception {
        // With no arguments, StringJoiner still writes the prefix and suffix, giving name().
        StringJoiner text = new StringJoiner(", ", call.getFunctionName() + "(", ")");
        for (SqlExpression argument : call.getArguments()) {
            text.add(formatter.format(argument));
        }
        return text.toString();
    }
}
