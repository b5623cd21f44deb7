/*
 * Stand-in for the publisher's two servers, which no machine here reaches: the notice host that
 * Welcome2.fetchNotice asks, and the licence host that WebDialog posts to. It is not the
 * publisher's code. It listens on this machine's port 80 (the app's URLs name no port); stubs/hosts
 * points both host names here. The notice page carries the given text, encoded as fetchNotice
 * decodes it; every licence path (apkdtn, apkreg, apkdrm) is refused, as a licence stand-in must.
 */
package publisher;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tellerex.flashcard.demo_base.AesCipher;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public final class PublisherServer {
  private final HttpServer server;

  public PublisherServer(String notice) throws IOException {
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
    server.createContext("/assist/AP_apkfree_advmsg/idx2.php", exchange -> answer(exchange, 200,
        "<html><body><form><input type=\"hidden\" name=\"noticekey\" value=\""
            + new AesCipher().encodeWithChecksum(notice) + "\"></form></body></html>"));
    server.createContext("/", exchange -> answer(exchange, 403, "refused"));
    server.start();
  }

  public void stop() {
    server.stop(0);
  }

  private static void answer(HttpExchange exchange, int status, String page) throws IOException {
    byte[] body = page.getBytes(StandardCharsets.UTF_8);
    exchange.sendResponseHeaders(status, body.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(body);
    }
  }
}
