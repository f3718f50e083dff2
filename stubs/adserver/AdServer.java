package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

/**
 * Ad server stand-in (host only, not the game's code): a tiny HTTP file server on 127.0.0.1. It
 * serves the refresh interval text at .../refresh.txt and five plain icon images, one solid colour
 * each, at .../img/homeicon1.png to homeicon5.png. Requests may name the path alone or, through
 * the JVM's HTTP proxy settings, the whole address. Each request is printed.
 */
public final class AdServer {
	private static final int[] ICON_COLOURS = { 0xE6194B, 0x3CB44B, 0x4363D8, 0xF58231, 0x911EB4 };

	private final HttpServer server;
	private final String interval;

	private AdServer(String interval) throws IOException {
		this.interval = interval;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::serve);
		server.start();
	}

	/** Starts a server whose refresh.txt holds interval (milliseconds). */
	public static AdServer start(int interval) {
		try {
			return new AdServer(String.valueOf(interval));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		System.out.println("ad server: " + exchange.getRequestMethod() + " " + exchange.getRequestURI());
		byte[] body = null;
		String type = "text/plain";
		if (path.endsWith("/refresh.txt")) {
			body = interval.getBytes(StandardCharsets.UTF_8);
		} else if (path.matches(".*/img/homeicon[1-5]\\.png")) {
			int index = path.charAt(path.length() - 5) - '1';
			body = icon(ICON_COLOURS[index]);
			type = "image/png";
		}
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static byte[] icon(int rgb) throws IOException {
		BufferedImage image = new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 60; y++) {
			for (int x = 0; x < 60; x++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
