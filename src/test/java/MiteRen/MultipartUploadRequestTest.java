package MiteRen;

import stubs.ZohoBooksService;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MultipartUploadRequestTest {

    static ZohoBooksService service;
    @TempDir
    static Path dir;

    @BeforeAll
    static void start() throws Exception {
        service = ZohoBooksService.start(0);
    }

    @AfterAll
    static void stop() {
        service.stop();
    }

    private static void exec(String inputs) throws SQLException {
        String url = "jdbc:zohobooks:URL=http://127.0.0.1:" + service.port() + "/api/v3;OrganizationId=1;";
        try (Connection connection = DriverManager.getConnection(url)) {
            connection.createStatement().execute("EXEC UploadAttachment " + inputs);
        }
    }

    @Test
    void uploadsFilesTextAndJsonThroughTheDriver() throws Exception {
        Path pdf = Files.write(dir.resolve("a.pdf"), new byte[] {'%', 'P', 'D', 'F', (byte) 0xC3, (byte) 0xA9, (byte) 0xE2});
        Path png = Files.write(dir.resolve("b.png"), new byte[] {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        exec("Attachments = '" + pdf + ";" + png + "', EntityName = 'INV-1', Description = 'Two files', Tags = 'x,y', "
                + "DocumentDate = '2024-01-31'");
        Map<String, Object> received = service.received();
        assertEquals(List.of(Map.of("file_name", "a.pdf", "content_type", "application/pdf", "size", 7),
                Map.of("file_name", "b.png", "content_type", "image/png", "size", 8)), received.get("attachments"));
        assertEquals("Two files", received.get("description"));
        JSONObject json = new JSONObject((String) received.get("JSONString"));
        assertEquals("[\"x\",\"y\"]", json.getJSONArray("tags").toString());
        assertEquals("2024-01-31", json.getString("document_date"));
    }

    @Test
    void aMissingFileFailsAndNoAttachmentSendsTheFieldsAlone() throws Exception {
        Path missing = dir.resolve("none.pdf");
        SQLException error = assertThrows(SQLException.class, () -> exec("Attachments = '" + missing + "', Description = 'd'"));
        assertTrue(error.getMessage().contains(missing.toString()), error.getMessage());
        exec("Description = 'No file', Tags = 'z'");
        assertEquals(Map.of("description", "No file", "JSONString", "{\"tags\":[\"z\"]}"), service.received());
    }

    @Test
    void directCallsRefuseAContentStreamWithoutFileNameAndDeniedDiskAccess() {
        RequestData request = new RequestData();
        request.setProcedureInfo(new FieldDef("UploadAttachment", null, Map.of("other:entity", "documents")));
        request.setObject("stream:content", new ByteArrayInputStream(new byte[1]));
        ServiceException error = assertThrows(ServiceException.class, () -> new MultipartUploadRequest().execute(request));
        assertEquals("Content AND FileName is required for UploadAttachment in documents", error.getMessage());
        request.setObject("stream:content", null);
        request.setValue("Attachments", "a.pdf");
        request.setRegistry(new Registry("diskio"));
        error = assertThrows(ServiceException.class, () -> new MultipartUploadRequest().execute(request));
        assertEquals("The permission diskio is denied", error.getMessage());
    }
}
