/*
 * Calls the CommunicationImpl singleton directly against the test server and waits for each
 * asynchronous callback. Result keeps whatever the callback delivers, the entity or the Throwable,
 * and await polls until that value is set. signIn stores a successful login through
 * CyreVoActivity.setUserLoginInfo before any other request. The tests cover login, a wrong
 * password, paging of the course list, and a saved note appearing in the note list.
 */
package com.cyrevo.snimay.communication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.enhance.sdk.exception.CommunicationException;

import com.cyrevo.snimay.AppTestBase;
import com.cyrevo.snimay.activity.CyreVoActivity;
import com.cyrevo.snimay.entity.ResponseResult;
import com.cyrevo.snimay.entity.course.ActivityInfo;
import com.cyrevo.snimay.entity.course.ActivityPagination;
import com.cyrevo.snimay.entity.course.NotesInfo;
import com.cyrevo.snimay.entity.course.NotesPagination;
import com.cyrevo.snimay.entity.userinfo.LoginInfo;

import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

/** The communication layer against the server stand-in */
public class CommunicationImplTest extends AppTestBase {
	/** Keeps what the request delivered: the entity, or the error. */
	abstract static class Result<E> extends MyCallBack<E> {
		/**
		 * Stays null until a callback fires. A callback that delivers a null entity would
		 * therefore keep await waiting.
		 */
		Object value;

		@Override
		public void onCall(E entity) {
			value = entity;
		}

		@Override
		public void onError(Throwable t) {
			value = t;
		}
	}

	private final CommunicationImpl communication = CommunicationImpl.getInstance();

	private static Object await(Result<?> result) {
		waitFor("the reply", () -> result.value != null);
		return result.value;
	}

	private LoginInfo signIn(String user, String password) {
		// Result is abstract, so each use creates an empty anonymous subclass.
		Result<LoginInfo> result = new Result<LoginInfo>() {};
		communication.loginSystem(result, user, password);
		Object value = await(result);
		if (value instanceof LoginInfo) {
			CyreVoActivity.setUserLoginInfo((LoginInfo) value);
		}
		// On an error the Throwable is dropped and null is returned.
		return value instanceof LoginInfo ? (LoginInfo) value : null;
	}

	@Test
	public void logsIn() {
		LoginInfo info = signIn("student", "abc123");
		assertEquals("student", info.getUserInfo().getEmployeenumber());
		assertEquals("abc123", info.getUserInfo().getPassword());
		assertEquals("JSESSIONID", info.getSessionInfo().getKey());
		assertFalse(info.getSessionTokenInfo().getValue().isEmpty());
	}

	@Test
	public void wrongPasswordReachesOnErrorWithItsCode() {
		Result<LoginInfo> result = new Result<LoginInfo>() {};
		communication.loginSystem(result, "student", "abc124");
		CommunicationException e = (CommunicationException) await(result);
		// A wrong password arrives through onError as a business error with code 9.
		assertTrue(e.isBusinessError);
		assertEquals(9, e.errorCode);
	}

	@Test
	public void pagesTheCourseList() {
		signIn("student", "abc123");
		Set<Long> seen = new HashSet<Long>();
		for (int page = 1; page <= 2; page++) {
			Result<ActivityPagination> result = new Result<ActivityPagination>() {};
			// Pages are 10 rows long and the total is 16, so page 1 has 10 rows and page 2 has 6.
			// Collecting 16 distinct ids shows the two pages do not overlap.
			communication.getCoursePagination(result, 0, page, 10, "activityName", true, "", "", 'A');
			ActivityPagination pagination = (ActivityPagination) await(result);
			assertEquals(16, pagination.getTotal());
			assertEquals(page == 1 ? 10 : 6, pagination.getRows().length);
			for (ActivityInfo row : pagination.getRows()) {
				seen.add(row.getId());
			}
		}
		assertEquals(16, seen.size());
	}

	@Test
	public void savedNoteShowsInTheNoteList() {
		LoginInfo info = signIn("student", "abc123");
		Result<ResponseResult> saved = new Result<ResponseResult>() {};
		// The note is saved against the latest course's attid. It is then listed for that course
		// and user, sorted by an.createtime DESC, and must be the only note.
		communication.saveCourseLearnNote(saved, 0, info.getLatestCourse().getAttid(), 0, 0, "Remember the warm-up");
		assertTrue(((ResponseResult) await(saved)).isSuccess());

		Result<NotesPagination> result = new Result<NotesPagination>() {};
		communication.getNotesPagination(result, info.getLatestCourse().getId(), 0, 0, info.getUserInfo().getId(), 1, 10,
				"an.createtime", "DESC");
		NotesInfo[] notes = ((NotesPagination) await(result)).getRows();
		assertEquals(1, notes.length);
		assertEquals("Remember the warm-up", notes[0].getNotestext());
	}
}
