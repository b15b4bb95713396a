package MiteRen;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers that dialects share to read and write identifiers, data types and function calls.
 */
public class SqlHelper {

    public static String toIdentifier(SqlToken token, SqlDialect dialect) throws Exception {
        return dialect.formatToken(token);
    }

    /**
     * Reads the longest type name of the list that the stream holds next, then its optional
     * "(a, b)" arguments.
     */
    public static DataTypeSpec parseDataType(TokenStream stream, String[] typeNames) throws ServiceException {
        String typeName = null;
        int wordCount = 0;
        for (String name : typeNames) {
            String[] words = name.split(" ");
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
            stream.next();
            arguments.add(stream.next().text);
            while (stream.peek().matches(",")) {
                stream.next();
                arguments.add(stream.next().text);
            }
            stream.expect(")");
        }
        return new DataTypeSpec(typeName, arguments.toArray(new String[0]));
    }

    /**
     * An empty or zero size or scale is left out, as column definitions made from fields hold "0"
     * where the field has none.
     */
    public static String formatDataType(String type, String size, String scale) {
        if (StringUtil.isEmpty(size) || size.equals("0")) {
            return type;
        }
        if (StringUtil.isEmpty(scale) || scale.equals("0")) {
            return type + "(" + size + ")";
        }
        return type + "(" + size + "," + scale + ")";
    }

    public static String formatFunction(FunctionCall call, ExpressionFormatter formatter) throws Exception {
        StringBuilder text = new StringBuilder(call.getFunctionName()).append("(");
        SqlExpression[] arguments = call.getArguments();
        for (int i = 0; i < arguments.length; i++) {
            if (i > 0) {
                text.append(", ");
            }
            text.append(formatter.format(arguments[i]));
        }
        return text.append(")").toString();
    }
}
