/*
 * For each static int field in every nested class of R except styleable, compares R's id with the
 * id the packaged resources give that name. getIdentifier returns 0 for names that were not
 * packaged, and those are skipped. The final count keeps the test from passing with nothing
 * compared.
 */
package com.cysatro.controlCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The committed R.java is the R that is compiled: every resource that aapt packaged must carry
 * the id that R.java gives its name.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

	@Test
	public void packagedResourcesKeepTheIdsOfRJava() throws Exception {
		Resources resources = RuntimeEnvironment.getApplication().getResources();
		int defined = 0;
		for (Class<?> type : R.class.getClasses()) {
			// styleable holds int arrays and attribute indices, not resource ids, so it cannot be
			// looked up by name.
			if (type.getSimpleName().equals("styleable"))
				continue;
			for (Field field : type.getFields()) {
				if (field.getType() != int.class || !Modifier.isStatic(field.getModifiers()))
					continue;
				int packaged = resources.getIdentifier(field.getName(), type.getSimpleName(),
						"com.cysatro.controlCenter");
				if (packaged != 0) {
					defined++;
					assertEquals(type.getSimpleName() + "/" + field.getName(), field.getInt(null), packaged);
				}
			}
		}
		// More than one hundred matches shows the lookup really found packaged resources.
		assertTrue("resources are packaged", defined > 100);
	}
}
