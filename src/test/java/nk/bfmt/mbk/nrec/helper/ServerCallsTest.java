/*
 * Checks what NetworkHandler.sendCData and WebserviceCall.callCService put on the wire, using an
 * embedded JDK HttpServer on a loopback port. start builds a fresh server before each test and
 * stop shuts it after. The handler records one "METHOD query body" string per request in requests,
 * and the tests compare those records.
 */
package nk.bfmt.mbk.nrec.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * What the app's two server calls put on the wire, seen by a server on loopback that keeps each request
 * as "METHOD query body" and answers "ok".
 */
@RunWith(RobolectricTestRunner.class)
public class ServerCallsTest {

	private HttpServer server;
	/**
	 * The list is synchronized because the server's handler thread appends to it while the test
	 * thread reads it.
	 */
	private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
	private String url;

	@Before
	public void start() throws Exception {
		// Port 0 lets the system choose a free port, which is why url is built from the bound
		// address only after start.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			// getRawQuery gives null when the URL has no query, which is why a POST record reads
			// "POST null dist=01".
			requests.add(ex.getRequestMethod() + " " + ex.getRequestURI().getRawQuery() + " "
					+ new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			// The length of 2 matches the two bytes of "ok" written next.
			ex.sendResponseHeaders(200, 2);
			ex.getResponseBody().write("ok".getBytes(StandardCharsets.UTF_8));
			ex.close();
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/vodownload";
	}

	@After
	public void stop() {
		server.stop(0);
	}

	@Test
	public void aGetCarriesItsDataInTheQueryAndAPostInTheBody() {
		assertEquals("ok", new NetworkHandler().sendCData(url, "dist=01", NetworkHandler.METHOD_GET));
		assertEquals("ok", new NetworkHandler().sendCData(url, "dist=01", NetworkHandler.METHOD_POST));
		// A GET sends no body, so its record ends in the trailing space after the query.
		assertEquals(List.of("GET dist=01 ", "POST null dist=01"), requests);
	}

	@Test
	public void aStringArrayGoesAsOneElementWithAStringElementEach() {
		new WebserviceCall().callCService(url, "getData", "shgs", new String[] { "S1", "S2" });
		// The whole record is the failure message, so a mismatch shows the full SOAP body that was
		// sent.
		assertTrue(requests.get(0), requests.get(0).contains(
				"<n0:getData xmlns:n0=\"http://tempuri.org/\"><n0:shgs><n0:string>S1</n0:string><n0:string>S2</n0:string></n0:shgs></n0:getData>"));
	}
}
