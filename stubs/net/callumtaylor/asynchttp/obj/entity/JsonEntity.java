/*
 * Stands in for net.callumtaylor asynchttp's JsonEntity of its older (Apache-era) API (library not
 * served by any registry).
 */
package net.callumtaylor.asynchttp.obj.entity;

import com.google.gson.JsonElement;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;

/**
 * An application/json request entity of a JSON element.
 */
public class JsonEntity extends StringEntity
{
	public JsonEntity(JsonElement json)
	{
		super(json.toString(), ContentType.APPLICATION_JSON);
	}
}
