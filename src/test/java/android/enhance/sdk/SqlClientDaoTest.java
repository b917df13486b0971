/*
 * Tests SqlClientDaoImpl against a real SQLite file in a temporary folder. It saves three Note
 * rows, queries with a LIKE criterion ordered by score, deletes with an IN criterion and reads
 * back what is left. Helper creates the note table, Note maps its two columns, and setup first
 * points BaseApplication at this test's Application.
 */
package android.enhance.sdk;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;
import android.enhance.sdk.app.BaseApplication;
import android.enhance.sdk.dao.AdvancedSQLiteOpenHelper;
import android.enhance.sdk.dao.Criteria;
import android.enhance.sdk.dao.CriteriaFilterType;
import android.enhance.sdk.dao.CriteriaMap;
import android.enhance.sdk.dao.IdEntity;
import android.enhance.sdk.dao.ISqlClientDao;
import android.enhance.sdk.dao.SqlClientDaoImpl;
import android.enhance.sdk.dao.annotation.Column;
import android.enhance.sdk.dao.annotation.Table;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The DAO saves entities, finds them by criteria and deletes them, in SQLite */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class SqlClientDaoTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Version 1 on a database that is new each run, so onUpgrade is not called and stays empty.
	 */
	public static class Helper extends AdvancedSQLiteOpenHelper {
		public Helper(String dbName) {
			super(dbName, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// autoincrement gives the first saved row id 1, which the test checks.
			db.execSQL("create table note (id integer primary key autoincrement, title text, score integer)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	@Table(name = "note")
	public static class Note extends IdEntity {
		@Column
		private String title;
		@Column
		private int score;

		public Note() {
		}

		Note(String title, int score) {
			this.title = title;
			this.score = score;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public int getScore() {
			return score;
		}

		public void setScore(int score) {
			this.score = score;
		}
	}

	@Before
	public void useThisTestsApplication() throws Exception {
		// BaseApplication keeps the first Application in a static field; each test has its own
		java.lang.reflect.Field appContext = BaseApplication.class.getDeclaredField("appContext");
		appContext.setAccessible(true);
		appContext.set(null, org.robolectric.RuntimeEnvironment.getApplication());
	}

	@Test
	public void savesQueriesAndDeletes() {
		// The path is under the temporary folder, so each run starts with an empty database.
		ISqlClientDao dao = SqlClientDaoImpl.getInstance(folder.getRoot() + "/test.db", Helper.class);
		Note first = new Note("java basics", 3);
		dao.saveEntity(first);
		dao.saveEntity(new Note("java advanced", 5));
		dao.saveEntity(new Note("cooking", 4));
		// Checks that saveEntity writes the generated id back into the saved object.
		assertEquals(1, first.getId());

		CriteriaMap like = new CriteriaMap();
		// The pattern java% matches titles starting with java: both java notes, but not cooking.
		like.putCriteria(new Criteria<String>("title", String.class, CriteriaFilterType.LIKE), "java%");
		List<Note> javaNotes = dao.getEntityList(Note.class, like, "score desc");
		// score desc puts java advanced (5) ahead of java basics (3).
		assertEquals("java advanced", javaNotes.get(0).getTitle());
		assertEquals(2, javaNotes.size());

		CriteriaMap in = new CriteriaMap();
		// Scores 3 and 4 match java basics and cooking, so two rows are deleted.
		in.putCriteria(new Criteria<Object>("score", Object.class, CriteriaFilterType.IN), Arrays.asList(3, 4));
		assertEquals(2, dao.deleteEntityByField(Note.class, in));
		// Null criteria and a null order read every row.
		List<Note> left = dao.getEntityList(Note.class, (CriteriaMap) null, null);
		assertEquals(1, left.size());
		assertEquals(5, left.get(0).getScore());
		dao.closeDB();
		// The map is static, so clearing it means a later getInstance does not find this closed
		// DAO in it.
		SqlClientDaoImpl.sqlClientDaoImplMap.clear();
	}
}
