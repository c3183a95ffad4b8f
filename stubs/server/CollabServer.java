// Stand-in for the app's collaboration server (the one servlet behind collab-server.example,
// tasks.example and tasksync.example), which cannot be had. A small working replacement: it
// registers user names with their e-mail and queues the collaboration messages posted for a user
// until that user fetches them. Plain JDK, state in memory only, forgotten when it stops.
//
// Usage:  java stubs/server/CollabServer.java 8181
// then run the app's JVM with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=8181 so that its
// requests to those host names reach it. In-process: CollabServer.start(port) ... CollabServer.stop().
//
// GET  /userhandler?reqtype=checkusernameavailability&usernametocheck=N  "0" when N is not registered, else "1"
// POST /userhandler   username, useremail, operation=NEW|UPDATE_EMAIL    "0" on success, else "1"
// POST /taskhandler   data, to, from, collabid                           queues for `to`, "0"
// GET  /taskhandler?reqtype=getmycollabs&reqfrom=N                       N's messages once, oldest first,
//      each TYPE|collabid|data (TYPE = data up to its first "~"), joined with "^"; empty when none

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollabServer {

	private static HttpServer server;
	/** Registered user name to its e-mail. */
	private static final Map<String, String> mapUsers = new HashMap<String, String>();
	/** User name to the messages queued for it, oldest first. */
	private static final Map<String, List<String>> mapQueues = new HashMap<String, List<String>>();

	public static void main(String[] args) throws IOException {
		if (args.length != 1) {
			System.err.println("usage: java stubs/server/CollabServer.java PORT");
			System.exit(2);
		}
		start(Integer.parseInt(args[0]));
		System.out.println("Collaboration server stand-in listening on 127.0.0.1:" + args[0]);
	}

	/**
	 * Starts a server on the loopback address with no users and no messages.
	 */
	public static synchronized HttpServer start(int iPort) throws IOException {
		stop();
		mapUsers.clear();
		mapQueues.clear();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), iPort), 0);
		server.createContext("/userhandler", CollabServer::handleUser);
		server.createContext("/taskhandler", CollabServer::handleTask);
		server.start();
		return server;
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	private static void handleUser(HttpExchange exchange) throws IOException {
		String strAnswer;
		if ("POST".equals(exchange.getRequestMethod())) {
			Map<String, String> mapForm = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			strAnswer = changeUser(mapForm.get("username"), mapForm.get("useremail"), mapForm.get("operation"));
		} else {
			Map<String, String> mapQuery = parse(exchange.getRequestURI().getRawQuery());
			if (!"checkusernameavailability".equals(mapQuery.get("reqtype"))) {
				answer(exchange, 400, "unknown reqtype");
				return;
			}
			strAnswer = isRegistered(mapQuery.get("usernametocheck")) ? "1" : "0";
		}
		answer(exchange, 200, strAnswer);
	}

	private static void handleTask(HttpExchange exchange) throws IOException {
		if ("POST".equals(exchange.getRequestMethod())) {
			Map<String, String> mapForm = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			queue(mapForm.get("to"), mapForm.get("collabid"), mapForm.get("data"));
			answer(exchange, 200, "0");
		} else {
			Map<String, String> mapQuery = parse(exchange.getRequestURI().getRawQuery());
			if (!"getmycollabs".equals(mapQuery.get("reqtype"))) {
				answer(exchange, 400, "unknown reqtype");
				return;
			}
			answer(exchange, 200, takeMessages(mapQuery.get("reqfrom")));
		}
	}

	private static synchronized boolean isRegistered(String strName) {
		return mapUsers.containsKey(strName);
	}

	/**
	 * NEW registers a free name with its e-mail; UPDATE_EMAIL changes the e-mail of a registered
	 * name. "0" when done, "1" when not.
	 */
	private static synchronized String changeUser(String strName, String strEmail, String strOperation) {
		if (strName == null || strEmail == null) {
			return "1";
		}
		boolean boolRegistered = mapUsers.containsKey(strName);
		if (("NEW".equals(strOperation) && !boolRegistered) || ("UPDATE_EMAIL".equals(strOperation) && boolRegistered)) {
			mapUsers.put(strName, strEmail);
			return "0";
		}
		return "1";
	}

	private static synchronized void queue(String strTo, String strCollabId, String strData) {
		String strBody = strData == null ? "" : strData;
		int iTypeEnd = strBody.indexOf('~');
		String strType = iTypeEnd < 0 ? strBody : strBody.substring(0, iTypeEnd);
		mapQueues.computeIfAbsent(strTo, k -> new ArrayList<String>())
				.add(strType + "|" + (strCollabId == null ? "" : strCollabId) + "|" + strBody);
	}

	private static synchronized String takeMessages(String strUser) {
		List<String> alMessages = mapQueues.remove(strUser);
		return alMessages == null ? "" : String.join("^", alMessages);
	}

	/**
	 * Decodes an application/x-www-form-urlencoded string (a form body or a raw query).
	 */
	private static Map<String, String> parse(String strEncoded) {
		Map<String, String> mapFields = new HashMap<String, String>();
		if (strEncoded == null || strEncoded.isEmpty()) {
			return mapFields;
		}
		for (String strPair : strEncoded.split("&")) {
			int iEquals = strPair.indexOf('=');
			String strKey = iEquals < 0 ? strPair : strPair.substring(0, iEquals);
			String strValue = iEquals < 0 ? "" : strPair.substring(iEquals + 1);
			mapFields.put(URLDecoder.decode(strKey, StandardCharsets.UTF_8), URLDecoder.decode(strValue, StandardCharsets.UTF_8));
		}
		return mapFields;
	}

	/**
	 * Sends the answer as the whole body, with no line end, as the app compares the body with "0".
	 */
	private static void answer(HttpExchange exchange, int iStatus, String strBody) throws IOException {
		byte[] body = strBody.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		exchange.sendResponseHeaders(iStatus, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
