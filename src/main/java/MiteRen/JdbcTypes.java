/*
 * Names a java.sql.Types code through JDBCType; an unknown code throws IllegalArgumentException.
 */
package MiteRen;

import java.sql.JDBCType;

/** Names of the java.sql.Types codes. */
public class JdbcTypes {

    public static String getTypeName(int sqlType) { return JDBCType.valueOf(sqlType).getName(); }
}
