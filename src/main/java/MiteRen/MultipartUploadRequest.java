/*
 * Builds and sends a multipart/form-data POST. execute keeps only fields that have both a value
 * and a filter name. It files them as JSON fields, keyed by field name, or as form fields, keyed
 * by filter name, with path parameters left out. It then sizes the parts array and builds the URL.
 * buildMultipartBody fills the array through addPart, adds one JSONString part when there are JSON
 * fields, and encodes the result as text for sendRequest. partIndex is state shared between
 * buildMultipartBody and addPart: addPart writes at it and the callers advance it.
 */
package MiteRen;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Hashtable;

public class MultipartUploadRequest extends BaseRequest implements Executable
{
    /**
     * Sized once per execute from the field counts; partIndex is the next free slot.
     */
    MimePart[] parts = null;
    InputStream contentStream = null;
    int partIndex = 0;
    /**
     * True when the request's "Attachments" value is non-empty.
     */
    private boolean hasAttachments = false;

    @Override
    public String getContentType()
    {
        return null;
    }

    @Override
    public void execute(RequestData requestData) throws ServiceException
    {
        // jsonFields maps field name to JsonFieldSpec; urlFields maps filter name to the raw
        // string value.
        Hashtable jsonFields = new Hashtable();
        Hashtable urlFields = new Hashtable();

        initialize(requestData);
        contentStream = (InputStream) requestData.getObject("stream:content");
        hasAttachments = !StringUtil.isEmpty(requestData.getString("Attachments"));

        for (FieldDefinition fieldInfo : FieldUtil.getFields(requestData, fieldDefinitions))
        {
            String fieldName = fieldInfo.getName();
            String value = requestData.getString(fieldName);

            // A field with an empty value produces no part at all.
            if (StringUtil.isEmpty(value))
            {
                continue;
            }

            String otherFilterName = fieldInfo.getProperty("other:filtername");
            // A field without an other:filtername property is skipped, so it is neither a form
            // part nor a JSON property.
            if (StringUtil.isEmpty(otherFilterName))
            {
                continue;
            }

            boolean isJsonField = StringUtil.toBoolean(fieldInfo.getProperty("other:isJsonString"), false);
            if (isJsonField)
            {
                // The spec keeps the value, the array flag, the filter name and the SQL data type
                // that buildJsonBody needs.
                jsonFields.put(fieldInfo.getName(), new JsonFieldSpec(requestData.getString(fieldInfo.getName()),
                        StringUtil.toBoolean(fieldInfo.getProperty("other:isarray"), false),
                        fieldInfo.getProperty("other:filtername"), fieldInfo.getDataType()));
            }
            else
            {
                boolean isPathField = StringUtil.toBoolean(fieldInfo.getProperty("other:isPathParam"), false);

                // Path parameters go into neither map, so they never become a part.
                if (!isPathField)
                    urlFields.put(fieldInfo.getProperty("other:filtername"), requestData.getString(fieldInfo.getName()));
            }
        }

        // Count the multipart parts: one per URL field, plus the attachments and the JSON string
        int partsCount = urlFields.size() + (contentStream != null ? 1 : 0);
        if(hasAttachments) {
            String[] attachments = StringUtil.split(requestData.getString("attachments"), ";");
            // Example: two form fields, a content stream and "a.pdf;b.png" with JSON fields
            // present gives 2+1+2 = 5; without JSON fields it gives 2+1+1 = 4.
            if(jsonFields.size()>0){
                partsCount+=attachments.length;
            }
            else {
                partsCount+=(attachments.length-1);
            }
        } else {
            if(jsonFields.size()>0) {
                partsCount++;
            }
        }

        // Must hold the addPart calls in buildMultipartBody; one call too many throws
        // ArrayIndexOutOfBoundsException.
        parts = new MimePart[partsCount];

        if(contentStream!=null){
            // This entry stands for the content stream among the form fields, so
            // buildMultipartBody meets it while walking urlFields.
            urlFields.put("Content", "content");
        }

        if(hasAttachments){
            // Access is checked before any attachment file is opened in buildMultipartBody.
            registry.checkAccess("diskio",fieldDefinitions);
        }

        // The path is the entity name, followed by the EntityName value when one is given.
        if(!StringUtil.isEmpty(requestData.getString("EntityName")))
            this.pathSegments = new String[]{entityName, requestData.getString("EntityName")};
        else
            this.pathSegments = new String[]{entityName};

        this.urlBuilder.append(Strings.URL_PREFIX).append(StringUtil.formatUrl(requestData.getString("accessUrl"),pathSegments));

        try {
            sendRequest(requestData, "post", buildMultipartBody(jsonFields, urlFields,requestData));
        } catch (IOException ex) {
            // IOException from building or sending the body is rethrown wrapped.
            throw new WrappedException(ex);
        }
    }

