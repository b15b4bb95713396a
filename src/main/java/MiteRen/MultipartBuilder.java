package MiteRen;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Writes MimeParts as a multipart body, with form-data parts as RFC 7578 has them.
 */
public class MultipartBuilder {

    private static final String LINE_END = "\r\n";

    /**
     * Writes each part between boundary lines; an empty slot is skipped and a part with a file
     * path takes its bytes from that file. With writeHeader the body's own Content-Type comes first.
     */
    public static ByteArrayOutputStream build(MimePart[] parts, boolean writeHeader, String contentType, String boundary)
            throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (writeHeader) {
            write(out, "Content-Type: " + contentType + "; boundary=" + boundary + LINE_END + LINE_END);
        }
        for (MimePart part : parts) {
            if (part == null) {
                continue;
            }
            StringBuilder header = new StringBuilder("--").append(boundary).append(LINE_END)
                    .append("Content-Disposition: ").append(part.getDisposition())
                    .append("; name=\"").append(part.getName()).append('"');
            if (part.getFileName() != null) {
                header.append("; filename=\"").append(part.getFileName()).append('"');
            }
            header.append(LINE_END);
            if (!StringUtil.isEmpty(part.getContentType())) {
                header.append("Content-Type: ").append(part.getContentType()).append(LINE_END);
            }
            write(out, header.append(LINE_END).toString());
            if (!StringUtil.isEmpty(part.getFilePath())) {
                out.write(Files.readAllBytes(Paths.get(part.getFilePath())));
            } else if (part.getContent() != null) {
                out.write(part.getContent());
            }
            write(out, LINE_END);
        }
        write(out, "--" + boundary + "--" + LINE_END);
        return out;
    }

    private static void write(ByteArrayOutputStream out, String text) {
        out.writeBytes(StringUtil.encode(text, "utf-8"));
    }
}
