package MiteRen;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Array;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class HandlerTest {

    public static class Bean { public String name = "Ann"; }

    private final List<String> events = new ArrayList<>();

    private <T> T recorder(Class<T> type) {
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
        adapter.reportCode(7, "seven");
        adapter.reportFormat("E1", "{0}", new String[]{"x"});
        adapter.reportText("text");
        assertEquals(List.of("reportCode[7, seven]", "reportFormat[E1, {0}, [x]]", "reportText[text]"), events);
        assertEquals("Hello Ann", adapter.process("Hello [name]"));
        adapter.process("[nope]");
        assertTrue(events.get(3).matches("reportFormat.*nope.*"));
        assertThrows(RuntimeWrapper.class, () -> adapter.process("[name"));
        assertEquals("a", new LoggerAdapter().process("a[nope]")); // no listener
    }

    @Test
    void delegatingHandlerForwardsCallbacksAndReadsTables() throws Exception {
        var handler = new DelegatingHandler(recorder(EventSink.class));
        for (var method : Listener.class.getMethods()) {
            method.invoke(handler, Arrays.stream(method.getParameterTypes()).map(type -> type.isArray()
                    ? Array.newInstance(type.getComponentType(), 1) : Array.get(Array.newInstance(type, 1), 0)).toArray());
            assertTrue(events.remove(0).startsWith(method.getName()));
        }
        assertEquals("answer", handler.getValue("<table name=\"T\"><field name=\"A\">1</field><field name=\"B\" key=\"true\">2</field></table>"));
        assertEquals(List.of("onNamedValue[T, 1, A, 1]", "onNamedValue[T, 2, B, 2]", "onKeyValue[T, B]", "onTableData[T]"), events);
        assertThrows(RuntimeWrapper.class, () -> handler.getValue("<table name=\"T\">"));
    }
}
