/*
 * For each listed R inner class, every field whose name resolves to a packaged resource of that
 * type must hold an id whose entry name is that same field name. Names that resolve to nothing are
 * skipped.
 */
package com.velronor.news.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Every R field naming a packaged resource holds that resource's id (the public.xml pins hold). */
@RunWith(RobolectricTestRunner.class)
public class RPinsTest {

	@Test
	public void packagedResourcesKeepTheirRIds() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		Class<?>[] types = { R.layout.class, R.drawable.class, R.string.class, R.color.class, R.dimen.class,
				R.array.class, R.id.class, R.anim.class, R.style.class };
		int checked = 0;
		for (Class<?> type : types) {
			for (Field f : type.getFields()) {
				// getIdentifier gives 0 for a name with no packaged resource, so such fields are
				// not checked.
				if (res.getIdentifier(f.getName(), type.getSimpleName(), pkg) != 0) {
					assertEquals(type.getSimpleName(), f.getName(), res.getResourceEntryName(f.getInt(null)));
					checked++;
				}
			}
		}
		// Fails if no field was checked at all.
		assertTrue(checked > 0);
	}
}
