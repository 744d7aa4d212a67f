// Stand-in for the game-pack server that HomeActivity.auth_basic asks
// (https://gamepack.example/api/games/gamepack), which can't be had here. It listens on
// 127.0.0.1:443, where the build's hosts file points gamepack.example, with the key the build
// made (system properties gamepack.keystore and gamepack.password). It answers a GET with Basic
// credentials with its games list, read from games.json beside it, and 401 without them.
package gamepack;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class GamePackServer {
    private final HttpsServer server;
    private volatile String answer;
    private final AtomicInteger answered = new AtomicInteger();

    public GamePackServer() throws Exception {
        try (InputStream in = GamePackServer.class.getResourceAsStream("games.json")) {
            answer = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        char[] password = System.getProperty("gamepack.password").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("gamepack.keystore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/api/games/gamepack", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String authorization = exchange.getRequestHeaders().getFirst("Authorization");
                if (authorization == null || !authorization.startsWith("Basic ")) {
                    exchange.sendResponseHeaders(401, -1);
                } else {
                    byte[] body = answer.getBytes(StandardCharsets.UTF_8);
                    exchange.getResponseHeaders().set("Content-Type", "application/json");
                    exchange.sendResponseHeaders(200, body.length);
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(body);
                    }
                }
                exchange.close();
                answered.incrementAndGet();
            }
        });
        server.start();
    }

    /**
     * Serves this text in place of the games list from now on.
     */
    public void setAnswer(String answer) {
        this.answer = answer;
    }

    /**
     * How many requests have been answered so far.
     */
    public int answered() {
        return answered.get();
    }

    public void stop() {
        server.stop(0);
    }
}
