package com.garmerex.storm.lib.helper;

import static org.junit.Assert.assertEquals;

import com.garmerex.AndroidRunner;
import com.garmerex.arc.fa.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AndroidRunner.class)
public class URIHelperTest
{
	/**
	 * An app-scheme image whose name holds digits resolves to that drawable.
	 */
	@Test public void appImageWithDigits()
	{
		// The digits in "16dp" must stay part of the resource name looked up.
		assertEquals("drawable://" + R.drawable.abc_ic_star_black_16dp, URIHelper.getUriForAutoFile(RuntimeEnvironment.getApplication(), "app://images/abc_ic_star_black_16dp.png").toString());
	}
}
