package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * Stand-in for the library's servers, which can't be had here: the UserSpace API, the OPAC's JSON
 * API and SOAP web services, the consultation (RC) API and its chat socket, document delivery (FTT),
 * space booking (IRMS), ICS and the other fixed hosts. It listens on 127.0.0.1 and is reached as
 * the app's HTTP proxy (http.proxyHost / http.proxyPort), so each family tells its calls apart by
 * Host and path. Its state lives in memory, seeded from stubs/server/data.json.
 */
public class StubServer {
    private final HttpServer http;
    public final Data data;
    private final List<Family> families = new ArrayList<Family>();

    private StubServer(int port) throws IOException {
        data = Data.load();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        families.add(new UserSpaceFamily(this));
        families.add(new OpacFamily(this));
        families.add(new RcFamily(this));
        families.add(new FttFamily(this));
        families.add(new IrmsFamily(this));
        families.add(new FixedHostsFamily(this));
        http.createContext("/", ex -> {
            try {
                Call call = new Call(ex);
                boolean done = false;
                for (Family f : families) {
                    if (f.handle(call)) {
                        done = true;
                        break;
                    }
                }
                if (!done && !call.isAnswered()) call.text(404, "no such service: " + call.host + call.path);
            } catch (Throwable t) {
                t.printStackTrace();
                try {
                    ex.sendResponseHeaders(500, -1);
                } catch (IOException ignored) {
                }
            } finally {
                ex.close();
            }
        });
        http.setExecutor(Executors.newCachedThreadPool());
    }

    /** Starts the server on 127.0.0.1; port 0 takes a free one. */
    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer(port);
        s.http.start();
        return s;
    }

    /** Starts the server and points this JVM's HTTP proxy properties at it. */
    public static StubServer startAsProxy() throws IOException {
        StubServer s = start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(s.port()));
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The family of the given type, for tests that look at the state it keeps. */
    public <T extends Family> T family(Class<T> type) {
        for (Family f : families) if (type.isInstance(f)) return type.cast(f);
        return null;
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("replacement server on 127.0.0.1:" + s.port());
    }
}
