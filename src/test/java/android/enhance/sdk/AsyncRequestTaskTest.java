/*
 * Tests that AsyncRequestTask posts a form and maps the reply's data into the callback's declared
 * type: a bean, a bean array, and an Integer from padded text. A nonzero code becomes a
 * CommunicationException. An HttpServer on a free loopback port answers by path. request runs the
 * Robolectric main looper until the callback records a result or ten seconds pass.
 */
package android.enhance.sdk;

import static android.os.Looper.getMainLooper;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.enhance.sdk.app.BaseApplication;
import android.enhance.sdk.communication.AsyncRequestTask;
import android.enhance.sdk.communication.CallBack;
import android.enhance.sdk.dao.IdEntity;
import android.enhance.sdk.exception.CommunicationException;
import android.enhance.sdk.utils.MapUtil;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A request task posts its form to a loopback server and maps the {"code":..,"data":..} reply */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class AsyncRequestTaskTest {
	/**
	 * The fields are private with no setters, so mapsDataToBean only passes if the mapper fills
	 * them directly.
	 */
	public static class Course extends IdEntity {
		private String name;
		private List<String> tags;
	}

	/**
	 * Each call site subclasses this anonymously, as in new Recorder<Course>() {}, so the type
	 * argument is recorded in that class's generic superclass rather than erased.
	 */
	abstract static class Recorder<E> extends CallBack<E> {
		/**
		 * Holds the entity or the Throwable, whichever callback ran; null means neither has run
		 * yet.
		 */
		Object result;

		@Override
		public void onCall(E entity) {
			result = entity;
		}

		@Override
		public void onError(Throwable t) {
			result = t;
		}
	}

	private HttpServer server;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system choose a free port; the second 0 keeps the default backlog.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// The raw body is echoed into the /course reply's name, so the test sees exactly what
			// form the task posted.
			String form = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
			String data;
			switch (exchange.getRequestURI().getPath()) {
			case "/course": data = "{\"code\":0,\"data\":{\"id\":5,\"name\":\"" + form + "\",\"tags\":[\"a\",\"b\"]}}"; break;
			case "/courses": data = "{\"code\":0,\"data\":[{\"id\":1},{\"id\":2}]}"; break;
			// The spaces around 12 make mapsDataToNumber check that the text is trimmed before it
			// is parsed.
			case "/count": data = "{\"code\":0,\"data\":\" 12 \"}"; break;
			// Every other path, /login included, gets code 9 with a text payload.
			default: data = "{\"code\":9,\"data\":\"wrong password\"}";
			}
			byte[] reply = data.getBytes(UTF_8);
			// Passes the UTF-8 byte length, which differs from the char count for non-ASCII text.
			exchange.sendResponseHeaders(200, reply.length);
			exchange.getResponseBody().write(reply);
			exchange.close();
		});
		server.start();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private <E> Object request(String path, Recorder<E> callBack) throws InterruptedException {
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + path;
		// The form holds one pair, name with value Java.
		new AsyncRequestTask<E>(callBack, url, null, MapUtil.<String, Object>getMap(new String[] { "name" }, new Object[] { "Java" }), true).execute();
		long deadline = System.currentTimeMillis() + 10000;
		// Idling the main looper lets callbacks posted to the main thread run. If nothing arrives
		// within ten seconds, the method returns null and the test's cast or assertions fail.
		while (callBack.result == null && System.currentTimeMillis() < deadline) {
			shadowOf(getMainLooper()).idle();
			Thread.sleep(10);
		}
		return callBack.result;
	}

	@Test
	public void mapsDataToBean() throws Exception {
		Course course = (Course) request("/course", new Recorder<Course>() {});
		assertEquals(5, course.getId());
		// The server echoed the posted body, so this checks that the form was encoded as
		// name=Java.
		assertEquals("name=Java", course.name);
		assertEquals(Arrays.asList("a", "b"), course.tags);
	}

	@Test
	public void mapsDataToArray() throws Exception {
		Course[] courses = (Course[]) request("/courses", new Recorder<Course[]>() {});
		// Ids 1 and 2 in reply order, so a JSON array is mapped into a Course[].
		assertArrayEquals(new long[] { 1, 2 }, new long[] { courses[0].getId(), courses[1].getId() });
	}

	@Test
	public void mapsDataToNumber() throws Exception {
		// A boxed 12 equals only an Integer, so a Long or a String result would fail here.
		assertEquals(12, request("/count", new Recorder<Integer>() {}));
	}

	@Test
	public void businessCodeReachesOnError() throws Exception {
		CommunicationException e = (CommunicationException) request("/login", new Recorder<String>() {});
		// Code 9 and the data text both arrive in the exception's fields.
		assertTrue(e.isBusinessError);
		assertEquals(9, e.errorCode);
		assertEquals("wrong password", e.errorData);
	}
}
