// Stand-in for the vehicle-details API server: answers GET /car/details/list?vehicle_num=N on 127.0.0.1
// from the records in stubs/vehicleapi/vehicles (a file a number, "Key: value" lines).
// Run from the project root: java stubs/vehicleapi/VehicleDetailsServer.java 8080
package vehicleapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VehicleDetailsServer {
    public static final Path RECORDS = Paths.get("stubs", "vehicleapi", "vehicles");

    public static HttpServer start(int port) throws IOException {
        final Map<String, List<String>> records = new HashMap<>();
        try (DirectoryStream<Path> files = Files.newDirectoryStream(RECORDS, "*.txt")) {
            for (Path file : files) {
                records.put(file.getFileName().toString().replace(".txt", ""), Files.readAllLines(file, StandardCharsets.UTF_8));
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/car/details/list", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String number = "";
                for (String param : String.valueOf(exchange.getRequestURI().getQuery()).split("&")) {
                    if (param.startsWith("vehicle_num=")) {
                        number = param.substring("vehicle_num=".length()).replaceAll("\\s", "").toUpperCase();
                    }
                }
                byte[] reply = detailsOf(records.get(number)).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, reply.length);
                try (OutputStream body = exchange.getResponseBody()) {
                    body.write(reply);
                }
            }
        });
        server.start();
        return server;
    }

    private static String detailsOf(List<String> record) {
        if (record == null) {
            return "{\"data\":null}";
        }
        StringBuilder info = new StringBuilder();
        for (String line : record) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                info.append(info.length() == 0 ? "" : ",")
                        .append("{\"key\":").append(quote(line.substring(0, colon).trim()))
                        .append(",\"value\":").append(quote(line.substring(colon + 1).trim())).append("}");
            }
        }
        return "{\"data\":{\"vehicleDetails\":[{\"info\":[" + info + "]}]}}";
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).getAddress().getPort();
        System.out.println("Vehicle-details stand-in on http://127.0.0.1:" + port + "/car/details/list?vehicle_num=");
    }
}
