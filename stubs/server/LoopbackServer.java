/*
 * Base of the replacement servers in stubs/: a plain Java HTTP server bound to 127.0.0.1 only.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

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
}
