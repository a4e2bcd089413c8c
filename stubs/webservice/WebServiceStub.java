/*
 * Stand-in for the app's web service (AppConstant.Url), which can't be had here: a small HTTP
 * server on a loopback port that answers the endpoints the app calls under /mobi_webservices/,
 * read from a data folder on every request:
 *   categories.tsv     id<TAB>name, in list order
 *   images.tsv         id<TAB>category_id<TAB>file name
 *   notifications.tsv  id<TAB>file name<TAB>title
 *   images/            the image files
 */
package webservice;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WebServiceStub {

    private static final String ROOT = "/mobi_webservices/";

    private final File data;
    private final HttpServer server;

    /** Starts serving the data folder on a free loopback port. */
    public WebServiceStub(File data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(ROOT, this::handle);
        server.start();
    }

    /** The base that AppConstant.Url takes; images are under "images/" beside it. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + ROOT;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(ROOT.length());
        String query = exchange.getRequestURI().getQuery();
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", true);
        if (path.startsWith("images/")) {
            File image = new File(data, path);
            if (image.isFile()) {
                send(exchange, 200, Files.readAllBytes(image.toPath()), "image/png");
            } else {
                send(exchange, 404, new byte[0], "text/plain");
            }
            return;
        } else if (path.equals("get_category.php")) {
            List<Map<String, String>> categories = new ArrayList<>();
            for (String[] row : rows("categories.tsv")) {
                categories.add(entry("id", row[0], "category", row[1]));
            }
            body.put("data", categories);
        } else if (path.equals("getimage_count_by_category.php")) {
            List<String[]> images = rows("images.tsv");
            for (String[] category : rows("categories.tsv")) {
                int count = 0;
                for (String[] image : images) {
                    if (image[1].equals(category[0])) count++;
                }
                body.put(category[1].toLowerCase(), String.valueOf(count));
            }
        } else if (path.equals("get_images.php")) {
            String categoryId = query == null ? "" : query.replaceFirst("^.*category_id=([^&]*).*$", "$1");
            List<Map<String, String>> images = new ArrayList<>();
            for (String[] row : rows("images.tsv")) {
                if (row[1].equals(categoryId)) {
                    images.add(entry("id", row[0], "category_id", row[1], "image_name", row[2]));
                }
            }
            body.put("data", images);
        } else if (path.equals("get_notifications.php")) {
            List<String[]> rows = rows("notifications.tsv");
            rows.sort(Comparator.comparingLong((String[] row) -> Long.parseLong(row[0])).reversed());
            List<Map<String, String>> notifications = new ArrayList<>();
            for (String[] row : rows) {
                notifications.add(entry("id", row[0], "image_path", row[1], "news", row[2]));
            }
            body.put("data", notifications);
        } else {
            send(exchange, 404, new byte[0], "text/plain");
            return;
        }
        send(exchange, 200, new Gson().toJson(body).getBytes(StandardCharsets.UTF_8), "application/json");
    }

    private List<String[]> rows(String file) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(new File(data, file).toPath(), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty()) rows.add(line.split("\t"));
        }
        return rows;
    }

    private static Map<String, String> entry(String... keysAndValues) {
        Map<String, String> entry = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            entry.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return entry;
    }

    private static void send(HttpExchange exchange, int code, byte[] bytes, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
