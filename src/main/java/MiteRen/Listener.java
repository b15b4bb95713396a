/*
 * Callbacks for the contents of table requests. RequestHandler finds these methods by name and
 * argument count through reflection and calls only onNamedValue, onKeyValue and onTableData, so
 * its target need not implement this interface.
 */
package MiteRen;

/** Callbacks through which a table request's contents are reported. */
public interface Listener
{
	void onBooleanValue(String tableName, boolean value);
	void onBooleanArray(String tableName, boolean value[]);
	void onIndexedValue(String tableName, int fieldNo, String value);
	void onIndexedBooleans(String tableName, int fieldNo, boolean value[]);
	void onIndexedUpdate(String tableName, int fieldNo, String value);
	void onEvent(String tableName);
	void onIndexedChange(String tableName, int fieldNo, String fieldValue);
	void onNamedValue(String tableName, int fieldNumber, String fieldName, String fieldValue);
	void onBinaryContent(String tableName, byte tableContent[], String inputXML, String accessUrl, String requestQueryString, boolean skipErrorHandling[]);
	/**
	 * The arrays are one-element slots: duration and inputXML carry values in, connectionDetails
	 * arrives empty, and whatever the callee puts in tableResult[0] becomes the result of
	 * RequestHandler.process.
	 */
	void onTableData(String tableName, String startedAt, String finishedAt, int duration[], String inputXML[], String connectionDetails[], String tableResult[]);
	void onKeyValue(String tableName, String fieldName);
	void onNotice(String tableName);
	void onBytes(String tableName, long fileSize, byte fileContent[]);
}
