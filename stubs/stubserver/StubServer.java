// Stand-in for the app's REST backend, which can't be had here: a small HTTP server on loopback
// (com.sun.net.httpserver) that answers both API trees from in-memory state (Store): the v1 tree
// (/v1/<module>/<action>, bare JSON, 400/401 with {code, message}; V1Api) and the app tree
// (/app/<ContantUtils name>, form posts, {code, desc, data} envelope; AppApi). It also serves
// small solid PNGs (/img/<name>.png) and a placeholder APK (/download/showay.apk).
// SMS codes are printed on the console in place of a text message.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class StubServer {

	private static HttpServer server;

	/** Starts the server on 127.0.0.1:port once per JVM; a port taken by another process is taken as a running StubServer. */
	public static synchronized void start(int port) {
		if (server != null) {
			return;
		}
		Store.load();
		try {
			HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
			s.createContext("/", StubServer::handle);
			s.setExecutor(Executors.newFixedThreadPool(4, r -> {
				Thread t = new Thread(r, "StubServer");
				t.setDaemon(true);
				return t;
			}));
			s.start();
			server = s;
		} catch (BindException e) {
			System.out.println("StubServer: port " + port + " is taken, using the server already there");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void main(String[] args) {
		start(18080);
		System.out.println("StubServer listening on http://127.0.0.1:18080/");
	}

	/** One request: its parameters (query, form or JSON body), token header and base URL. */
	static final class Req {
		final Map<String, String> p = new LinkedHashMap<>();
		String token, uuid, base;

		String get(String key) {
			return p.get(key);
		}
	}

	/** An answer: status, content type, bytes. */
	static final class Res {
		final int status;
		final String type;
		final byte[] body;

		Res(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}

		static Res json(int status, Object value) {
			return new Res(status, "application/json; charset=utf-8",
					Store.GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void handle(HttpExchange ex) throws IOException {
		Res res;
		try {
			Req r = new Req();
			r.token = ex.getRequestHeaders().getFirst("token");
			r.uuid = ex.getRequestHeaders().getFirst("uuid");
			r.base = "http://127.0.0.1:" + ex.getLocalAddress().getPort() + "/";
			parseForm(ex.getRequestURI().getRawQuery(), r.p);
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
			if (body.startsWith("{")) {
				for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
					JsonElement v = e.getValue();
					r.p.put(e.getKey(), v.isJsonNull() ? null : v.isJsonPrimitive() ? v.getAsString() : v.toString());
				}
			} else {
				parseForm(body, r.p);
			}
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/v1/")) {
				synchronized (Store.class) {
					res = V1Api.handle(r, path.substring(4).replaceAll("/+$", ""));
				}
			} else if (path.startsWith("/app/")) {
				synchronized (Store.class) {
					res = AppApi.handle(r, path.substring(5));
				}
			} else if (path.startsWith("/img/") && path.endsWith(".png")) {
				res = new Res(200, "image/png", png(path.substring(5, path.length() - 4)));
			} else if (path.equals("/download/showay.apk")) {
				res = new Res(200, "application/vnd.android.package-archive", apk());
			} else {
				res = new Res(404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			res = new Res(500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
		ex.getResponseHeaders().set("Content-Type", res.type);
		ex.sendResponseHeaders(res.status, res.body.length == 0 ? -1 : res.body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(res.body);
		}
	}

	private static void parseForm(String raw, Map<String, String> into) {
		if (raw == null || raw.isEmpty()) {
			return;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	/** A 64x64 PNG of one colour picked from the name. */
	static byte[] png(String name) {
		int size = 64, rgb = (name.hashCode() * 0x9E3779B1) | 0x404040;
		byte[] raw = new byte[size * (1 + size * 3)];
		for (int y = 0, i = 0; y < size; y++) {
			raw[i++] = 0;
			for (int x = 0; x < size; x++) {
				raw[i++] = (byte) (rgb >> 16);
				raw[i++] = (byte) (rgb >> 8);
				raw[i++] = (byte) rgb;
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw);
		deflater.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		while (!deflater.finished()) {
			z.write(buf, 0, deflater.deflate(buf));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
			ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
			DataOutputStream d = new DataOutputStream(ihdr);
			d.writeInt(size);
			d.writeInt(size);
			d.write(new byte[]{8, 2, 0, 0, 0});
			chunk(out, "IHDR", ihdr.toByteArray());
			chunk(out, "IDAT", z.toByteArray());
			chunk(out, "IEND", new byte[0]);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		DataOutputStream d = new DataOutputStream(out);
		d.writeInt(data.length);
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		d.write(t);
		d.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		d.writeInt((int) crc.getValue());
	}

	/** A placeholder APK (a zip) of the version the server offers. */
	static byte[] apk() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			zip.putNextEntry(new ZipEntry("README.txt"));
			zip.write(("Placeholder APK of version " + Store.data.version.version
					+ " from the stand-in server.\n").getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	private StubServer() {
	}
}
