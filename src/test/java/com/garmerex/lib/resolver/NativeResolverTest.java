package com.garmerex.lib.resolver;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.garmerex.AndroidRunner;
import com.garmerex.arc.fa.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(AndroidRunner.class)
public class NativeResolverTest
{
	/**
	 * Each app://native/ name resolves to its drawable's id and opens as an image; other URIs pass
	 * through and open nothing.
	 */
	@Test public void nativeNamesResolveToTheirDrawables() throws Exception
	{
		Context context = RuntimeEnvironment.getApplication();
		NativeResolver resolver = new NativeResolver(context);
		// "PREPARE" in capitals checks that names match regardless of case; "test" mapping to
		// ic_tests shows a drawable need not share the name.
		Object[][] cases = {{"learn", R.drawable.ic_learn}, {"PREPARE", R.drawable.ic_prep}, {"emergency", R.drawable.ic_emergency}, {"test", R.drawable.ic_tests}};
		for (Object[] c : cases)
		{
			Uri uri = Uri.parse("app://native/" + c[0]);
			assertEquals("drawable://" + c[1], resolver.resolveUri(uri).toString());
			// A non-null decode proves the opened stream holds a readable image, not just any
			// bytes.
			assertNotNull(BitmapFactory.decodeStream(resolver.resolveFile(uri)));
		}

		// An unknown native name is treated like a foreign scheme.
		for (String other : new String[]{"app://native/other", "cache://content/logo.png"})
		{
			assertEquals(other, resolver.resolveUri(Uri.parse(other)).toString());
			assertNull(resolver.resolveFile(Uri.parse(other)));
		}
	}
}
