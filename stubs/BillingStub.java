/*
 * Stand-in for the billing server that OrderMenu calls (it cannot be had here). It is not the real
 * service: it answers every order unpaid, and never paid. Start it with
 *   java stubs/BillingStub.java 18080
 * and start the game with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=18080, so the game's HTTP
 * comes here. The reply has the format OrderMenu.parseResponse reads: hRet=<digit> and
 * status=<four digits>. hRet 1 with status 1879 means the service is not open for this user; a
 * request that is not an order, or lacks one of its fields, gets status 1000 and HTTP 400.
 */
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;

public class BillingStub {
    static final String[] ORDER_FIELDS = {"sender", "cpId", "cpServiceId", "channelId"};

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String reply = answer(exchange.getRequestURI());
            byte[] body = reply.getBytes(StandardCharsets.US_ASCII);
            exchange.sendResponseHeaders(reply.contains("status=1879") ? 200 : 400, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.out.println("billing stand-in listening on 127.0.0.1:" + port);
    }

    /** The reply to one request: an order is refused as unpaid; anything else is a bad request. */
    static String answer(URI uri) {
        String query = uri.getRawQuery() == null ? "" : uri.getRawQuery();
        boolean order = uri.getPath().endsWith("/OrderSingleGame");
        for (String field : ORDER_FIELDS) {
            if (!("&" + query).contains("&" + field + "=")) {
                order = false;
            }
        }
        return order ? "hRet=1&status=1879" : "hRet=1&status=1000";
    }
}
