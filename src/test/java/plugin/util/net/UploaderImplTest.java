/*
 * Starts an HTTP server on a free loopback port for each test, guarded by Basic authentication,
 * and uploads a form field and a file through UploaderImpl. The handler records the request
 * headers and body in volatile fields, which the test reads after upload returns. The listener
 * collects every UploadEvent in order. The first test splits the multipart body on its boundary
 * and checks each part exactly. The second refuses the login and checks that an error event, not a
 * completion, ends the upload.
 */
package plugin.util.net;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.BasicAuthenticator;
import com.sun.net.httpserver.HttpServer;

/**
 * Uploads through UploaderImpl to a loopback server that asks for Basic authentication.
 */
class UploaderImplTest {

	private HttpServer server;
	/**
	 * Written on the server's handler thread and read on the test thread, hence volatile.
	 */
	private volatile String authorization;
	private volatile String contentType;
	private volatile String body;
	private final List<UploadEvent> events = new ArrayList<>();
	private boolean acceptLogin = true;
	private volatile String triedPassword;

	@BeforeEach
	void startServer() throws Exception {
		// Port 0 lets the system pick a free port, which uploader reads back through getAddress. A
		// backlog of 0 uses the system default.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		server.createContext("/upload", exchange -> {
			authorization = exchange.getRequestHeaders().getFirst("Authorization");
			contentType = exchange.getRequestHeaders().getFirst("Content-Type");
			body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			byte[] reply = "stored".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, reply.length);
			exchange.getResponseBody().write(reply);
			exchange.close();
		}).setAuthenticator(new BasicAuthenticator("upload") {
			@Override
			public boolean checkCredentials(String user, String password) {
				triedPassword = password;
				// Login succeeds only for the expected user and password, and only while
				// acceptLogin is true.
				return acceptLogin && "alice".equals(user) && "s3cret".equals(password);
			}
		});
		server.start();
	}

	@AfterEach
	void stopServer() {
		server.stop(0);
	}

	private Uploader uploader(String password) {
		URI uri = URI.create("http://127.0.0.1:" + server.getAddress().getPort() + "/upload");
		Uploader uploader = new UploaderImpl(uri, AbstractUploader.AUTH_TYPE_GENERAL, "alice", password.toCharArray());
		uploader.addListener(events::add);
		return uploader;
	}

	@Test
	void uploadsFieldAndFileWithBasicAuth(@TempDir Path dir) throws Exception {
		File file = dir.resolve("model.xml").toFile();
		Files.writeString(file.toPath(), "<sbml level=\"2\"/>\n");

		uploader("s3cret").upload(new UploadBean[] {
				new UploadBean("comment", "first try"),
				new UploadFileBean("model", file) });

		assertEquals("Basic " + Base64.getEncoder().encodeToString("alice:s3cret".getBytes(StandardCharsets.UTF_8)),
				authorization);
		assertTrue(contentType.startsWith("multipart/form-data; boundary="), contentType);
		// Delimiters in the body are the boundary from the header prefixed with two dashes.
		String boundary = "--" + contentType.substring(contentType.indexOf('=') + 1);
		String[] parts = body.split(boundary);
		assertEquals(4, parts.length, body); // preamble, two parts, closing "--"
		assertEquals("\r\nContent-Disposition: form-data; name=\"comment\"\r\n\r\nfirst try\r\n", parts[1]);
		// The file part names its file and is typed application/octet-stream. The file's own
		// trailing newline is followed by the CRLF that precedes the next delimiter.
		assertEquals("\r\nContent-Disposition: form-data; name=\"model\"; filename=\"model.xml\"\r\n"
				+ "Content-Type: application/octet-stream\r\n\r\n<sbml level=\"2\"/>\n\r\n", parts[2]);
		assertEquals("--\r\n", parts[3]);

		UploadEvent last = events.get(events.size() - 1);
		assertEquals(UploadEventType.COMPLETED, last.getType());
		assertEquals("stored", last.getMessage());
	}

	@Test
	void refusedLoginIsReportedAsErrorEvent(@TempDir Path dir) throws Exception {
		File file = dir.resolve("model.xml").toFile();
		Files.writeString(file.toPath(), "<sbml/>");
		acceptLogin = false;

		uploader("wrong").upload(new UploadBean[] {
				new UploadBean("comment", "x"),
				new UploadFileBean("model", file) });

		// The password reaching the authenticator shows that the request did get to the server
		// before being refused.
		assertEquals("wrong", triedPassword);
		assertNull(body, "the handler must not be reached");
		UploadEvent last = events.get(events.size() - 1);
		assertEquals(UploadEventType.ERROR, last.getType());
		assertEquals("Unauthorized", last.getMessage());
		assertFalse(events.stream().anyMatch(e -> e.getType() == UploadEventType.COMPLETED));
	}
}
