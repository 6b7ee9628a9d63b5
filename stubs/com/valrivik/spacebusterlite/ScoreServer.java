package com.valrivik.spacebusterlite;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Vector;

/**
 * Stand-in for the game's high-score server, which is not rebuilt here. It keeps in memory the
 * best score of each nickname, a nickname belonging to the uid that first sent it, and answers
 * each score request with the ranks from offset+1 on (at most 20 rows, best score first) and,
 * when the sender has a recorded score, an entry ZZSCORE0 holding the sender's own rank.
 * The game reaches it through the JVM's proxy setting (http.proxyHost and http.proxyPort):
 * start(port) listens on 127.0.0.1 and points the proxy setting at itself.
 * Run alone: java -cp target/test-classes com.valrivik.spacebusterlite.ScoreServer PORT
 */
public class ScoreServer implements HttpHandler {
	HttpServer server;
	HashMap owners = new HashMap();
	HashMap best = new HashMap();

	public static void main(String[] args) throws Exception {
		new ScoreServer().start(Integer.parseInt(args[0]));
	}

	public int start(int port) throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/spacebuster", this);
		server.start();
		port = server.getAddress().getPort();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + port);
		return port;
	}

	public void stop() {
		server.stop(0);
	}

	/** The hash the game sends with a score, over the digits of the score. */
	static int hash(String score) {
		int hash = 0xf;
		byte[] s = score.getBytes();
		for (int i = 0; i < s.length; ++i)
			hash = ((((hash + 7) ^ s[i]) + 11) + s[i]);
		return hash;
	}

	/** Records a score as the game would send it; the answer is what the game receives. */
	synchronized String score(String nick, String score, String uid, String h, int offset) {
		if (owners.containsKey(nick) && !owners.get(nick).equals(uid))
			return "<scores><errnick/></scores>";
		if (nick.length() > 0 && h.equals("" + hash(score))) {
			owners.put(nick, uid);
			int s = Integer.parseInt(score);
			if (!best.containsKey(nick) || (Integer) best.get(nick) < s)
				best.put(nick, s);
		}
		Vector ranking = new Vector(best.keySet());
		Collections.sort(ranking, new Comparator() {
			public int compare(Object a, Object b) {
				return (Integer) best.get(b) - (Integer) best.get(a);
			}
		});
		String xml = "<scores>";
		for (int i = Math.max(0, offset); i < Math.min(ranking.size(), Math.max(0, offset) + 20); i++)
			xml += entry(i + 1, (String) ranking.get(i), "" + best.get(ranking.get(i)));
		if (best.containsKey(nick) && owners.get(nick).equals(uid))
			xml += entry(ranking.indexOf(nick) + 1, "ZZSCORE0", "0");
		return xml + "</scores>";
	}

	static String entry(int rank, String nick, String score) {
		return "<entry><rank>" + rank + "</rank><nickname>" + nick + "</nickname><score>" + score + "</score></entry>";
	}

	public void handle(HttpExchange exchange) {
		try {
			HashMap q = new HashMap();
			for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
				String[] kv = pair.split("=", 2);
				q.put(kv[0], URLDecoder.decode(kv.length > 1 ? kv[1] : "", "UTF-8"));
			}
			byte[] answer = score((String) q.get("nick"), (String) q.get("score"), (String) q.get("uid"),
					(String) q.get("h"), Integer.parseInt((String) q.get("offset"))).getBytes("UTF-8");
			exchange.getResponseHeaders().set("Content-Type", "text/xml");
			exchange.sendResponseHeaders(200, answer.length);
			OutputStream out = exchange.getResponseBody();
			out.write(answer);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			exchange.close();
		}
	}
}
