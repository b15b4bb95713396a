/*
 * Parses request XML with DOM and reports each table element, in document order, to the target
 * through reflective calls. readTable numbers fields from 1 and sends onNamedValue for each, plus
 * onKeyValue when key is "true". It then sends onTableData with one-element arrays. process
 * returns the last table's tableResult[0], or null when the document has no table.
 */
package MiteRen;

import java.io.StringReader;
import java.lang.reflect.Method;
import java.time.Instant;
import javax.xml.parsers.*;
import org.w3c.dom.*;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/** Reads the XML of table requests and reports it through the Listener callbacks of its target. */
public class RequestHandler
{
	public boolean configuring;
	private final Object target;

	public RequestHandler(Listener owner, Object target)
	{
		// A null target means the owner Listener receives the callbacks.
		this.target = target == null ? owner : target;
	}

	// Nothing here depends on these settings.
	public void setVerbose(boolean verbose) throws ProcessingException { }
	public void setStrict(boolean strict) throws ProcessingException { }
	public void setLevel(int level) throws ProcessingException { }
	public void setTimeout(int timeout) throws ProcessingException { }
	public void setDebug(boolean debug) throws ProcessingException { }

	/** Returns tableResult[0] of the last table as the target left it. */
	public String process(String xml) throws ProcessingException
	{
		NodeList elements;
		try
		{
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			builder.setErrorHandler(new DefaultHandler()); // keeps parse errors off stderr
			elements = builder.parse(new InputSource(new StringReader(xml))).getElementsByTagName("*");
		}
		catch (Exception e)
		{
			throw new ProcessingException(e, 400, "Unreadable request XML: " + e.getMessage());
		}
		String result = null;
		// getElementsByTagName("*") also returns nested tables, and a table's field list includes
		// the fields of its nested tables, so such fields are reported for both tables.
		for (int i = 0; i < elements.getLength(); i++)
		{
			Element element = (Element) elements.item(i);
			if (element.getTagName().equals("table"))
				result = readTable(element, xml);
		}
		return result;
	}

	private String readTable(Element table, String xml) throws ProcessingException
	{
		Instant started = Instant.now();
		String tableName = table.getAttribute("name");
		NodeList fields = table.getElementsByTagName("field");
		for (int i = 0; i < fields.getLength(); i++)
		{
			Element field = (Element) fields.item(i);
			call("onNamedValue", tableName, i + 1, field.getAttribute("name"), field.getTextContent());
			// getAttribute returns an empty string for a missing attribute, so only an explicit
			// key="true" counts.
			if (field.getAttribute("key").equals("true"))
				call("onKeyValue", tableName, field.getAttribute("name"));
		}
		Instant finished = Instant.now();
		String tableResult[] = new String[1];
		// The duration is the difference in milliseconds cast to int. inputXML holds the whole
		// document, not just this table, and connectionDetails is an empty slot.
		call("onTableData", tableName, started.toString(), finished.toString(), new int[] { (int) (finished.toEpochMilli() - started.toEpochMilli()) },
				new String[] { xml }, new String[1], tableResult);
		return tableResult[0];
	}

	private void call(String name, Object... arguments) throws ProcessingException
	{
		try
		{
			// Every public method with this name and argument count is invoked, overloads
			// included. Exceptions thrown by a callback arrive as InvocationTargetException and
			// become code 500, while an argument type mismatch throws IllegalArgumentException
			// unwrapped.
			for (Method method : target.getClass().getMethods())
				if (method.getName().equals(name) && method.getParameterCount() == arguments.length)
					method.invoke(target, arguments);
		}
		catch (ReflectiveOperationException e)
		{
			throw new ProcessingException(e, 500, "The callback " + name + " failed");
		}
	}
}
