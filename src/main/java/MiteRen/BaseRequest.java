package MiteRen;

import java.util.UUID;

/**
 * The common part of the requests that send a body to the service: the entity, the field
 * definitions and registry of the request, the URL being built, and the sending itself.
 */
public abstract class BaseRequest {

    protected String entityName;
    protected FieldDefinition[] fieldDefinitions;
    protected Registry registry;
    protected RequestData requestContext;
    protected StringBuilder urlBuilder;
    protected String boundary;
    protected String[] pathSegments;

    /**
     * Takes the entity (the procedure's other:entity), field definitions and registry of the
     * request, and starts a new URL and multipart boundary.
     */
    public void initialize(RequestData requestData) throws ServiceException {
        entityName = requestData.getProcedureInfo().getAttribute("other:entity");
        fieldDefinitions = requestData.getFieldDefinitions();
        registry = requestData.getRegistry();
        requestContext = requestData;
        urlBuilder = new StringBuilder();
        boundary = "----" + UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * The body's content type; null means multipart/form-data with this request's boundary.
     */
    public abstract String getContentType();

    /**
     * Sends the body, one char a byte, to urlBuilder's URL with the connection's organization_id
     * through the request's "connection", and keeps the reply's status and body in the RequestData.
     */
    public void sendRequest(RequestData requestData, String method, String body) throws ServiceException {
        HttpConnection connection = (HttpConnection) requestData.getObject("connection");
        String url = urlBuilder.toString();
        if (!StringUtil.isEmpty(connection.getOrganizationId())) {
            url += (url.contains("?") ? "&" : "?") + "organization_id=" + StringUtil.urlEncode(connection.getOrganizationId());
        }
        String contentType = getContentType() == null ? "multipart/form-data; boundary=" + boundary : getContentType();
        String reply = connection.send(method, url, contentType, StringUtil.encode(body, "ISO-8859-1"));
        requestData.setStatus(connection.getStatus());
        requestData.setResponse(reply);
    }
}
