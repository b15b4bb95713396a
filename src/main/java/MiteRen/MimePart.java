/*
 * Holds one multipart part, whose package-private fields MultipartBuilder reads directly. It sends
 * the file at filePath when that is non-empty and content otherwise, and omits filename when it is
 * null and Content-Type when it is empty.
 */
package MiteRen;

/** One part of a multipart body; a file part's bytes are read from its path. */
public class MimePart {
    String disposition;
    String name;
    String contentType;
    String fileName;
    String filePath;
    byte[] content;

    public void setDisposition(String disposition) { this.disposition = disposition; }
    public void setName(String name) { this.name = name; }
    public void setContentType(String contentType) { this.contentType = contentType; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public void setFilePath(String filePath) { this.filePath = filePath; }
    public void setContent(byte[] content) { this.content = content; }
}
