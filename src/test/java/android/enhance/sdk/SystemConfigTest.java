/*
 * Tests a round trip through SystemConfig. A Profile holding a string, a char, an int array and a
 * map is stored under one key and read back through a TypeReference. The @IgnoreField password
 * comes back null.
 */
package android.enhance.sdk;

import static org.junit.Assert.assertEquals;

import android.enhance.sdk.Config.SystemConfig;
import android.enhance.sdk.annotation.json.IgnoreField;
import android.enhance.sdk.app.BaseApplication;
import android.enhance.sdk.dto.BasicDto;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** SystemConfig keeps a bean as JSON in the shared preferences */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class SystemConfigTest {
	public static class Profile extends BasicDto {
		private String name;
		private char grade;
		private int[] scores;
		private Map<String, Long> points;
		@IgnoreField
		private String password;
	}

	@Test
	public void storesAndReadsBackBean() {
		Profile profile = new Profile();
		profile.name = "Ann";
		profile.grade = 'A';
		profile.scores = new int[] { 90, 75 };
		profile.points = Collections.singletonMap("java", 3L);
		profile.password = "secret";
		SystemConfig.setSystemConfig("PROFILE", profile);

		// The {} makes an anonymous TypeReference subclass, so Profile is recorded as the argument
		// of its generic superclass.
		Profile read = SystemConfig.getSystemConfig("PROFILE", new TypeReference<Profile>() {});
		assertEquals("Ann", read.name);
		assertEquals('A', read.grade);
		assertEquals(75, read.scores[1]);
		// The value must come back as a Long, as declared in Map<String, Long>, or it would not
		// equal Long.valueOf(3).
		assertEquals(Long.valueOf(3), read.points.get("java"));
		// password was set to secret before storing, yet it reads back null because the field is
		// marked @IgnoreField.
		assertEquals(null, read.password);
	}
}
