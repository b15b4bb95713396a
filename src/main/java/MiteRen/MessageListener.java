package MiteRen;

/** A MessageReporter that a LoggerAdapter forwards its reports to. */
public interface MessageListener extends MessageReporter {
}
