// Stand-in for the maker's update server, which can't be had here: it answers every request on
// 127.0.0.1:PORT with the VERSION given on its command line. Point the setting versionUrl at it:
//   java stubs/VersionServer.java PORT VERSION
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import com.sun.net.httpserver.HttpServer;

public class VersionServer {

    public static void main(String[] args) throws Exception {
        byte[] body = (args[1] + "\n").getBytes(StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.out.println("Version stand-in serving " + args[1] + " on http://127.0.0.1:" + args[0] + "/");
    }
}
