/*
 * Replacement for the content CDN (https://cdn.example/bundles/1/live/unpacked/): a plain Java
 * server on 127.0.0.1 that serves the files under stubs/cdn-server/files/.
 */
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLConnection;
import java.nio.file.Files;

/**
 * GET /&lt;path&gt; answers the file at &lt;folder&gt;/&lt;path&gt;, the path being what follows the CDN base URL;
 * 404 when there is no such file.
 */
public class CdnServer extends LoopbackServer
{
	private final File root;

	public CdnServer()
	{
		this(new File("stubs/cdn-server/files"));
	}

	public CdnServer(File root)
	{
		this.root = root;
	}

	@Override protected void handle(HttpExchange exchange) throws IOException
	{
		File base = root.getCanonicalFile();
		File file = new File(base, exchange.getRequestURI().getPath()).getCanonicalFile();
		boolean inside = file.toPath().startsWith(base.toPath());
		if (!"GET".equals(exchange.getRequestMethod()) || !inside || !file.isFile())
		{
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}

		String type = file.getName().endsWith(".json") ? "application/json; charset=utf-8" : URLConnection.guessContentTypeFromName(file.getName());
		exchange.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
		exchange.sendResponseHeaders(200, file.length());
		try (OutputStream out = exchange.getResponseBody())
		{
			Files.copy(file.toPath(), out);
		}
	}

	/**
	 * Runs the server until the process is stopped: args[0] the port (default 0), args[1] the
	 * folder served.
	 */
	public static void main(String[] args) throws IOException
	{
		CdnServer server = args.length > 1 ? new CdnServer(new File(args[1])) : new CdnServer();
		int port = server.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("CDN server on http://127.0.0.1:" + port + "/");
	}
}
