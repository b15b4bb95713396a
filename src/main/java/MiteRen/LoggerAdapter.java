/*
 * Wraps a ScriptParser so text can be evaluated through process, and relays code, format and text
 * reports to an optional MessageListener. The adapter registers itself with the parser as its
 * reporter, which is how messages reach the listener. ProcessingException from setup or evaluation
 * is rethrown as RuntimeWrapper, so callers handle no checked exceptions.
 */
package MiteRen;

public class LoggerAdapter implements MessageReporter {

    /**
     * Built once in the constructor and reused by every process call.
     */
    private ScriptParser parser = null;
    private MessageListener listener = null;

    public LoggerAdapter() {
        this(null);
    }

    public LoggerAdapter(MessageListener listener) {

        this(listener, null);

    }

    public LoggerAdapter(MessageListener listener, Object target) {

        this.listener = listener;

        try {

            // When target is null, the adapter itself is passed as the parser's second argument.
            parser = new ScriptParser(this, target==null ? this : target);

            // The flag is only set while the parser initializes.
            parser.initializing = true;

            // If initialize throws, the constructor ends with RuntimeWrapper and the flag reset
            // below is never reached.
            parser.initialize(false);

        } catch (ProcessingException e) {
            // The constructor declares no checked exceptions, so RuntimeWrapper must be unchecked.
            throw new RuntimeWrapper(e);
        }

        // The flag is cleared once initialize returns.
        parser.initializing = false;
    }


    public String process ( String text ) {

        try {
            return parser.evaluate(text);
        } catch (ProcessingException e) {
            throw new RuntimeWrapper(e);
        }
    }

    @Override
    public void reportCode ( int code, String message ) {

        // With no listener, reports are dropped.
        if ( listener != null ) {
            listener.reportCode(code, message);
        }
    }

    @Override
    public void reportFormat ( String code, String text, String[]
            params ) {

        if ( listener != null ) {
            listener.reportFormat(code, text, params);
        }
    }

    @Override
    public void reportText (String text) {

        if ( listener != null ) {
            listener.reportText(text);
        }
    }

}
