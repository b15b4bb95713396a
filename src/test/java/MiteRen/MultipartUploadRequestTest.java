/*
 * Checks multipart uploads for the UploadAttachment procedure, first through EXEC on the driver
 * and then by calling MultipartUploadRequest directly. The local service keeps only the parts of
 * the last upload, so each check reads received() right after its call.
 */
package MiteRen;

import static org.junit.jupiter.api.Assertions.*;

import java.io.InputStream;
import java.nio.file.*;
import java.sql.*;
import java.util.*;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;
import stubs.ZohoBooksService;

class MultipartUploadRequestTest {
    static ZohoBooksService service;
    @TempDir
    static Path dir;

    @BeforeAll
    static void start() throws Exception { service = ZohoBooksService.start(0); }
    @AfterAll
    static void stop() { service.stop(); }

    static ResultSet exec(String inputs) throws SQLException {
        return DriverManager.getConnection("jdbc:zohobooks:URL=http://127.0.0.1:" + service.port() + "/api/v3;OrganizationId=1")
                .createStatement().executeQuery("EXEC UploadAttachment " + inputs);
    }

    @Test
    void uploadsFilesTextAndJsonThroughTheDriver() throws Exception {
        // The pdf holds three bytes and the png eight zeros, so the sizes the service records, 3
        // and 8, show the file contents reached it whole.
        var pdf = Files.write(dir.resolve("a.pdf"), new byte[] {-61, -87, -30});
        var png = Files.write(dir.resolve("b.png"), new byte[8]);
        // Two paths joined by ';' become two file parts. Description goes as a text part in UTF-8,
        // DocumentDate ends up inside the JSONString part as document_date, and EntityName appears
        // in no part.
        var rows = assertInstanceOf(cdata.jdbc.zohobooks.ZohoBooksSPResultSet.class, exec("Attachments = '" + pdf + ";" + png
                + "', EntityName = 'I1', Description = 'Reçu €', DocumentDate = '2024-01-31'"));
        rows.next();
        assertEquals("a.pdf 3", rows.getString("file_name") + " " + rows.getInt("size"));
        assertEquals(Map.of("attachments", List.of(Map.of("file_name", "a.pdf", "content_type", "application/pdf", "size", 3),
                Map.of("file_name", "b.png", "content_type", "image/png", "size", 8)), "description", "Reçu €",
                "JSONString", "{\"document_date\":\"2024-01-31\"}"), service.received());
    }

    @Test
    void aMissingFileFailsAndNoAttachmentSendsTheFieldsAlone() throws Exception {
        var missing = dir.resolve("none.pdf");
        // A missing file fails with its path in the message. With no Attachments, only the text
        // part and the JSONString part are sent, and the comma list in Tags becomes a JSON array.
        assertTrue(assertThrows(SQLException.class, () -> exec("Attachments = '" + missing + "'")).getMessage().contains(missing.toString()));
        exec("Description = 'None', Tags = 'x,y'");
        assertEquals(Map.of("description", "None", "JSONString", "{\"tags\":[\"x\",\"y\"]}"), service.received());
    }

    @Test
    void directCallsRefuseAContentStreamWithoutFileNameAndDeniedDiskAccess() throws Exception {
        var request = new RequestData();
        // The procedure's other:entity value is documents, which the first error message names.
        request.setProcedureInfo(new FieldDef("UploadAttachment", null, Map.of("other:entity", "documents")));
        request.setObject("stream:content", InputStream.nullInputStream());
        assertEquals("Content AND FileName is required for UploadAttachment in documents",
                assertThrows(ServiceException.class, () -> new MultipartUploadRequest().execute(request)).getMessage());
        request.setValue("Attachments", "a.pdf");
        // A Registry built with diskio denies reading the attachment from disk.
        request.setRegistry(new Registry("diskio"));
        assertEquals("The permission diskio is denied",
                assertThrows(ServiceException.class, () -> new MultipartUploadRequest().execute(request)).getMessage());
        request.setRegistry(new Registry());
        // A field mapped to attachments, an access URL and a connection let the call reach the
        // service, which must then record a text part Content with the value content.
        request.setFieldDefinitions(new FieldDefinition[] {new FieldDefinition("Attachments", null, Map.of("other:filtername", "attachments"))});
        request.setValue("Attachments", Files.write(dir.resolve("c.pdf"), new byte[1]).toString());
        request.setValue("accessUrl", "http://127.0.0.1:" + service.port() + "/api/v3");
        request.setObject("connection", new HttpConnection("", "1"));
        new MultipartUploadRequest().execute(request);
        assertEquals("content", service.received().get("Content"));
    }
}