    public String buildMultipartBody(Hashtable jsonFields, Hashtable urlFields, RequestData requestData)
            throws ServiceException, IOException {
        String key = "";
        // Once an attachment key has been handled, a later content key is added as an ordinary
        // text part instead of going through the FileName check.
        boolean attachmentSeen = false;
        for (Enumeration keys = urlFields.keys(); keys.hasMoreElements();) {
            key = (String) keys.nextElement();
            String value = (String) urlFields.get(key);
            // The value is split on ";" and each piece becomes its own file part, so "a.pdf;b.png"
            // yields two parts and two slots.
            if (StringUtil.isEqual(key, "attachments") || StringUtil.isEqual(key, "attachment") || StringUtil.isEqual(key, "receipt")){
                String[] contentArray = StringUtil.split(value, ";");
                attachmentSeen = true;
                for (String separatedContent : contentArray) {
                    String fileName = null;
                    try {
                        fileName = StringUtil.getFileName(separatedContent);
                    }
                    catch (IOException e) {
                        throw new RuntimeException(e.toString());
                    }
                    if (!StringUtil.isEmpty(fileName)) {
                        // The stream is opened and closed at once; nothing is read from it here.
                        StreamFactory.openStream(requestData, separatedContent, 2).close();
                    }
                    addPart(key, fileName, separatedContent);
                    partIndex++;
                }
            } else {
                // A content key with a stream and no earlier attachment adds no part and does not
                // advance partIndex, but it needs FileName in the request context or a 500 error
                // is thrown.
                if ((contentStream != null) && !attachmentSeen && StringUtil.isEqual(key, "content")) {
                    if(StringUtil.isEmpty(requestContext.getValue("FileName"))) {
                        throw ErrorFactory.createError("500", "{0} is required for {1} in {2}", "Content AND FileName",
                                requestData.getProcedureInfo().getName(), entityName);
                    }
                } else {
                    addPart(key, null, value);
                    partIndex++;
                }
            }
        }
        // The JSON part goes into the slot at the current partIndex, after all form and file
        // parts.
        if(jsonFields.size()>0){
            addPart("JSONString", null, buildJsonBody(jsonFields, requestData.getJsonContext()));
        }

        // ISO-8859-1 maps each byte to exactly one char, so binary file bytes in the body survive
        // the conversion to a String.
        return StringUtil.decode(MultipartBuilder.build(parts, false, "multipart/form-data", boundary).toByteArray(), "ISO-8859-1");
    }

    /**
     * Writes parts[partIndex] without advancing it; callers increment. Attachment keys become file
     * parts typed from the lowercased file name; other values go in as UTF-8 bytes.
     */
    public void addPart(String key, String fileName, String value) throws IOException, WrappedException {
        MimePart part = new MimePart();
        part.setDisposition("form-data");
        if (StringUtil.isEqual(key, "attachments") || StringUtil.isEqual(key, "attachment") || StringUtil.isEqual(key, "receipt")) {
            part.setContentType(getMimeType(StringUtil.toLowerCase(fileName)));
            part.setFileName(fileName);
            part.setFilePath(value);
        } else {
            part.setContent(StringUtil.encode(value, "UTF-8"));
        }
        part.setName(key);
        parts[partIndex] = part;
    }

    public String buildJsonBody(Hashtable<String, JsonFieldSpec> fields, JsonContext jsonContext) throws ServiceException {
        // Every property path starts under "/json".
        String objName = "/json";
        JsonBuilder jb = new JsonBuilder();

        for (Enumeration<String> keyEnumeration = fields.keys(); keyEnumeration.hasMoreElements(); ) {
            String fieldName = keyEnumeration.nextElement();
            JsonFieldSpec fieldInfo = fields.get(fieldName);

            if (fieldInfo.isArray()) {
                // Array values are split on commas: "a,b" for field tags gives /json/tags[0]="a"
                // and /json/tags[1]="b".
                String[] fieldValues = StringUtil.split(fieldInfo.getValue(), ",");
                for (int arrayInx = 0; arrayInx < fieldValues.length; arrayInx++) {
                    // A value of exactly '' writes no array elements.
                    if (!StringUtil.isEqual(fieldInfo.getValue(), "''"))
                    {
                        // Array elements are always written as strings, whatever the field's data
                        // type.
                        jb.put(objName+"/"+fieldInfo.getName()+"["+arrayInx+"]", fieldValues[arrayInx], JsonTypes.STRING);
                    }
                }
            } else {
                String value = fieldInfo.getValue();
                // Values of this type are sent as yyyy-MM-dd dates
                if(fieldInfo.getDataType()==Types.DATE) {
                    // The value is parsed and then reformatted; the JSON type comes from the data
                    // type, with STRING as the fallback.
                    jb.put(objName+"/"+fieldInfo.getName(), DateParser.parse(value,false,true).format("yyyy-MM-dd"), FieldUtil.toJsonType(fieldInfo.getDataType(),JsonTypes.STRING));
                }
                else
                    jb.put(objName + "/" + fieldInfo.getName(), fieldInfo.getValue(), FieldUtil.toJsonType(fieldInfo.getDataType(), JsonTypes.STRING));
            }
        }

        return jb.toString();
    }

    // Maps a file extension to its MIME type; unknown extensions give an empty string
    private String getMimeType(String fileName) {
        Hashtable<String, String> mimeTypes = new Hashtable<String, String>();

        mimeTypes.put(".csv", "text/csv");
        mimeTypes.put(".xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        mimeTypes.put(".docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        mimeTypes.put(".jpeg", "image/jpeg");
        mimeTypes.put(".jpg", "image/jpeg");
        mimeTypes.put(".png", "image/png");
        mimeTypes.put(".pdf", "application/pdf");
        // The keys include the leading dot, and the caller lowercases the name, so "A.PDF" gets
        // application/pdf.
        if(mimeTypes.containsKey(StringUtil.getExtension(fileName))){
            return mimeTypes.get(StringUtil.getExtension(fileName));
        }
        else {
            return "";
        }
    }
}
