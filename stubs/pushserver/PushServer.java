/*
 * Stand-in for the game's push server, which can't be had here. It listens on this machine's
 * loopback at port 10168 (the port PushService.buildPushUrl gives) and answers each notice request
 * with the notices of its file that are newer than the id asked, in the format that
 * PushService.parseNoticeResponse reads, or with a negative-type answer when there are none.
 * The file holds one notice a line: id, ticker, title and content, separated by tabs.
 * Start: java stubs/pushserver/PushServer.java notices.tsv
 */
package pushserver;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class PushServer {

    public static void main(String[] args) throws IOException {
        start(Path.of(args[0]));
        System.out.println("push server on port 10168, notices from " + args[0]);
    }

    public static HttpServer start(Path noticeFile) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 10168), 0);
        server.createContext("/c/h", exchange -> {
            byte[] body = answer(Files.readAllLines(noticeFile, StandardCharsets.UTF_8),
                    lastNoticeId(exchange.getRequestURI().getRawQuery()));
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    /** The request's "n" parameter: the highest notice id the client has. */
    static int lastNoticeId(String query) {
        for (String param : query == null ? new String[0] : query.split("&")) {
            if (param.startsWith("n=")) {
                return Integer.parseInt(param.substring(2));
            }
        }
        return 0;
    }

    static byte[] answer(List<String> lines, int lastNoticeId) throws IOException {
        List<String[]> newer = new ArrayList<>();
        for (String line : lines) {
            String[] fields = line.split("\t");
            if (fields.length == 4 && Integer.parseInt(fields[0].trim()) > lastNoticeId) {
                newer.add(fields);
            }
        }
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buffer);
        out.writeByte(123);
        if (newer.isEmpty()) {
            out.writeShort(-1);
            out.writeUTF("no new notices");
        } else {
            out.writeShort(1);
            out.writeByte(newer.size());
            for (String[] fields : newer) {
                out.writeInt(Integer.parseInt(fields[0].trim()));
                out.writeUTF(fields[1]);
                out.writeUTF(fields[2]);
                out.writeUTF(fields[3]);
            }
        }
        return buffer.toByteArray();
    }
}
