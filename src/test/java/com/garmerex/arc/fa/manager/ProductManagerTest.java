/*
 * Checks that ProductManager.validateProduct accepts a product only when its start and end bounds
 * are blank or are full timestamps that bracket the current moment, and only when it has a
 * call-to-action button. Every case starts from the same fully populated product and changes one
 * field.
 */
package com.garmerex.arc.fa.manager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garmerex.AndroidRunner;
import com.garmerex.storm.ui.model.property.ButtonProperty;
import com.garmerex.storm.ui.model.property.TextProperty;
import com.garmerex.view.item.Product;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(AndroidRunner.class)
public class ProductManagerTest
{
	/**
	 * One day in milliseconds (86,400,000), used to shift the current time backwards and forwards.
	 */
	private static final long DAY = 24 * 60 * 60 * 1000L;

	@Test public void productIsValidOnlyInsideItsDateWindow()
	{
		ProductManager manager = ProductManager.getInstance();
		// Both bounds are computed from the clock at run time, so the window always contains the
		// moment the assertions run.
		String yesterday = iso(-DAY), tomorrow = iso(DAY);

		assertTrue(manager.validateProduct(product(yesterday, tomorrow)));
		// Two empty strings pass, so a blank bound counts as open on that side.
		assertTrue(manager.validateProduct(product("", "")));
		assertFalse("before its start", manager.validateProduct(product(tomorrow, "")));
		assertFalse("after its end", manager.validateProduct(product("", yesterday)));
		// A date-only end fails even though it lies far in the future, so the end must take the
		// full form that iso produces.
		assertFalse("bad end", manager.validateProduct(product(yesterday, "2099-12-31")));
		assertFalse("bad start", manager.validateProduct(product("yesterday", tomorrow)));
		// setCta returns the product itself, so the chain yields the same product with its button
		// cleared.
		assertFalse("no button", manager.validateProduct(product(yesterday, tomorrow).setCta(null)));
	}

	private static Product product(String start, String end)
	{
		// Image, name and button are set to empty non-null objects, so only the time fields, or a
		// cleared button, decide the result.
		return new Product().setImage(new ArrayList<>()).setName(new TextProperty()).setCta(new ButtonProperty()).setStartTime(start).setEndTime(end);
	}

	/**
	 * Formats the current time plus offset in UTC with a literal T and Z, for example
	 * "2030-01-02T03:04:05Z" in shape. Locale.US keeps the digits ASCII whatever the default
	 * locale.
	 */
	private static String iso(long offset)
	{
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date(System.currentTimeMillis() + offset));
	}
}
