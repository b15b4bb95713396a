/*
 * Wraps a RequestHandler and acts as its Listener, passing itself as the callback and, unless
 * another object is supplied, as the reflection instance. getValue hands XML to that handler and
 * returns its result, turning ProcessingException into the unchecked RuntimeWrapper. Every on*
 * callback is forwarded unchanged to the optional EventSink and is dropped when no sink was given.
 */
package MiteRen;

public class DelegatingHandler implements Listener
{

	private RequestHandler delegate;
	private EventSink listener;

	public DelegatingHandler()
	{
		// With no sink, every event the handler raises is discarded.
		this(null);
	}

	public DelegatingHandler(EventSink listener)
	{
		this(listener, null);
	}

	public DelegatingHandler(EventSink listener, Object reflectionInstance)
	{
		this.listener = listener;
		// Setup errors are ignored; the handler is used as far as it got configured
		try
		{
			// With a null reflectionInstance, this object is both the listener and the reflection
			// target.
			delegate = new RequestHandler(this, reflectionInstance == null ? this : reflectionInstance);
			// The configuring flag stays true only while the setters below run.
			delegate.configuring = true;
			delegate.setVerbose(false);
			delegate.setLevel(0);
			delegate.setStrict(false);
			delegate.setTimeout(0);
			delegate.setDebug(false);
		}
		catch (ProcessingException pe) { }
		// Cleared outside the try, so the flag is reset even when one of the setters throws.
		delegate.configuring = false;
	}

	public String getValue(String inputXML)
	{
		try
		{
			// The wrapper means callers of getValue need not declare the checked
			// ProcessingException.
			return delegate.process(inputXML);
		}
		catch (ProcessingException pe)
		{
			throw new RuntimeWrapper(pe);
		}
	}

	@Override
	public void onBooleanValue(String tableName, boolean value)
	{
		// The null check in each callback makes a missing sink a silent no-op rather than a
		// NullPointerException.
		if (listener != null)
			listener.onBooleanValue(tableName, value);
	}

	@Override
	public void onBooleanArray(String tableName, boolean value[])
	{
		if (listener != null)
			listener.onBooleanArray(tableName, value);
	}

	@Override
	public void onIndexedValue(String tableName, int fieldNo, String value)
	{
		if (listener != null)
			listener.onIndexedValue(tableName, fieldNo, value);
	}

	@Override
	public void onIndexedBooleans(String tableName, int fieldNo, boolean value[])
	{
		if (listener != null)
			listener.onIndexedBooleans(tableName, fieldNo, value);
	}

	@Override
	public void onIndexedUpdate(String tableName, int fieldNo, String value)
	{
		if (listener != null)
			listener.onIndexedUpdate(tableName, fieldNo, value);
	}

	@Override
	public void onEvent(String tableName)
	{
		if (listener != null)
			listener.onEvent(tableName);
	}

	@Override
	public void onIndexedChange(String tableName, int fieldNo, String fieldValue)
	{
		if (listener != null)
			listener.onIndexedChange(tableName, fieldNo, fieldValue);
	}

	@Override
	public void onNamedValue(String tableName, int fieldNumber, String fieldName, String fieldValue)
	{
		if (listener != null)
			listener.onNamedValue(tableName, fieldNumber, fieldName, fieldValue);
	}

	@Override
	public void onBinaryContent(String tableName, byte tableContent[], String inputXML, String accessUrl, String requestQueryString, boolean skipErrorHandling[])
	{
		// The arrays are passed as the same objects, so anything the sink writes into them, such
		// as skipErrorHandling, is visible to the caller.
		if (listener != null)
			listener.onBinaryContent(tableName, tableContent, inputXML, accessUrl, requestQueryString, skipErrorHandling);
	}

	@Override
	public void onTableData(String tableName, String startedAt, String finishedAt, int duration[], String inputXML[], String connectionDetails[], String tableResult[])
	{
		if (listener != null)
			listener.onTableData(tableName, startedAt, finishedAt, duration, inputXML, connectionDetails, tableResult);
	}

	@Override
	public void onKeyValue(String tableName, String fieldName)
	{
		if (listener != null)
			listener.onKeyValue(tableName, fieldName);
	}

	@Override
	public void onNotice(String tableName)
	{
		if (listener != null)
			listener.onNotice(tableName);
	}

	@Override
	public void onBytes(String tableName, long fileSize, byte fileContent[])
	{
		if (listener != null)
			listener.onBytes(tableName, fileSize, fileContent);
	}
}
