/*
 * getBody builds the whole body in memory. It writes one part per entry of fields, then the single
 * file part with its field name, file name and MIME type, then the closing delimiter.
 * getBodyContentType announces the same boundary. parseNetworkResponse decodes the reply bytes,
 * and deliverResponse hands the resulting string to the listener.
 */
package unnamed;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * multipart/form-data POST: one part per text field, then one file part. The reply body is
 * delivered as a String, read in the charset the server names (ISO-8859-1 when it names none).
 */
public final class MultipartRequest extends Request<String> {
    /**
     * Made from the clock at construction, so each request gets its own boundary. It stays fixed
     * for the request's life, so getBody and getBodyContentType always agree.
     */
    private final String boundary = "PelvalixBoundary" + System.currentTimeMillis();
    private final Map<String, String> fields;
    private final String fileField;
    private final String fileName;
    private final String mimeType;
    private final byte[] fileData;
    private final Response.Listener<String> listener;

    public MultipartRequest(String url, Map<String, String> fields, String fileField, String fileName, String mimeType, byte[] fileData, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        this.fields = fields;
        this.fileField = fileField;
        this.fileName = fileName;
        this.mimeType = mimeType;
        this.fileData = fileData;
        this.listener = listener;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public byte[] getBody() {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // Each field part is a delimiter line, a header with the name, a blank line, then the
        // value and CRLF, all written as UTF-8 text.
        for (Map.Entry<String, String> field : fields.entrySet()) {
            write(body, "--" + boundary + "\r\n");
            write(body, "Content-Disposition: form-data; name=\"" + field.getKey() + "\"\r\n\r\n");
            write(body, field.getValue() + "\r\n");
        }
        write(body, "--" + boundary + "\r\n");
        write(body, "Content-Disposition: form-data; name=\"" + fileField + "\"; filename=\"" + fileName + "\"\r\n");
        write(body, "Content-Type: " + mimeType + "\r\n\r\n");
        // The file bytes go in raw, right after the blank line that ends the part headers.
        body.write(fileData, 0, fileData.length);
        // The CRLF before the closing delimiter belongs to the delimiter, so the file's content
        // ends exactly where fileData ends.
        write(body, "\r\n--" + boundary + "--\r\n");
        return body.toByteArray();
    }

    private static void write(ByteArrayOutputStream body, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        body.write(bytes, 0, bytes.length);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // parseCharset gives ISO-8859-1 when the Content-Type names no charset. A name Java
            // does not know throws, and the reply is then decoded with the platform default
            // charset.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        // parseCacheHeaders lets Volley's cache follow the reply's cache headers.
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        listener.onResponse(response);
    }
}
