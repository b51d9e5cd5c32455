package server;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the app's promoted-apps server, run on this machine in its place:
 * {@code java stubs/server/server/ExitServer.java [port]} from the project's root.
 * GET .../exit_9/APP_ID answers {"data":[{"application_name","application_link","icon"}, ...]}
 * with the rows of apps.tsv (appId, name, link, icon file) for that appId, an empty "data" for an
 * unknown one; GET .../images/FILE serves that file from images/.
 */
public class ExitServer {

    public static HttpServer start(int port, final File dir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = null;
            int at = path.indexOf("/exit_9/");
            if (at >= 0) {
                String appId = path.substring(at + 8);
                StringBuilder data = new StringBuilder();
                for (String line : Files.readAllLines(new File(dir, "apps.tsv").toPath(), StandardCharsets.UTF_8)) {
                    String[] f = line.split("\t");
                    if (f.length == 4 && f[0].equals(appId)) {
                        data.append(data.length() == 0 ? "" : ",").append("{\"application_name\":").append(quote(f[1]))
                                .append(",\"application_link\":").append(quote(f[2])).append(",\"icon\":").append(quote(f[3])).append("}");
                    }
                }
                body = ("{\"data\":[" + data + "]}").getBytes(StandardCharsets.UTF_8);
            } else if ((at = path.indexOf("/images/")) >= 0) {
                String name = path.substring(at + 8);
                File file = new File(new File(dir, "images"), name);
                if (!name.contains("/") && file.isFile()) {
                    body = Files.readAllBytes(file.toPath());
                }
            }
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                OutputStream os = exchange.getResponseBody();
                os.write(body);
                os.close();
            }
            exchange.close();
        });
        server.start();
        return server;
    }

    static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, new File("stubs/server"));
        System.out.println("Serving on http://127.0.0.1:" + server.getAddress().getPort() + "/webix/");
    }
}
