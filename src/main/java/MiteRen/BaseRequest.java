/*
 * Holds the state of a request that sends a body. initialize copies the procedure's entity, field
 * definitions, registry and the RequestData itself, and makes a fresh random multipart boundary,
 * so it must run before sendRequest. sendRequest takes the HttpConnection stored under connection,
 * adds organization_id to the URL in urlBuilder when set, encodes the body as ISO-8859-1 and
 * stores the reply text back in RequestData.
 */
package MiteRen;

import java.util.Objects;
import java.util.UUID;

/** The common part of the requests that send a body to the service. */
public abstract class BaseRequest {
    protected String entityName;
    protected FieldDefinition[] fieldDefinitions;
    protected Registry registry;
    protected RequestData requestContext;
    protected StringBuilder urlBuilder;
    protected String boundary;
    protected String[] pathSegments;

    public void initialize(RequestData requestData) throws ServiceException {
        entityName = requestData.getProcedureInfo().getAttribute("other:entity");
        fieldDefinitions = requestData.getFieldDefinitions();
        registry = requestData.getRegistry();
        requestContext = requestData;
        urlBuilder = new StringBuilder();
        boundary = UUID.randomUUID().toString();
    }

    /** The body's content type; null means multipart/form-data with this request's boundary. */
    public abstract String getContentType();

    public void sendRequest(RequestData requestData, String method, String body) throws ServiceException {
        HttpConnection connection = (HttpConnection) requestData.getObject("connection");
        if (!StringUtil.isEmpty(connection.getOrganizationId())) {
            // The query string is appended last, so the path must already be in urlBuilder when
            // this runs.
            urlBuilder.append("?organization_id=").append(StringUtil.urlEncode(connection.getOrganizationId()));
        }
        String contentType = Objects.requireNonNullElse(getContentType(), "multipart/form-data; boundary=" + boundary);
        requestData.setResponse(connection.send(method, urlBuilder.toString(), contentType, StringUtil.encode(body, "ISO-8859-1")));
    }
}
