/*
 * Writes each non-null MimePart as a boundary line, then a Content-Disposition header with the
 * name and an optional filename, an optional Content-Type, a blank line, the bytes and a CRLF. The
 * closing boundary comes last, and all headers are encoded as UTF-8.
 */
package MiteRen;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/** Writes MimeParts as a multipart body, with form-data parts as RFC 7578 has them. */
public class MultipartBuilder {
    public static ByteArrayOutputStream build(MimePart[] parts, boolean writeHeader, String contentType, String boundary)
            throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (MimePart part : parts) {
            if (part == null) {
                continue;
            }
            write(out, "--" + boundary + "\r\nContent-Disposition: " + part.disposition + "; name=\"" + part.name + '"'
                    + (part.fileName == null ? "" : "; filename=\"" + part.fileName + '"')
                    + (StringUtil.isEmpty(part.contentType) ? "" : "\r\nContent-Type: " + part.contentType) + "\r\n\r\n");
            if (!StringUtil.isEmpty(part.filePath)) {
                // The file is read whole at the moment the part is written, and an unreadable path
                // throws IOException out of build. The boundary must not occur inside any part's
                // bytes.
                out.write(Files.readAllBytes(Path.of(part.filePath)));
            } else if (part.content != null) {
                out.write(part.content);
            }
            write(out, "\r\n");
        }
        write(out, "--" + boundary + "--\r\n");
        return out;
    }

    private static void write(ByteArrayOutputStream out, String text) {
        out.writeBytes(StringUtil.encode(text, "utf-8"));
    }
}
