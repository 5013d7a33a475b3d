package stub.server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Stream;
import java.util.zip.CRC32;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for the remote file server the app talks to (not the real product), written from the client's requests:
 * HTTPS on localhost with a self-signed certificate, serving one folder on disk. Users are read from the file
 * "&lt;root&gt;.users" beside the folder, one "user:password:1" a line (1 = must change the password, 0 = not; the
 * flag may be left out).
 */
public class StubFileServer implements HttpHandler {

	private static final String POLICY = "/webservice/mobilepolicysettings";
	private static final String ICON = "/EFTClient/wtc/icon.png";
	private static final String CHANGE_PASSWORD = "/changepassword.cgi";
	private static final String LOST_PASSWORD = "/EFTClient/Account/LostPassword.htm";
	private static final String LOST_USERNAME = "/EFTClient/Account/LostUsername.htm";
	private static final String PASS = "changeit";
	private static File keyStore;

	private final Path root;
	private final File usersFile;
	private final HttpsServer server;
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final List<String> forms = new CopyOnWriteArrayList<>();
	private final List<String> requests = new CopyOnWriteArrayList<>();
	private volatile String policyXml;
	private volatile File icon;
	private volatile boolean readOnly;
	private volatile long uploadLimit = Long.MAX_VALUE;

	/** Serves root on localhost:port (0 = a free port) until stop(). */
	public static StubFileServer start(File root, int port) throws Exception {
		return new StubFileServer(root, port);
	}

