package MiteRen;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

/**
 * The driver's HTTP client: the service's URL and organization, and the requests sent to it.
 */
public class HttpConnection {

    private final String url;
    private final String organizationId;
    private final HttpClient client = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1).build();
    private int status;

    public HttpConnection(String url, String organizationId) {
        this.url = url;
        this.organizationId = organizationId;
    }

    public String getUrl() {
        return url;
    }

    public String getOrganizationId() {
        return organizationId;
    }

    /**
     * The status of the last reply.
     */
    public int getStatus() {
        return status;
    }

    /**
     * Sends the request and returns the reply's body; a status of 400 or more is a
     * ServiceException carrying the service's message.
     */
    public String send(String method, String url, String contentType, byte[] body) throws ServiceException {
        HttpResponse<String> response;
        try {
            HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(url)).method(method.toUpperCase(),
                    body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofByteArray(body));
            if (contentType != null) {
                request.header("Content-Type", contentType);
            }
            response = client.send(request.build(), HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
        } catch (IOException | IllegalArgumentException e) {
            throw new ServiceException("500", "Could not send the request to " + url + ": " + e, e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new WrappedException(e);
        }
        status = response.statusCode();
        if (status >= 400) {
            throw new ServiceException(String.valueOf(status), messageOf(response.body()));
        }
        return response.body();
    }

    /**
     * The "message" of a JSON reply, else the reply's text.
     */
    private String messageOf(String body) {
        try {
            return new JSONObject(body).getString("message");
        } catch (JSONException e) {
            return StringUtil.firstNonEmpty(body, "HTTP status " + status);
        }
    }
}
