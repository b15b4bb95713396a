/*
 * Sends one HTTP/1.1 request per call through a shared HttpClient and returns the reply body as
 * text. Transport failures and error statuses become ServiceException. The url and organizationId
 * fields are only held for the getters; send targets its url argument.
 */
package MiteRen;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import org.json.JSONObject;

/** The driver's HTTP client for the service. */
public class HttpConnection {
    private final String url;
    private final String organizationId;
    private final HttpClient client = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1).build();

    public HttpConnection(String url, String organizationId) {
        this.url = url;
        this.organizationId = organizationId;
    }

    public String getUrl() { return url; }
    public String getOrganizationId() { return organizationId; }

    public String send(String method, String url, String contentType, byte[] body) throws ServiceException {
        HttpResponse<String> response;
        try {
            // A null body sends no body. IllegalArgumentException from URI.create or from an
            // invalid method name is caught below, together with the I/O errors, as code 500.
            HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(url)).method(method.toUpperCase(),
                    body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofByteArray(body));
            if (contentType != null) {
                request.header("Content-Type", contentType);
            }
            response = client.send(request.build(), HttpResponse.BodyHandlers.ofString());
        } catch (IOException | InterruptedException | IllegalArgumentException e) {
            throw new ServiceException("500", "Could not reach " + url + ": " + e, e);
        }
        String reply = response.body();
        // Only statuses of 400 and above fail. The default client does not follow redirects, so a
        // 3xx body is returned as is. A JSON error body gives its message field, else the raw
        // body: a 404 with {"message":"x"} throws code "404" with text x.
        if (response.statusCode() >= 400) {
            throw new ServiceException(String.valueOf(response.statusCode()), reply.startsWith("{")
                    ? new JSONObject(reply).optString("message", reply) : "HTTP status " + response.statusCode() + " " + reply);
        }
        return reply;
    }
}
