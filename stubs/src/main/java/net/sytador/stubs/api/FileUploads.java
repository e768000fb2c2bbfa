package net.sytador.stubs.api;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;

/**
 * Stand-in API server (stubs/): the file upload server (POST .../FileUpload/Upload.aspx). It takes
 * the multipart field "attachFile" with the upload options in the query string, keeps the file in
 * memory under a path folder/yyyyMMdd/n.ext (date=daily), and answers, for result_flag=STRING,
 * "key:value" pairs joined by commas: result, path, id, log_no, src_file_name, src_file_full_path,
 * conv_file_size, conv_width, conv_height (0 when the file is no picture), thumbnail_path,
 * video_duration, vc_no. A request without the DES key parameter "key", or without a file, gets
 * result:FAIL, and so does a file over "size", the largest file in bytes (0: any), or a size that
 * is no number.
 */
final class FileUploads {

    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong(1000);

    /** The file uploaded under the path of this url (host ignored), or null. */
    byte[] find(String url) {
        String path = url == null ? "" : url.replaceFirst("^[a-zA-Z][a-zA-Z0-9+.-]*://[^/]*", "");
        return files.get(path);
    }

    String upload(String rawQuery, String contentType, byte[] body) {
        Map<String, String> query = parseQuery(rawQuery);
        Part file = filePart(contentType, body, "attachFile");
        Map<String, String> answer = new LinkedHashMap<>();
        if (query.getOrDefault("key", "").isEmpty() || file == null || file.data.length == 0) {
            answer.put("result", "FAIL");
            answer.put("msg", file == null ? "no attachFile" : "no key");
            return format(answer, query);
        }
        String size = query.getOrDefault("size", "0");
        if (!size.matches("\\d{1,18}") || Long.parseLong(size) > 0 && file.data.length > Long.parseLong(size)) {
            answer.put("result", "FAIL");
            answer.put("msg", "size " + size);
            return format(answer, query);
        }
        long id = ids.incrementAndGet();
        String name = file.fileName.isEmpty() ? id + ".jpg" : file.fileName;
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')) : "";
        String folder = query.getOrDefault("folder", "").replaceAll("^/+|/+$", "");
        String day = "daily".equals(query.get("date")) ? "/" + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) : "";
        String path = (folder.isEmpty() ? "" : "/" + folder) + day + "/" + id + ext;
        files.put(path, file.data);
        int width = 0;
        int height = 0;
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(file.data));
            if (image != null) {
                width = image.getWidth();
                height = image.getHeight();
            }
        } catch (IOException e) {
            // Not a picture: sizes stay 0.
        }
        answer.put("result", "OK");
        answer.put("path", path);
        answer.put("id", String.valueOf(id));
        answer.put("log_no", String.valueOf(id));
        answer.put("src_file_name", name);
        answer.put("src_file_full_path", path);
        answer.put("conv_file_size", String.valueOf(file.data.length));
        answer.put("conv_width", String.valueOf(width));
        answer.put("conv_height", String.valueOf(height));
        answer.put("thumbnail_path", path);
        answer.put("video_duration", "0");
        answer.put("vc_no", "video".equals(query.get("ext")) ? String.valueOf(id) : "");
        return format(answer, query);
    }

    /** STRING: key:value pairs joined by commas; otherwise a JSON object. */
    private static String format(Map<String, String> answer, Map<String, String> query) {
        if ("STRING".equalsIgnoreCase(query.getOrDefault("result_flag", "STRING"))) {
            StringBuilder text = new StringBuilder();
            answer.forEach((k, v) -> text.append(text.length() == 0 ? "" : ",").append(k).append(':').append(v));
            return text.toString();
        }
        return StubApiServer.GSON.toJson(answer);
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new LinkedHashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    private static final class Part {
        final String fileName;
        final byte[] data;

        Part(String fileName, byte[] data) {
            this.fileName = fileName;
            this.data = data;
        }
    }

    /** The named part of a multipart/form-data body, or null. */
    private static Part filePart(String contentType, byte[] body, String field) {
        if (contentType == null || !contentType.contains("boundary=")) {
            return null;
        }
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headerStart = start + delimiter.length + 2;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            int next = indexOf(body, delimiter, headerStart);
            if (headerEnd < 0 || next < 0) {
                return null;
            }
            String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
            if (headers.contains("name=\"" + field + "\"")) {
                String fileName = "";
                int fn = headers.indexOf("filename=\"");
                if (fn >= 0) {
                    fileName = headers.substring(fn + 10, headers.indexOf('"', fn + 10));
                }
                int dataEnd = next - 2;
                byte[] data = new byte[Math.max(0, dataEnd - (headerEnd + 4))];
                System.arraycopy(body, headerEnd + 4, data, 0, data.length);
                return new Part(fileName, data);
            }
            start = next;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
