/*
 * Stand-in for the meter-management cloud server that AMRCloudListActivity talks to. The real
 * server commands gateways and meters and is not rebuilt here. This one keeps a small meter table
 * in a JSON data file (stubs/meters.json: each meter's 15 fields and the user it belongs to),
 * answers showMeterDetail.action and readMeterAndroid.action under both path prefixes the app
 * uses, applies valve commands to the table and writes the change back to the file.
 */
package cloudserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CloudServer {

    private final HttpServer server;
    private final File dataFile;

    private CloudServer(File dataFile) throws IOException {
        this.dataFile = dataFile;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/meterManage/", this::handle);
        server.createContext("/wuxian/", this::handle);
        server.start();
    }

    /** Starts the server on a free loopback port, serving the meter table in dataFile. */
    public static CloudServer start(File dataFile) throws IOException {
        return new CloudServer(dataFile);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String path = exchange.getRequestURI().getPath();
            JSONArray meters = new JSONArray(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
            String reply;
            if (path.endsWith("/showMeterDetail.action")) {
                reply = showMeterDetail(meters, form.get("u")).toString();
            } else if (path.endsWith("/readMeterAndroid.action")) {
                reply = readMeter(meters, form).toString();
            } else {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            OutputStream os = exchange.getResponseBody();
            os.write(body);
            os.close();
        } catch (Exception e) {
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    /** The meters of user u; an unknown user gets an empty array. */
    private JSONArray showMeterDetail(JSONArray meters, String user) throws Exception {
        JSONArray result = new JSONArray();
        for (int i = 0; i < meters.length(); i++) {
            if (meters.getJSONObject(i).getString("user").equals(user)) {
                result.put(meters.getJSONObject(i));
            }
        }
        return result;
    }

    /**
     * Finds the meter by customer number, meter number and type, checks its gateway, applies the
     * valve command o (1 opens, 2 closes, 0 only reads), stamps the read time and keeps the change.
     */
    private JSONObject readMeter(JSONArray meters, Map<String, String> form) throws Exception {
        for (int i = 0; i < meters.length(); i++) {
            JSONObject meter = meters.getJSONObject(i);
            if (meter.getString("customerNo").equals(form.get("c"))
                    && meter.getString("meterno").equals(form.get("n"))
                    && meter.getString("type").equals(form.get("t"))) {
                if (!meter.getString("gatewayID").equals(form.get("g"))) {
                    return failure("2");
                }
                if ("1".equals(form.get("o"))) {
                    meter.put("valveState", "0");
                } else if ("2".equals(form.get("o"))) {
                    meter.put("valveState", "1");
                }
                meter.put("recvDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                Files.write(dataFile.toPath(), meters.toString(2).getBytes(StandardCharsets.UTF_8));
                return new JSONObject(meter.toString()).put("readResult", "1");
            }
        }
        return failure("3");
    }

    private JSONObject failure(String readResult) throws Exception {
        return new JSONObject().put("customerNo", "").put("meterno", "").put("type", "")
                .put("readResult", readResult);
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }
}
