/*
 * Stands in for the content server (https://content.example/ + "v1.5"): the update check, the bundle
 * download and the push-token registration. Runs on 127.0.0.1; the app is pointed at it with the system
 * properties storm.contentBaseUrl (e.g. http://127.0.0.1:PORT/) and storm.appId (e.g. 1-2-3).
 */
package com.garmerex.stubs.content;

import com.sun.net.httpserver.HttpExchange;

import server.LoopbackServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Serves the bundle held in a folder (default stubs/content-server/bundle):
 * <ul>
 * <li>GET /&lt;version&gt;/apps/&lt;appId&gt;/update?timestamp=T&amp;environment=E: 200
 * {"timestamp": B, "url": "http://host/&lt;version&gt;/apps/&lt;appId&gt;/bundle"} when the folder's
 * manifest.json timestamp B is newer than T, else 204;</li>
 * <li>GET /&lt;version&gt;/apps/&lt;appId&gt;/bundle: the folder's files as a zip;</li>
 * <li>POST .../push/token: records the JSON body and answers 200.</li>
 * </ul>
 */
public class ContentServer extends LoopbackServer
{
	public static final String DEFAULT_FOLDER = "stubs/content-server/bundle";

	private static final Pattern UPDATE = Pattern.compile("/([^/]+)/apps/([^/]+)/update");
	private static final Pattern BUNDLE = Pattern.compile("/([^/]+)/apps/([^/]+)/bundle");
	private static final Pattern TIMESTAMP = Pattern.compile("\"timestamp\"\\s*:\\s*(\\d+)");

	private final List<String> tokens = Collections.synchronizedList(new ArrayList<>());
	private File folder = new File(DEFAULT_FOLDER);

	public static void main(String[] args) throws IOException
	{
		ContentServer server = new ContentServer();
		int port = server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8180, args.length > 1 ? new File(args[1]) : new File(DEFAULT_FOLDER));
		System.out.println("Content server on " + server.getBaseUrl() + " (port " + port + ")");
	}

	/**
	 * Starts on 127.0.0.1 serving the given bundle folder; port 0 picks a free port. Returns the port.
	 */
	public int start(int port, File folder) throws IOException
	{
		this.folder = folder;
		return start(port);
	}

	/**
	 * The base URL to give the app as storm.contentBaseUrl, e.g. http://127.0.0.1:8180/
	 */
	public String getBaseUrl()
	{
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	/**
	 * The bodies of the push-token registrations received, in order.
	 */
	public List<String> getTokens()
	{
		synchronized (tokens)
		{
			return new ArrayList<>(tokens);
		}
	}

	@Override protected void handle(HttpExchange exchange) throws IOException
	{
		try
		{
			String path = exchange.getRequestURI().getPath();
			String method = exchange.getRequestMethod();
			Matcher update = UPDATE.matcher(path);
			Matcher bundle = BUNDLE.matcher(path);

			if ("POST".equals(method) && path.endsWith("push/token"))
			{
				tokens.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
				send(exchange, 200, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
			}
			else if ("GET".equals(method) && update.matches())
			{
				long bundleTimestamp = getBundleTimestamp();
				if (bundleTimestamp > parseLong(query(exchange.getRequestURI().getRawQuery()).get("timestamp")))
				{
					String url = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/" + update.group(1) + "/apps/" + update.group(2) + "/bundle";
					send(exchange, 200, "application/json", ("{\"timestamp\":" + bundleTimestamp + ",\"url\":\"" + url + "\"}").getBytes(StandardCharsets.UTF_8));
				}
				else
				{
					send(exchange, 204, null, null);
				}
			}
			else if ("GET".equals(method) && bundle.matches())
			{
				send(exchange, 200, "application/zip", zipFolder());
			}
			else
			{
				send(exchange, 404, null, null);
			}
		}
		catch (Exception e)
		{
			send(exchange, 500, null, null);
		}
		finally
		{
			exchange.close();
		}
	}

	private long getBundleTimestamp() throws IOException
	{
		Matcher matcher = TIMESTAMP.matcher(new String(Files.readAllBytes(new File(folder, "manifest.json").toPath()), StandardCharsets.UTF_8));
		return matcher.find() ? Long.parseLong(matcher.group(1)) : 0;
	}

	private static long parseLong(String value)
	{
		try
		{
			return Long.parseLong(value);
		}
		catch (Exception e)
		{
			return 0;
		}
	}

	private byte[] zipFolder() throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes))
		{
			addToZip(zip, folder, "");
		}

		return bytes.toByteArray();
	}

	private static void addToZip(ZipOutputStream zip, File dir, String prefix) throws IOException
	{
		File[] files = dir.listFiles();
		if (files == null)
		{
			return;
		}

		for (File file : files)
		{
			if (file.isDirectory())
			{
				addToZip(zip, file, prefix + file.getName() + "/");
			}
			else
			{
				zip.putNextEntry(new ZipEntry(prefix + file.getName()));
				zip.write(Files.readAllBytes(file.toPath()));
				zip.closeEntry();
			}
		}
	}
}
