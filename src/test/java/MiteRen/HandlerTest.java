/*
 * Builds recorders for interfaces with java.lang.reflect.Proxy and checks that LoggerAdapter and
 * DelegatingHandler forward each callback to them. events collects each method name with its
 * arguments as text, in call order.
 */
package MiteRen;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.*;
import java.util.*;
import org.junit.jupiter.api.Test;

class HandlerTest {
    public static class Bean { public String name = "Ann"; }
    final List<String> events = new ArrayList<>();

    <T> T recorder(Class<T> type) {
        // onTableData gets special handling: the recorder writes answer into its seventh argument,
        // a String array, and then records only the first argument. getValue is expected to return
        // what lands there.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getName().equals("onTableData")) {
                ((String[]) args[6])[0] = "answer";
                args = new Object[]{args[0]};
            }
            events.add(method.getName() + Arrays.deepToString(args));
            return null;
        }));
    }

    @Test
    void loggerAdapterForwardsReportsAndFillsNames() {
        var adapter = new LoggerAdapter(recorder(MessageListener.class), new Bean());
        adapter.reportCode(7, "c");
        adapter.reportFormat("E1", "{0}", new String[]{"x"});
        adapter.reportText("t");
        assertEquals(List.of("reportCode[7, c]", "reportFormat[E1, {0}, [x]]", "reportText[t]"), events);
        // Bracketed names are filled from the Bean's public fields. An unknown name reports a
        // format message, and an unclosed bracket throws RuntimeWrapper. With neither listener nor
        // bean, the unknown name becomes empty.
        assertEquals("Hello Ann", adapter.process("Hello [name]"));
        adapter.process("[nope]");
        assertTrue(events.get(3).matches("reportFormat.*nope.*"));
        assertThrows(RuntimeWrapper.class, () -> adapter.process("[name"));
        assertEquals("a", new LoggerAdapter().process("a[nope]"));
    }

    @Test
    void delegatingHandlerForwardsCallbacksAndReadsTables() throws Exception {
        var handler = new DelegatingHandler(recorder(EventSink.class));
        for (var method : Listener.class.getMethods()) {
            // Every Listener method is called with default arguments: a one-element array for
            // array types, and otherwise the zero or null default read from a fresh one-element
            // array.
            method.invoke(handler, Arrays.stream(method.getParameterTypes()).map(type -> type.isArray()
                    ? Array.newInstance(type.getComponentType(), 1) : Array.get(Array.newInstance(type, 1), 0)).toArray());
            assertTrue(events.remove(0).startsWith(method.getName()));
        }
        assertEquals("answer", handler.getValue("<table name=\"T\"><field name=\"A\">1</field><field name=\"B\" key=\"true\">2</field></table>"));
        assertEquals(List.of("onNamedValue[T, 1, A, 1]", "onNamedValue[T, 2, B, 2]", "onKeyValue[T, B]", "onTableData[T]"), events);
        assertThrows(RuntimeWrapper.class, () -> handler.getValue("<table name=\"T\">"));
    }
}
