package MiteRen;

/** The Listener that a DelegatingHandler forwards its callbacks to. */
public interface EventSink extends Listener
{
}
