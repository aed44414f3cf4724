// Stand-in for the rider-tracking socket.io service (https://socket.tracking.example/), for tests and
// local runs. It is not the real service.
package stubs.server;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOServer;
import com.google.gson.JsonObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * socket.io (TLS) on port 443 of 127.3.x.y, where standin.address is 127.0.x.y; the build's hosts
 * file points socket.tracking.example there. While any client is connected, the rider of each
 * order on its way ({@link Orders#onTheWay}) moves one step from the restaurant towards the
 * delivery address every half second, and every client gets each position as the event
 * "geolocation created" {userId (the rider's id), lat, lng}.
 */
final class Tracking {
    static final int STEPS = 20;

    private final Orders orders;
    private final SocketIOServer sockets;
    private final ScheduledExecutorService clock = Executors.newSingleThreadScheduledExecutor();
    /** Steps taken so far, by order id. */
    private final Map<Integer, Integer> steps = new ConcurrentHashMap<>();

    private Tracking(Orders orders, String keystore, String password) throws IOException {
        this.orders = orders;
        Configuration config = new Configuration();
        config.setHostname(StandInServer.ADDRESS.replaceFirst("^127\\.0\\.", "127.3."));
        config.setPort(443);
        config.getSocketConfig().setReuseAddress(true);
        config.setKeyStoreFormat("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            config.setKeyStore(new java.io.ByteArrayInputStream(in.readAllBytes()));
        }
        config.setKeyStorePassword(password);
        sockets = new SocketIOServer(config);
    }

    static Tracking start(Orders orders, String keystore, String password) {
        try {
            Tracking tracking = new Tracking(orders, keystore, password);
            tracking.sockets.start();
            tracking.clock.scheduleAtFixedRate(tracking::tick, 500, 500, TimeUnit.MILLISECONDS);
            return tracking;
        } catch (IOException e) {
            throw new IllegalStateException("tracking stand-in failed to start", e);
        }
    }

    void stop() {
        clock.shutdownNow();
        sockets.stop();
    }

    private void tick() {
        if (sockets.getAllClients().isEmpty()) {
            return;
        }
        for (JsonObject order : orders.onTheWay()) {
            double[] from = orders.origin(order);
            double[] to = orders.destination(order);
            if (from == null || to == null) {
                continue;
            }
            int step = steps.merge(order.get("orderId").getAsInt(), 1, (a, b) -> Math.min(STEPS, a + b));
            double f = step / (double) STEPS;
            sockets.getBroadcastOperations().sendEvent("geolocation created", Backend.obj(
                    "userId", order.get("riderId").getAsInt(),
                    "lat", from[0] + f * (to[0] - from[0]), "lng", from[1] + f * (to[1] - from[1])));
        }
    }
}
