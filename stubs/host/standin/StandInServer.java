package standin;

import com.dalberel.molin.entity.CryptUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the app's web server, on this machine: it serves the files under stubs/server/www
 * (playlists, versions list, lyric files, audio) and answers the LRC match service from the lyric
 * files under stubs/server/match/<App>/<title>.lrc. It listens where the host's server list
 * (stubs/assets/server.json, the one setting that points the app here) says the first server is.
 */
public class StandInServer {
    /** The folder served; a test may point it at data of its own. */
    public static File root = new File("stubs/server");
    private static HttpServer server;

    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        String list = new String(Files.readAllBytes(new File("stubs/assets/server.json").toPath()), StandardCharsets.UTF_8);
        URI first = URI.create(CryptUtil.decryptIfEncoded(new JSONArray(list).getJSONObject(0).getString("ServerURL")));
        server = HttpServer.create(new InetSocketAddress(first.getHost(), first.getPort()), 0);
        server.createContext("/", StandInServer::handle);
        server.start();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = URLDecoder.decode(exchange.getRequestURI().getRawPath(), "UTF-8");
        File file = new File(root, "www" + path);
        if (path.endsWith("/getMatchLRCWithLang") && exchange.getRequestMethod().equals("POST")) {
            Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            file = new File(root, "match/" + form.get("App") + "/" + form.get("LRCs").replace(" ", "") + ".lrc");
            if (!file.isFile()) {
                send(exchange, 200, "\"\"".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String lrc = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            send(exchange, 200, ("\"L@" + file.getName().hashCode() + lrc.replace("\n", "\\n") + "\"").getBytes(StandardCharsets.UTF_8));
        } else if (file.isFile()) {
            send(exchange, 200, Files.readAllBytes(file.toPath()));
        } else {
            send(exchange, 404, new byte[0]);
        }
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] nameValue = pair.split("=", 2);
            form.put(URLDecoder.decode(nameValue[0], "UTF-8"), nameValue.length > 1 ? URLDecoder.decode(nameValue[1], "UTF-8") : "");
        }
        return form;
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
