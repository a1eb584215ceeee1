/*
 * Replacement for the hospital locator API (https://locator.service.example/v1.2//hospitals): a
 * plain Java server on 127.0.0.1 that answers from stubs/locator-server/hospitals.json.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * GET /v1.2/hospitals (or /v1.2//hospitals) ?lat=&amp;lng= with "Range: indices=a-b": the hospitals
 * sorted by distance from the point, "distance" filled in whole metres, items a..b inclusive, and
 * "Content-Range: indices a-b/total". Without Range every item is answered; a range starting past
 * the end answers [] with no Content-Range.
 */
public class LocatorServer extends LoopbackServer
{
	private static final Pattern PATH = Pattern.compile("^/v1\\.2/+hospitals/?$");
	private static final Pattern RANGE = Pattern.compile("^indices=(\\d+)-(\\d+)$");
	private static final double EARTH_RADIUS_METRES = 6371000d;

	private final File data;

	public LocatorServer()
	{
		this(new File("stubs/locator-server/hospitals.json"));
	}

	public LocatorServer(File data)
	{
		this.data = data;
	}

	@Override protected void handle(HttpExchange exchange) throws IOException
	{
		try
		{
			if (!"GET".equals(exchange.getRequestMethod()) || !PATH.matcher(exchange.getRequestURI().getPath()).matches())
			{
				send(exchange, 404, "{\"error\":\"not found\"}");
				return;
			}

			Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
			double lat, lng;
			try
			{
				lat = Double.parseDouble(query.get("lat"));
				lng = Double.parseDouble(query.get("lng"));
			}
			catch (NullPointerException | NumberFormatException e)
			{
				send(exchange, 400, "{\"error\":\"lat and lng are required\"}");
				return;
			}

			List<JsonObject> hospitals = hospitals(lat, lng);
			int total = hospitals.size();
			int first = 0;
			int last = total - 1;
			String range = exchange.getRequestHeaders().getFirst("Range");
			if (range != null)
			{
				Matcher matcher = RANGE.matcher(range.trim());
				if (!matcher.matches() || Integer.parseInt(matcher.group(2)) < Integer.parseInt(matcher.group(1)))
				{
					send(exchange, 416, "{\"error\":\"Range must be indices=a-b\"}");
					return;
				}
				first = Integer.parseInt(matcher.group(1));
				last = Math.min(Integer.parseInt(matcher.group(2)), total - 1);
			}

			JsonArray page = new JsonArray();
			for (int index = first; index <= last; index++)
			{
				page.add(hospitals.get(index));
			}
			if (first <= last)
			{
				exchange.getResponseHeaders().set("Content-Range", "indices " + first + "-" + last + "/" + total);
			}
			send(exchange, 200, page.toString());
		}
		catch (RuntimeException e)
		{
			send(exchange, 500, "{\"error\":\"" + e + "\"}");
		}
	}

	/**
	 * Every hospital of the data file with its distance from the point, nearest first.
	 */
	private List<JsonObject> hospitals(double lat, double lng) throws IOException
	{
		List<JsonObject> hospitals = new ArrayList<>();
		try (Reader reader = new InputStreamReader(Files.newInputStream(data.toPath()), StandardCharsets.UTF_8))
		{
			for (JsonElement element : new JsonParser().parse(reader).getAsJsonArray())
			{
				JsonObject hospital = element.getAsJsonObject();
				JsonObject position = hospital.getAsJsonObject("position");
				hospital.addProperty("distance", Math.round(distance(lat, lng, position.get("lat").getAsDouble(), position.get("lng").getAsDouble())));
				hospitals.add(hospital);
			}
		}
		hospitals.sort(Comparator.comparingInt(hospital -> hospital.get("distance").getAsInt()));
		return hospitals;
	}

	/**
	 * Great-circle distance in metres (haversine).
	 */
	static double distance(double lat1, double lng1, double lat2, double lng2)
	{
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return EARTH_RADIUS_METRES * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	private static void send(HttpExchange exchange, int code, String json) throws IOException
	{
		send(exchange, code, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Runs the server until the process is stopped: args[0] the port (default 0), args[1] the
	 * data file.
	 */
	public static void main(String[] args) throws IOException
	{
		LocatorServer server = args.length > 1 ? new LocatorServer(new File(args[1])) : new LocatorServer();
		int port = server.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("Locator server on http://127.0.0.1:" + port + "/v1.2//hospitals");
	}
}
