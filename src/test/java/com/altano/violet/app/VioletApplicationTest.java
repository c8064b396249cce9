/*
 * Serves a small PNG from an in-process HTTP server and checks that the avatar URL saved through
 * AwsSession loads into ProfileActivity's icon over OkHttp. It then checks that Picasso can read
 * that image back with the network forbidden, while a URL never fetched fails. serve records each
 * request's User-Agent, and stop shuts the server after every test.
 */
package com.altano.violet.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.altano.violet.R;
import com.altano.violet.ui.profile.ProfileActivity;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VioletApplicationTest {

    private HttpServer server;
    /** The User-Agent of each request the server answered. */
    private final List<String> requests = new ArrayList<>();

    /** A 12 x 8 PNG at /avatar.png, cacheable for an hour. */
    private String serve() throws IOException {
        BufferedImage image = new BufferedImage(12, 8, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        // Port 0 lets the system pick a free port; the returned URL uses the one bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/avatar.png", exchange -> {
            // The handler runs on the server's thread, so the list is guarded by its own lock.
            synchronized (requests) {
                requests.add(exchange.getRequestHeaders().getFirst("User-Agent"));
            }
            exchange.getResponseHeaders().add("Content-Type", "image/png");
            // An hour's max-age lets the client's HTTP cache keep the response for the offline
            // reads later.
            exchange.getResponseHeaders().add("Cache-Control", "max-age=3600");
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(png.toByteArray());
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/avatar.png";
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /** Picasso's synchronous load, which must not run on the main thread. */
    private static Bitmap offMain(Callable<Bitmap> load) throws Exception {
        // Picasso's get() refuses the main thread, so the load runs on a single worker thread;
        // failures come back wrapped in ExecutionException, and the wait is capped at 10 seconds.
        return Executors.newSingleThreadExecutor().submit(load).get(10, TimeUnit.SECONDS);
    }

    private static int width(ImageView icon) {
        // Yields 0 while the icon holds something other than a bitmap drawable.
        return icon.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() : 0;
    }

    @Test
    public void avatarLoadsFromTheServerAndOfflineFromTheCacheOnly() throws Exception {
        String url = serve();
        AwsSession.savePictureUrl(url);
        ImageView icon = Robolectric.buildActivity(ProfileActivity.class).setup().get().findViewById(R.id.profile_icon);
        // Polls up to 500 times, sleeping briefly and advancing the looper 50 ms, until the
        // 12-pixel-wide bitmap arrives.
        for (int i = 0; i < 500 && width(icon) != 12; i++) {
            // Picasso's dispatcher hands results over in batches 200 ms apart.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals(12, width(icon));
        assertEquals(1, requests.size());
        // The User-Agent shows the download went through OkHttp.
        assertTrue(requests.get(0), requests.get(0).startsWith("okhttp/"));

        Picasso picasso = Picasso.with(RuntimeEnvironment.getApplication());
        // NO_CACHE skips the memory cache and OFFLINE skips the network, so the 8-pixel height can
        // only come from the disk cache.
        Bitmap cached = offMain(() -> picasso.load(url).memoryPolicy(MemoryPolicy.NO_CACHE)
                .networkPolicy(NetworkPolicy.OFFLINE).get());
        assertEquals(8, cached.getHeight());
        try {
            // A different query string makes a different URL that was never fetched, so the
            // offline load must fail.
            offMain(() -> picasso.load(url + "?size=2").networkPolicy(NetworkPolicy.OFFLINE).get());
            fail("An image never fetched has no cached copy.");
        } catch (ExecutionException e) {
            assertTrue(e.getCause() instanceof IOException);
        }
        // Neither offline load reached the server.
        assertEquals(1, requests.size());
    }
}
