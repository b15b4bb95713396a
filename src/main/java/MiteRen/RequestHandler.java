package MiteRen;

import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.time.Instant;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the XML of a table request, <table name="T"><field name="F" key="true">value</field></table>,
 * and reports what it reads through the Listener callbacks of its target, found by name through
 * reflection.
 */
public class RequestHandler
{
	/** Set by the owner while it applies the settings; they can't change otherwise. */
	public boolean configuring = false;

	private final Object target;
	private boolean verbose;
	private int level;
	private boolean strict;
	private int timeout;
	private boolean debug;

	public RequestHandler(Listener owner, Object target)
	{
		this.target = target == null ? owner : target;
	}

	public void setVerbose(boolean verbose) throws ProcessingException
	{
		checkConfiguring();
		this.verbose = verbose;
	}

	public void setLevel(int level) throws ProcessingException
	{
		checkConfiguring();
		this.level = level;
	}

	public void setStrict(boolean strict) throws ProcessingException
	{
		checkConfiguring();
		this.strict = strict;
	}

	public void setTimeout(int timeout) throws ProcessingException
	{
		checkConfiguring();
		this.timeout = timeout;
	}

	public void setDebug(boolean debug) throws ProcessingException
	{
		checkConfiguring();
		this.debug = debug;
	}

	/**
	 * Reads every table of the XML; returns tableResult[0] of the last one as the target left it.
	 */
	public String process(String xml) throws ProcessingException
	{
		Element root;
		try
		{
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			// The exception carries the parse error; the default handler would also print it.
			builder.setErrorHandler(new DefaultHandler());
			root = builder.parse(new InputSource(new StringReader(xml))).getDocumentElement();
		}
		catch (Exception e)
		{
			throw new ProcessingException(e, 400, "The request XML could not be read: " + e.getMessage());
		}
		return read(root, xml);
	}

	private String read(Element element, String xml) throws ProcessingException
	{
		if (element.getTagName().equals("table"))
			return readTable(element, xml);
		refuseIfStrict(element);
		String result = null;
		for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling())
		{
			if (node instanceof Element)
				result = read((Element) node, xml);
		}
		return result;
	}

	private String readTable(Element table, String xml) throws ProcessingException
	{
		long started = System.currentTimeMillis();
		String tableName = table.getAttribute("name");
		if (verbose)
			call("onNotice", tableName);
		int fieldNumber = 0;
		for (Node node = table.getFirstChild(); node != null; node = node.getNextSibling())
		{
			if (!(node instanceof Element))
				continue;
			Element field = (Element) node;
			if (!field.getTagName().equals("field"))
			{
				refuseIfStrict(field);
				continue;
			}
			call("onNamedValue", tableName, ++fieldNumber, field.getAttribute("name"), field.getTextContent());
			if (field.getAttribute("key").equals("true"))
				call("onKeyValue", tableName, field.getAttribute("name"));
		}
		long finished = System.currentTimeMillis();
		String tableResult[] = new String[1];
		call("onTableData", tableName, Instant.ofEpochMilli(started).toString(), Instant.ofEpochMilli(finished).toString(),
				new int[] { (int) (finished - started) }, new String[] { xml }, new String[1], tableResult);
		return tableResult[0];
	}

	private void refuseIfStrict(Element element) throws ProcessingException
	{
		if (strict)
			throw new ProcessingException(400, "Unknown element <" + element.getTagName() + "> in the request XML");
	}

	private void checkConfiguring() throws ProcessingException
	{
		if (!configuring)
			throw new ProcessingException(400, "Settings can only change while the handler is configured");
	}

	/**
	 * Calls the target's public method of that name, if it has one.
	 */
	private void call(String name, Object... arguments) throws ProcessingException
	{
		for (Method method : target.getClass().getMethods())
		{
			if (!method.getName().equals(name) || method.getParameterCount() != arguments.length)
				continue;
			try
			{
				method.invoke(target, arguments);
			}
			catch (ReflectiveOperationException e)
			{
				Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
				throw new ProcessingException(cause, 500, "The callback " + name + " failed: " + cause);
			}
			return;
		}
	}
}
