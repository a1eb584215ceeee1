/*
 * Base of the replacement servers in stubs/: a plain Java HTTP server bound to 127.0.0.1 only.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public abstract class LoopbackServer
{
	protected HttpServer server;

	/**
	 * Starts serving on 127.0.0.1.
	 *
	 * @param port The port, 0 for any free port
	 * @return The bound port
	 */
	public int start(int port) throws IOException
	{
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
		return server.getAddress().getPort();
	}

	public void stop()
	{
		if (server != null)
		{
			server.stop(0);
			server = null;
		}
	}

	protected abstract void handle(HttpExchange exchange) throws IOException;

	/**
	 * The decoded name=value pairs of a raw query string (none when it is null).
	 */
	protected static Map<String, String> query(String raw)
	{
		Map<String, String> query = new HashMap<>();
		if (raw != null)
		{
			for (String pair : raw.split("&"))
			{
				int equals = pair.indexOf('=');
				if (equals > 0)
				{
					query.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return query;
	}

	/**
	 * Answers with the code and, when type and body are given, the body of that content type.
	 */
	protected static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException
	{
		if (type != null)
		{
			exchange.getResponseHeaders().set("Content-Type", type);
		}

		exchange.sendResponseHeaders(code, body == null ? -1 : body.length);
		if (body != null)
		{
			try (OutputStream out = exchange.getResponseBody())
			{
				out.write(body);
			}
		}
	}
}
