/*
 * Stand-in for the two servers the game talks to, the global hi-score server and the ad server,
 * which can't be had here. It is not the real service: one small HTTP server on 127.0.0.1 that the
 * emulator reaches as its HTTP proxy (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>), so the
 * URLs in the game stay as they are and requests arrive here by their path.
 *
 *   java stubs/StandInServers.java <port>
 *
 * Score part: a POST of fname=<name>&score=<score> keeps that name's best score in memory and is
 * answered with "name|score|" for the thirty best (empty entries when there are fewer), then the
 * posted score's rank and "|".
 * Ad part: the ad request is answered with a small HTML page whose link and image point back at
 * this server, and the image is a plain PNG made here.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

public class StandInServers {

    private final Map<String, Integer> best = new HashMap<>();
    private HttpServer server;

    public static void main(String[] args) throws IOException {
        new StandInServers().start(Integer.parseInt(args[0]));
        System.out.println("stand-in servers on 127.0.0.1:" + args[0]);
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/score_CB_320.php", this::score);
        server.createContext("/simpleM2M/clientRequestHtmlAd", this::adPage);
        server.createContext("/ad.png", this::adImage);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void score(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(readAll(ex.getRequestBody()), "UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        StringBuilder reply = new StringBuilder();
        synchronized (best) {
            String name = form.getOrDefault("fname", "");
            int posted = Integer.parseInt(form.getOrDefault("score", "0").trim());
            best.merge(name, posted, Math::max);
            List<Map.Entry<String, Integer>> table = new ArrayList<>(best.entrySet());
            table.sort((a, b) -> b.getValue() - a.getValue());
            int rank = 1;
            for (Map.Entry<String, Integer> e : table) {
                if (e.getValue() > posted) {
                    rank++;
                }
            }
            for (int i = 0; i < 30; i++) {
                if (i < table.size()) {
                    reply.append(table.get(i).getKey()).append('|').append(table.get(i).getValue()).append('|');
                } else {
                    reply.append("||");
                }
            }
            reply.append(rank).append('|');
        }
        send(ex, "text/plain", reply.toString().getBytes("UTF-8"));
    }

    private void adPage(HttpExchange ex) throws IOException {
        String self = "http://" + ex.getRequestHeaders().getFirst("Host");
        String page = "<html><body><a href=\"" + self + "/simpleM2M/clientRequestHtmlAd?aid=click&amp;po=551\">"
                + "<img src=\"" + self + "/ad.png\"/></a></body></html>";
        send(ex, "text/html", page.getBytes("UTF-8"));
    }

    private void adImage(HttpExchange ex) throws IOException {
        BufferedImage image = new BufferedImage(160, 80, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(40, 140, 220));
        g.fillRect(0, 0, 160, 80);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(ex, "image/png", png.toByteArray());
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
