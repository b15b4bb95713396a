/*
 * One method that runs with the given request values and reports failure as ServiceException.
 */
package MiteRen;

/** A request that runs against the service with the values of a RequestData. */
public interface Executable {
    void execute(RequestData requestData) throws ServiceException;
}
