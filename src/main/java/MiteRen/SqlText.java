package MiteRen;

/**
 * The text of a SQL statement.
 */
public class SqlText {

    private final String text;

    private SqlText(String text) {
        this.text = text;
    }

    public static SqlText ofText(String text) {
        return new SqlText(text);
    }

    public String getText() {
        return text;
    }
}
