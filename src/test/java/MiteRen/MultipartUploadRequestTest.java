package MiteRen;

import stubs.ZohoBooksService;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MultipartUploadRequestTest {
    static ZohoBooksService service;
    @TempDir
    static Path dir;

    @BeforeAll
    static void start() throws Exception { service = ZohoBooksService.start(0); }
    @AfterAll
    static void stop() { service.stop(); }

    private static void exec(String inputs) throws SQLException {
        String url = "jdbc:zohobooks:URL=http://127.0.0.1:" + service.port() + "/api/v3;OrganizationId=1;";
        DriverManager.getConnection(url).createStatement().execute("EXEC UploadAttachment " + inputs);
    }

    @Test
    void uploadsFilesTextAndJsonThroughTheDriver() throws Exception {
        Path pdf = Files.write(dir.resolve("a.pdf"), new byte[] {-61, -87, -30});
        Path png = Files.write(dir.resolve("b.png"), new byte[8]);
        exec("Attachments = '" + pdf + ";" + png + "', EntityName = 'INV-1', Description = 'Two', "
                + "DocumentDate = '2024-01-31'");
        assertEquals(Map.of("attachments", List.of(Map.of("file_name", "a.pdf", "content_type", "application/pdf", "size", 3),
                Map.of("file_name", "b.png", "content_type", "image/png", "size", 8)), "description", "Two",
                "JSONString", "{\"document_date\":\"2024-01-31\"}"), service.received());
    }

    @Test
    void aMissingFileFailsAndNoAttachmentSendsTheFieldsAlone() throws Exception {
        Path missing = dir.resolve("none.pdf");
        String message = assertThrows(SQLException.class, () -> exec("Attachments = '" + missing + "'")).getMessage();
        assertTrue(message.contains(missing.toString()), message);
        exec("Description = 'No file', Tags = 'x,y'");
        assertEquals(Map.of("description", "No file", "JSONString", "{\"tags\":[\"x\",\"y\"]}"), service.received());
    }

    @Test
    void directCallsRefuseAContentStreamWithoutFileNameAndDeniedDiskAccess() {
        RequestData request = new RequestData();
        request.setProcedureInfo(new FieldDef("UploadAttachment", null, Map.of("other:entity", "documents")));
        request.setObject("stream:content", InputStream.nullInputStream());
        assertEquals("Content AND FileName is required for UploadAttachment in documents",
                assertThrows(ServiceException.class, () -> new MultipartUploadRequest().execute(request)).getMessage());
        request.setValue("Attachments", "a.pdf");
        request.setRegistry(new Registry("diskio"));
        assertEquals("The permission diskio is denied",
                assertThrows(ServiceException.class, () -> new MultipartUploadRequest().execute(request)).getMessage());
    }
}