	private StubFileServer(File root, int port) throws Exception {
		this.root = root.getCanonicalFile().toPath();
		usersFile = new File(this.root.toFile().getParentFile(), this.root.toFile().getName() + ".users");
		setPolicy(true, true, true, true, true);
		BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < 200 * 200; i++) {
			image.setRGB(i % 200, i / 200, 0x1565C0);
		}
		icon = File.createTempFile("stub-icon", ".png");
		icon.deleteOnExit();
		ImageIO.write(image, "png", icon);

		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(keyStore())) {
			keys.load(in, PASS.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
		kmf.init(keys, PASS.toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl) {
			@Override
			public void configure(HttpsParameters params) {
				SSLParameters parameters = getSSLContext().getDefaultSSLParameters();
				parameters.setProtocols(new String[] {"TLSv1.2", "TLSv1.1", "TLSv1"});
				params.setSSLParameters(parameters);
			}
		});
		server.createContext("/", this);
		server.setExecutor(executor);
		server.start();
	}

	/**
	 * A self-signed certificate for localhost, made once per JVM with the JDK's keytool. The address is also a DNS
	 * name: the client's Apache host name check (WebDAV requests) reads only those.
	 */
	private static synchronized File keyStore() throws IOException, InterruptedException {
		if (keyStore == null) {
			File file = File.createTempFile("stub-server", ".p12");
			file.delete();
			file.deleteOnExit();
			Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
					"-alias", "localhost", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
					"-dname", "CN=localhost", "-ext", "san=dns:localhost,dns:127.0.0.1,ip:127.0.0.1",
					"-storetype", "PKCS12", "-keystore", file.getPath(), "-storepass", PASS, "-keypass", PASS)
					.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
			if (keytool.waitFor() != 0) {
				throw new IOException("keytool failed: " + keytool.exitValue());
			}
			keyStore = file;
		}
		return keyStore;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	/** Adds or replaces a user in the users file. */
	public synchronized void addUser(String name, String password, boolean mustChangePassword) throws IOException {
		Map<String, String[]> users = users();
		users.put(name, new String[] {password, mustChangePassword ? "1" : "0"});
		saveUsers(users);
	}

	/** The policy answered at .../webservice/mobilepolicysettings. */
	public void setPolicy(boolean allowOfflineSave, boolean allowCaching, boolean allowPwSaving, boolean allowSharing,
			boolean allowFileOpen) {
		policyXml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<mobile_policy_settings>\n"
				+ "  <allow_offline_save>" + allowOfflineSave + "</allow_offline_save>\n"
				+ "  <allow_caching>" + allowCaching + "</allow_caching>\n"
				+ "  <allow_pw_saving>" + allowPwSaving + "</allow_pw_saving>\n"
				+ "  <allow_sharing>" + allowSharing + "</allow_sharing>\n"
				+ "  <allow_file_open>" + allowFileOpen + "</allow_file_open>\n"
				+ "</mobile_policy_settings>\n";
	}

	/** Raw policy XML; null answers 404, the way a server without the policy service does. */
	public void setPolicyXml(String xml) {
		policyXml = xml;
	}

	/** The PNG served as the profile icon (a 200 px square by default); null answers 404. */
	public void setIcon(File png) {
		icon = png;
	}

	/** When true, PUT, MKCOL, MOVE and DELETE answer 403. */
	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	/** A PUT of a file larger than this many bytes answers 413. */
	public void setUploadLimit(long bytes) {
		uploadLimit = bytes;
	}

	/** The lost password and lost user name forms received, as "LostPassword.htm username=..&useremail=..". */
	public List<String> forms() {
		return new ArrayList<>(forms);
	}

	/** The requests received, as "METHOD /path" followed by their Range or Content-Range when one was sent. */
	public List<String> requests() {
		return new ArrayList<>(requests);
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String range = ex.getRequestHeaders().containsKey("Range") ? ex.getRequestHeaders().getFirst("Range")
				: ex.getRequestHeaders().getFirst("Content-Range");
		requests.add(ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + (range == null ? "" : " " + range));
		try {
			serve(ex);
		} catch (Exception e) {
			System.err.println("StubFileServer: " + ex.getRequestMethod() + " " + ex.getRequestURI() + ": " + e);
			if (ex.getResponseCode() == -1) {
				send(ex, 500);
			}
		} finally {
			ex.close();
		}
	}

	private void serve(HttpExchange ex) throws IOException {
		String method = ex.getRequestMethod();
		String path = ex.getRequestURI().getPath();
		if (method.equals("POST") && (path.endsWith(LOST_PASSWORD) || path.endsWith(LOST_USERNAME))) {
			forms.add(path.substring(path.lastIndexOf('/') + 1) + " " + body(ex));
			send(ex, 200, "text/plain; charset=utf-8", "Your request has been received.");
			return;
		}
		String[] login = credentials(ex);
		String[] user = login == null ? null : users().get(login[0]);
		boolean changePassword = method.equals("POST") && path.endsWith(CHANGE_PASSWORD);
		// The change password form proves the user by its currentpassword field instead.
		if (user == null || !changePassword && !user[0].equals(login[1])) {
			ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"MTC\"");
			send(ex, 401);
		} else if (changePassword) {
			changePassword(ex, login[0]);
		} else if (user[1].equals("1")) {
			send(ex, 302); // must change the password; no Location
		} else if (path.endsWith(POLICY) && method.equals("GET")) {
			String xml = policyXml;
			if (xml == null) {
				send(ex, 404);
			} else {
				send(ex, 200, "text/xml; charset=utf-8", xml);
			}
		} else if (path.endsWith(ICON) && (method.equals("GET") || method.equals("HEAD"))) {
			File png = icon;
			if (png == null) {
				send(ex, 404);
			} else {
				sendFile(ex, png, method.equals("HEAD"));
			}
		} else {
			Path file = resolve(path);
			boolean write = !method.equals("GET") && !method.equals("HEAD");
			if (file == null || write && (readOnly || file.equals(root))) {
				send(ex, 403);
			} else if (method.equals("GET") && Files.isDirectory(file)) {
				list(ex, file);
			} else if (method.equals("GET") || method.equals("HEAD")) {
				if (Files.exists(file)) {
					sendFile(ex, file.toFile(), method.equals("HEAD"));
				} else {
					send(ex, 404);
				}
			} else if (method.equals("PUT")) {
				put(ex, file.toFile());
			} else if (method.equals("MKCOL")) {
				int status = Files.exists(file) ? 405 : !Files.isDirectory(file.getParent()) ? 409 : 201;
				if (status == 201) {
					Files.createDirectory(file);
				}
				send(ex, status);
			} else if (method.equals("MOVE")) {
				move(ex, file);
			} else if (method.equals("DELETE") && !Files.exists(file)) {
				send(ex, 404);
			} else if (method.equals("DELETE")) {
				try (Stream<Path> walk = Files.walk(file)) {
					walk.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
				}
				send(ex, Files.exists(file) ? 403 : 200);
			} else {
				send(ex, 405);
			}
		}
	}

	/** The disk path of a decoded request path, or null when it would leave the root. */
	private Path resolve(String path) {
		Path file = root.resolve(path.startsWith("/") ? path.substring(1) : path).normalize();
		return file.startsWith(root) ? file : null;
	}

	private static String[] credentials(HttpExchange ex) {
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		if (auth == null || !auth.startsWith("Basic ")) {
			return null;
		}
		try {
			String pair = new String(Base64.getMimeDecoder().decode(auth.substring(6).trim()), UTF_8);
			int colon = pair.indexOf(':');
			return colon < 0 ? null : new String[] {pair.substring(0, colon), pair.substring(colon + 1)};
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/** name -> {password, "1" when the password must be changed}. */
	private synchronized Map<String, String[]> users() throws IOException {
		Map<String, String[]> users = new LinkedHashMap<>();
		if (usersFile.exists()) {
			for (String line : Files.readAllLines(usersFile.toPath(), UTF_8)) {
				int first = line.indexOf(':');
				int last = line.lastIndexOf(':');
				if (first > 0 && !line.startsWith("#")) {
					users.put(line.substring(0, first), last == first ? new String[] {line.substring(first + 1), "0"}
							: new String[] {line.substring(first + 1, last), line.substring(last + 1).trim()});
				}
			}
		}
		return users;
	}

	private synchronized void saveUsers(Map<String, String[]> users) throws IOException {
		List<String> lines = new ArrayList<>();
		for (Map.Entry<String, String[]> user : users.entrySet()) {
			lines.add(user.getKey() + ":" + user.getValue()[0] + ":" + user.getValue()[1]);
		}
		Files.write(usersFile.toPath(), lines, UTF_8);
	}

	/** Body "currentpassword=..&newpassword=..&newpassword_confirm=..", not URL-encoded; "[OK]" means success. */
	private void changePassword(HttpExchange ex, String name) throws IOException {
		String body = body(ex);
		int next = body.indexOf("&newpassword=");
		int confirm = body.lastIndexOf("&newpassword_confirm=");
		String reply;
		synchronized (this) {
			Map<String, String[]> users = users();
			String[] user = users.get(name);
			if (!body.startsWith("currentpassword=") || next < 0 || confirm < next) {
				reply = "The request is incomplete.";
			} else if (!body.substring(16, next).equals(user[0])) {
				reply = "The current password is not correct.";
			} else if (next + 13 == confirm || !body.substring(next + 13, confirm).equals(body.substring(confirm + 21))) {
				reply = "The new password is empty or does not match its confirmation.";
			} else {
				users.put(name, new String[] {body.substring(confirm + 21), "0"});
				saveUsers(users);
				reply = "[OK] The password has been changed.";
			}
		}
		send(ex, 200, "text/plain; charset=utf-8", reply);
	}

	/** The JSON the client's DirectoryListingParser reads: every cell a string, "-1" as the size of a folder. */
	private void list(HttpExchange ex, Path dir) throws IOException {
		File[] children = dir.toFile().listFiles();
		Arrays.sort(children);
		SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		StringBuilder rows = new StringBuilder();
		int id = 0;
		for (File child : children) {
			String name = child.getName().replace("\\", "\\\\").replace("\"", "\\\"") + (child.isDirectory() ? "/" : "");
			rows.append(id == 0 ? "" : ",").append("{\"id\":\"").append(++id).append("\",\"cell\":[\"").append(name)
					.append("\",\"").append(child.isDirectory() ? "-1" : String.valueOf(child.length())).append("\",\"")
					.append(date.format(new Date(child.lastModified()))).append("\"]}");
		}
		send(ex, 200, "application/json; charset=utf-8",
				"{\"page\":1,\"total\":\"1\",\"records\":\"" + id + "\",\"rows\":[" + rows + "]}");
	}

	/** GET or HEAD of a file (a folder for HEAD), with Range and, on X-GET-CRC: true, the X-CRC of the range. */
	private static void sendFile(HttpExchange ex, File file, boolean head) throws IOException {
		long size = file.isFile() ? file.length() : 0;
		long start = 0;
		long end = size - 1;
		Headers out = ex.getResponseHeaders();
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range != null) {
			String[] bounds = range.substring(range.indexOf('=') + 1).split("-", 2);
			start = Long.parseLong(bounds[0].trim());
			end = bounds[1].trim().isEmpty() ? end : Math.min(Long.parseLong(bounds[1].trim()), end);
			if (start > end) {
				out.set("Content-Range", "bytes */" + size);
				send(ex, 416);
				return;
			}
			out.set("Content-Range", "bytes " + start + "-" + end + "/" + size);
		}
		long length = end - start + 1;
		int status = range == null ? 200 : 206;
		out.set("Last-Modified", DateTimeFormatter.RFC_1123_DATE_TIME.format(
				Instant.ofEpochMilli(file.lastModified()).atOffset(ZoneOffset.UTC)));
		try (RandomAccessFile in = file.isFile() ? new RandomAccessFile(file, "r") : null) {
			if ("true".equalsIgnoreCase(ex.getRequestHeaders().getFirst("X-GET-CRC"))) {
				CRC32 crc = new CRC32();
				copy(in, start, length, null, crc);
				out.set("X-CRC", Long.toHexString(crc.getValue()));
			}
			if (head) {
				out.set("Content-Length", String.valueOf(length));
				ex.sendResponseHeaders(status, -1);
			} else {
				out.set("Content-Type", "application/octet-stream");
				ex.sendResponseHeaders(status, length == 0 ? -1 : length);
				copy(in, start, length, ex.getResponseBody(), null);
			}
		}
	}

	private static void copy(RandomAccessFile in, long start, long length, OutputStream out, CRC32 crc) throws IOException {
		byte[] buffer = new byte[64 * 1024];
		if (in != null) {
			in.seek(start);
		}
		for (int n; length > 0 && (n = in.read(buffer, 0, (int) Math.min(buffer.length, length))) > 0; length -= n) {
			if (out != null) {
				out.write(buffer, 0, n);
			} else {
				crc.update(buffer, 0, n);
			}
		}
	}

	/** Raw body, written in place as it comes so a broken upload leaves its part; "Content-Range: bytes o-e/total" resumes at o. */
	private void put(HttpExchange ex, File file) throws IOException {
		String range = ex.getRequestHeaders().getFirst("Content-Range");
		String length = ex.getRequestHeaders().getFirst("Content-Length");
		long offset = range == null ? 0 : Long.parseLong(range.substring(range.indexOf(' ') + 1, range.indexOf('-')).trim());
		long total = range != null ? Long.parseLong(range.substring(range.indexOf('/') + 1).trim())
				: length != null ? Long.parseLong(length.trim()) : 0;
		if (file.isDirectory() || !file.getParentFile().isDirectory()) {
			send(ex, 409);
		} else if (total > uploadLimit) {
			send(ex, 413);
		} else if (offset > file.length()) {
			send(ex, 416);
		} else {
			boolean created = !file.exists();
			try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
				out.setLength(offset);
				out.seek(offset);
				InputStream in = ex.getRequestBody();
				byte[] buffer = new byte[64 * 1024];
				for (int n; (n = in.read(buffer)) > 0; ) {
					out.write(buffer, 0, n);
				}
			}
			send(ex, created ? 201 : 200);
		}
	}

	/** MOVE source?destination=/path (or a Destination header); refuses an existing target with 412. */
	private void move(HttpExchange ex, Path file) throws IOException {
		String destination = ex.getRequestHeaders().getFirst("Destination");
		String query = ex.getRequestURI().getQuery();
		if (destination != null) {
			destination = URI.create(destination).getPath();
		} else if (query != null && query.startsWith("destination=")) {
			destination = query.substring("destination=".length());
		}
		Path target = destination == null ? null : resolve(destination);
		if (target == null || target.equals(root)) {
			send(ex, destination == null ? 400 : 403);
		} else if (!Files.exists(file)) {
			send(ex, 404);
		} else if (Files.exists(target)) {
			send(ex, 412);
		} else if (!Files.isDirectory(target.getParent())) {
			send(ex, 409);
		} else {
			Files.move(file, target);
			send(ex, 201);
		}
	}

	private static String body(HttpExchange ex) throws IOException {
		return new String(ex.getRequestBody().readAllBytes(), UTF_8);
	}

	private static void send(HttpExchange ex, int status) throws IOException {
		ex.sendResponseHeaders(status, -1);
	}

	private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
		byte[] bytes = text.getBytes(UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		ex.getResponseBody().write(bytes);
	}

	/** java stub.server.StubFileServer ROOT PORT [USER:PASSWORD ...] */
	public static void main(String[] args) throws Exception {
		File root = new File(args[0]);
		root.mkdirs();
		StubFileServer server = start(root, Integer.parseInt(args[1]));
		for (int i = 2; i < args.length; i++) {
			server.addUser(args[i].substring(0, args[i].indexOf(':')), args[i].substring(args[i].indexOf(':') + 1), false);
		}
		System.out.println("Stand-in file server on https://localhost:" + server.port() + "/ serving "
				+ root.getCanonicalPath() + ", users in " + server.usersFile);
	}
}
