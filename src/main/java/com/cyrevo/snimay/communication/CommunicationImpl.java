/*
 * Builds and starts the client's requests to the learning server. Apart from the URL and catalog
 * helpers, each method turns its arguments into a parameter map, appends an endpoint path to the
 * configured base URL, and wraps both in an AsyncRequestTask bound to the caller's callback. It
 * then starts that task on a new SerialExecutor and returns it. Some requests also attach a
 * ProcessEntity that adjusts the parsed result, an AdapterEntity that parses the raw response text
 * itself, or an override that cleans the response text before parsing. The class is a lazily
 * created singleton whose only state is that instance.
 */
package com.cyrevo.snimay.communication;

import android.annotation.SuppressLint;
import android.enhance.sdk.Config.SystemConfig;
import android.enhance.sdk.communication.AsyncRequestTask;
import android.enhance.sdk.communication.AsyncRequestTask.AdapterEntity;
import android.enhance.sdk.communication.AsyncRequestTask.ProcessEntity;
import android.enhance.sdk.communication.SerialExecutor;
import android.enhance.sdk.mapper.JsonMapper;
import android.enhance.sdk.utils.DESUtil;
import android.enhance.sdk.utils.ListUtil;
import android.enhance.sdk.utils.LogUtil;
import android.enhance.sdk.utils.MapUtil;
import android.enhance.sdk.utils.StringUtil;

import com.cyrevo.snimay.activity.CyreVoActivity;
import com.cyrevo.snimay.dto.search.KeywordInfo;
import com.cyrevo.snimay.entity.Catalog;
import com.cyrevo.snimay.entity.HomeLiveInfo;
import com.cyrevo.snimay.entity.LeactureTeamInfo;
import com.cyrevo.snimay.entity.MyStudyBean;
import com.cyrevo.snimay.entity.ResponseResult;
import com.cyrevo.snimay.entity.announ.AnnouncePagination;
import com.cyrevo.snimay.entity.approval.ApprovalPagination;
import com.cyrevo.snimay.entity.course.ActivityDetailInfo;
import com.cyrevo.snimay.entity.course.ActivityPagination;
import com.cyrevo.snimay.entity.course.BoutiqueSort;
import com.cyrevo.snimay.entity.course.CommentPagination;
import com.cyrevo.snimay.entity.course.CourseGrade;
import com.cyrevo.snimay.entity.course.CourseLearnInfo;
import com.cyrevo.snimay.entity.course.CourseLive;
import com.cyrevo.snimay.entity.course.CourseLiveRecord;
import com.cyrevo.snimay.entity.course.EnrollmentInfo;
import com.cyrevo.snimay.entity.course.MyActivityPagination;
import com.cyrevo.snimay.entity.course.NotesPagination;
import com.cyrevo.snimay.entity.course.ResModLearnReport;
import com.cyrevo.snimay.entity.course.ResourseModule;
import com.cyrevo.snimay.entity.exam.CategoryQuestion;
import com.cyrevo.snimay.entity.exam.ErrorQuestionPage;
import com.cyrevo.snimay.entity.exam.ExamAnsweringInfo;
import com.cyrevo.snimay.entity.exam.Monitor;
import com.cyrevo.snimay.entity.exam.QuestionInfo;
import com.cyrevo.snimay.entity.exam.TestCommitResult;
import com.cyrevo.snimay.entity.exam.TestDetailReport;
import com.cyrevo.snimay.entity.exam.TestInfo;
import com.cyrevo.snimay.entity.forum.Forum;
import com.cyrevo.snimay.entity.forum.ForumMessagePage;
import com.cyrevo.snimay.entity.hot.BestUserListJsonBean;
import com.cyrevo.snimay.entity.hot.HotQuesKnowledge;
import com.cyrevo.snimay.entity.hot.HotRank;
import com.cyrevo.snimay.entity.knowquestion.KnowQueAnswerDetail;
import com.cyrevo.snimay.entity.knowquestion.KnowQuestionAnswer;
import com.cyrevo.snimay.entity.knowquestion.KnowQuestionDetail;
import com.cyrevo.snimay.entity.knowquestion.KnowQuestionPagination;
import com.cyrevo.snimay.entity.resourse.ResoursePagination;
import com.cyrevo.snimay.entity.survey.SurveyPagination;
import com.cyrevo.snimay.entity.userinfo.Diary;
import com.cyrevo.snimay.entity.userinfo.DiaryPagination;
import com.cyrevo.snimay.entity.userinfo.FriendPaginationInfo;
import com.cyrevo.snimay.entity.userinfo.LoginInfo;
import com.cyrevo.snimay.entity.userinfo.MessagePagination;
import com.cyrevo.snimay.entity.userinfo.PersonnalZone;
import com.cyrevo.snimay.entity.userinfo.PosterItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@SuppressLint("DefaultLocale")
public class CommunicationImpl implements ICommunication {
	/**
	 * Sole shared instance, created on the first getInstance call and kept for the life of the
	 * process.
	 */
	private static CommunicationImpl communicationImpl;

	/**
	 * Private so that getInstance is the only way to obtain an instance.
	 */
	private CommunicationImpl() {
	}

	/**
	 * Synchronized so two threads calling this at the same time cannot each create an instance;
	 * after the first call it keeps returning the same object.
	 */
	public static final synchronized CommunicationImpl getInstance() {
		if (communicationImpl == null) {
			communicationImpl = new CommunicationImpl();
		}
		return communicationImpl;
	}

	/**
	 * Every endpoint path in this class is appended to this value with no separator and no leading
	 * slash. A configured value must therefore end with "/", as the built-in default does.
	 */
	@Override
	public String getServerMainUrl() {
		return SystemConfig.getSystemConfig("SERVER_URL_CONFIG", "http://learn.example/");
	}

	@Override
	public String adapteWebUrl(String webUrl) {
		// The lower-cased copy is used only for the prefix test and is never returned.
		String temWebUrl = webUrl.toLowerCase(Locale.ENGLISH);
		if (!temWebUrl.startsWith("http://") && !temWebUrl.startsWith("https://")) {
			webUrl = getServerMainUrl() + webUrl;
		}
		return webUrl;
	}

	/**
	 * Loads the home screen data and rewrites each poster image address into an absolute URL
	 * before the callback sees it.
	 */
	@Override
	public AsyncRequestTask<LoginInfo> getHomePosterItems(MyCallBack<LoginInfo> callBack, boolean intercept) {
		// When intercept is true no parameters are sent at all. When it is false, a single
		// "intercept"="false" entry is sent.
		Map<String, Object> param = intercept ? null : MapUtil.getMap(new String[] { "intercept" }, new Object[] { String
				.valueOf(intercept) });
		AsyncRequestTask<LoginInfo> task = new AsyncRequestTask<LoginInfo>(callBack,
				getServerMainUrl() + "mobile!home.shtml", null, param, false);
		// Runs on the parsed LoginInfo. Poster items with an empty or missing image are left as
		// they are, and the rest get absolute URLs from adapteWebUrl.
		task.setProcessEntity(new ProcessEntity<LoginInfo, LoginInfo>() {

			@Override
			public LoginInfo processEntity(LoginInfo entity, AsyncRequestTask<?> task) throws Exception {
				if (entity.getPosterItems() != null && entity.getPosterItems().length > 0) {
					for (PosterItem item : entity.getPosterItems()) {
						if (!StringUtil.isNullOrEmpty(item.getImg())) {
							item.setImg(adapteWebUrl(item.getImg()));
						}
					}
				}
				return entity;
			}
		});
		task.executeOnExecutor(new SerialExecutor());
		return task;
	}

	/**
	 * Posts the credentials to the login endpoint. It then copies the typed password into the
	 * returned user info and makes poster image URLs absolute, the same way getHomePosterItems
	 * does.
	 */
	@Override
	public AsyncRequestTask<LoginInfo> loginSystem(MyCallBack<LoginInfo> callBack, final String username,
			final String password) {
		Map<String, Object> param = MapUtil.getMap(new String[] { "j_username", "j_password" }, new Object[] {
				username, password });
		AsyncRequestTask<LoginInfo> task = new AsyncRequestTask<LoginInfo>(callBack,
				getServerMainUrl() + "j_spring_security_check",
				null, param, true);
		task.setProcessEntity(new ProcessEntity<LoginInfo, LoginInfo>() {

			@Override
			public LoginInfo processEntity(LoginInfo entity, AsyncRequestTask<?> task) throws Exception {
				// The server response does not fill in the password, so the value from the
				// arguments is stored on the entity for later use, such as getUserInfo carrying it
				// forward.
				entity.getUserInfo().setPassword(password);

				ListUtil.arrayToList(entity.getPosterItems());
				if (entity.getPosterItems() != null && entity.getPosterItems().length > 0) {
					for (PosterItem item : entity.getPosterItems()) {
						if (!StringUtil.isNullOrEmpty(item.getImg())) {
							item.setImg(adapteWebUrl(item.getImg()));
						}
					}
				}
				return entity;
			}
		});
		task.executeOnExecutor(new SerialExecutor());
		return task;
	}

	/**
	 * Refreshes the current user's profile without parameters. It keeps the password that was
	 * stored at login, because the fresh entity arrives without one.
	 */
	@Override
	public AsyncRequestTask<LoginInfo> getUserInfo(MyCallBack<LoginInfo> callBack) {
		AsyncRequestTask<LoginInfo> task = new AsyncRequestTask<LoginInfo>(callBack, getServerMainUrl()
				+ "mobile!getUserInfo.shtml", null, null, false);
		task.setProcessEntity(new ProcessEntity<LoginInfo, LoginInfo>() {

			@Override
			public LoginInfo processEntity(LoginInfo entity, AsyncRequestTask<?> task) throws Exception {
				// Reads the login info held by the main activity. If nobody is logged in (null),
				// the new entity keeps whatever password field the server sent.
				LoginInfo loginInfo = CyreVoActivity.getUserLoginInfo();
				if (loginInfo != null) {
					entity.getUserInfo().setPassword(loginInfo.getUserInfo().getPassword());
				}
				return entity;
			}
		});
		task.executeOnExecutor(new SerialExecutor());
		return task;
	}

	/**
	 * Sends profile edits as "user.*" form fields and attaches the avatar image as a File only
	 * when a path is given.
	 */
	@Override
	public AsyncRequestTask<Integer> updateUserInfo(MyCallBack<Integer> callBack, String headFilePath, String username,
			String usermsn, char sex, String birthday, String email, String description) {
		// A sex value of '0' is sent as an empty string, and any other character is sent as
		// itself, so 'M' becomes "M".
		Map<String, Object> param = MapUtil.getMap(new String[] { "user.username", "user.msn", "user.sex",
				"user.birthday", "user.email", "user.description" }, new Object[] { username, usermsn,
				(sex == '0' ? "" : String.valueOf(sex)), birthday, email, description });
		// With an empty or null path, no "user.fileImg" entry exists, so only the text fields are
		// sent.
		if (!StringUtil.isNullOrEmpty(headFilePath)) {
			param.put("user.fileImg", new File(headFilePath));
		}
		AsyncRequestTask<Integer> task = new AsyncRequestTask<Integer>(callBack, getServerMainUrl()
				+ "mobile!saveUserInfo.shtml", null, param, true);
		task.executeOnExecutor(new SerialExecutor());
		return task;
	}

	/**
	 * Sends the old and new password together, so the server can check the old one before changing
	 * it.
	 */
	@Override
	public AsyncRequestTask<Integer> updateUserPassword(MyCallBack<Integer> callBack, String oldPassword,
			String password) {
		Map<String, Object> param = MapUtil.getMap(new String[] { "oldPassword", "password" }, new Object[] {
				oldPassword, password });
		AsyncRequestTask<Integer> task = new AsyncRequestTask<Integer>(callBack, getServerMainUrl()
				+ "mobile!saveUserPwd.shtml", null, param, true);
		task.executeOnExecutor(new SerialExecutor());
		return task;
	}

	/**
	 * Requests one page of courses under catalog pid, with sorting, name and type filters.
	 */
	@Override
	public AsyncRequestTask<ActivityPagination> getCoursePagination(MyCallBack<ActivityPagination> callBack, long pid,
			long page, int rp, String sortname, boolean asc, String activity_name, String activity_type,
			char activity_openindicator) {
		// asc chooses "ASC" or "DESC". The open indicator character is mapped to a number string:
		// 'A' gives "0", 'Y' gives "6", and any other character, such as 'N', gives "5".
		Map<String, Object> param = MapUtil.getMap(new String[] { "pid", "page", "rp", "sortname", "sortorder",
				"activity.name", "activity.type", "activity.openindicator" }, new Object[] { String.valueOf(pid),
				String.valueOf(page), String.valueOf(rp), sortname, (asc ? "ASC" : "DESC"), activity_name,
				activity_type, String.valueOf((activity_openindicator == 'A' ? 0
						: (activity_openindicator == 'Y' ? 6 : 5))) });
		AsyncRequestTask<ActivityPagination> task = new AsyncRequestTask<ActivityPagination>(callBack,
				getServerMainUrl() + "course/course!loadList.shtml", null, param, true);
		task.executeOnExecutor(new SerialExecutor());
		return task;
	}

	/**
	 * Fills in the parent, root and depth of a catalog tree up to three levels, in place, and
	 * returns the same list. For a top node 10 with child 20 and grandchild 30: 10 gets root 0,
	 * pid 0, level 0; 20 gets root 10, pid 10, level 1; 30 gets root 10, pid 20, level 2. A null
	 * or empty list is returned unchanged, and nodes below the third level are not touched.
	 */
	private List<Catalog> processCatalog(List<Catalog> catalogs) {
		if (!ListUtil.isNullOrEmpty(catalogs)) {
			Catalog[] children;
			Catalog[] children2;
			for (Catalog first : catalogs) {
				// Top-level nodes use 0 for both root and parent, which marks them as roots.
				first.setRootId(0L);
				first.setPid(0L);
				first.setLeval(0);
				children = first.getChildren();
				if (children != null && children.length > 0) {
					for (Catalog second : children) {
						second.setRootId(first.getId());
						second.setPid(first.getId());
						second.setLeval(1);
						children2 = second.getChildren();
						if (children2 != null && children2.length > 0) {
							for (Catalog third : children2) {
								// Third-level nodes take the top-level id as their root but the
								// second-level id as their parent.
								third.setRootId(first.getId());
								third.setPid(second.getId());
								third.setLeval(2);
							}
						}
					}
				}
			}
		}
		return catalogs;
	}

	/**
	 * Fetches the course catalog tree and passes it through processCatalog, so every node up to
	 * level two knows its parent, root and depth.
	 */
	@Override
	public AsyncRequestTask<List<Catalog>> getCourseCatalogList(MyCallBack<List<Catalog>> callBack, boolean comboTreeInd) {
		AsyncRequestTask<List<Catalog>> task = new AsyncRequestTask<List<Catalog>>(callBack, getServerMainUrl()
				+ "catmgt/catalog!tree.shtml", null, MapUtil.getMap(new String[] { "comboTreeInd" },
				new Object[] { String.valueOf(comboTreeInd) }), true);
		task.setProcessEntity(new ProcessEntity<List<Catalog>, List<Catalog>>() {

			@Override
			public List<Catalog> processEntity(List<Catalog> entity, AsyncRequestTask<?> task) throws Exception {
				return processCatalog(entity);
			}
		});
		task.executeOnExecutor(new SerialExecutor());
		return task;
	}

	@Override
	public AsyncRequestTask<ActivityDetailInfo> getActivityDetailInfo(MyCallBack<ActivityDetailInfo> callBack, long id) {
		AsyncRequestTask<ActivityDetailInfo> task = new AsyncRequestTask<ActivityDetailInfo>(callBack,
				getServerMainUrl() + "course/course!input.shtml", null, MapUtil.getMap(new String[] { "id" },
						new Object[] { String.valueOf(id) }), true);
		task.executeOnExecutor(new SerialExecutor());
		return task;
	}

	/**
	 * Enrols a user in an activity. The approval indicator is passed through as a string, and its
	 * meaning is decided by the server.
	 */
	@Override
	public AsyncRequestTask<EnrollmentInfo> enrollment(MyCallBack<EnrollmentInfo> callBack, long userId,
			long activityId, int approvalInd) {
		AsyncRequestTask<EnrollmentInfo> task = new AsyncRequestTask<EnrollmentInfo>(callBack, getServerMainUrl()
				+ "cosmgt/enrollment!save.shtml", null, MapUtil.getMap(new String[] { "userId", "activityId",
				"approvalInd" }, new Object[] { String.valueOf(userId), String.valueOf(activityId),
				String.valueOf(approvalInd) }), true);
		task.executeOnExecutor(new SerialExecutor());
		return task;
	}

	/**
	 * Withdraws an enrolment identified by idLst within the given activity.
	 */
	@Override
	public AsyncRequestTask<EnrollmentInfo> cancelEnrollment(MyCallBack<EnrollmentInfo> callBack, long idLst,
			long activityid) {
		AsyncRequestTask<EnrollmentInfo> task = new AsyncRequestTask<EnrollmentInfo>(callBack, getServerMainUrl()
				+ "cosmgt/enrollment!delete.shtml", null,
				MapUtil.getMap(new String[] { "idLst", "activityid" }, new Object[] { String.valueOf(idLst),
						String.valueOf(activityid) }), true);
		task.executeOnExecutor(new SerialExecutor());
		return task;
	}

	/**
	 * Lists the user's own learning activities with filter, paging and sort options. The boolean
	 * filters are sent as "true" or "false" strings.
	 */
	@Override
	public AsyncRequestTask<MyActivityPagination> getMyActivityPagination(MyCallBack<MyActivityPagination> callBack,
			String type, long id, String status, long page, int rp, String sortname, boolean asc, String keyCode,
			boolean becomeOverdue, boolean required) {
		AsyncRequestTask<MyActivityPagination> task = new AsyncRequestTask<MyActivityPagination>(callBack,
				getServerMainUrl() + "learn/course!list.shtml", null, MapUtil.getMap(new String[] { "type", "id",
						"status", "page", "rp", "sortname", "sortorder", "keyCode", "becomeOverdue", "required" },
						new Object[] { type, String.valueOf(id), status, String.valueOf(page), String.valueOf(rp),
								sortname, (asc ? "ASC" : "DESC"), keyCode, String.valueOf(becomeOverdue),
								String.valueOf(required) }), true);
		task.executeOnExecutor(new SerialExecutor());
		return task;
	}

	/**
	 * Reuses the course list endpoint with a fixed sort on "activityPublishdate" and a fixed "6"
	 * for "activity.recoindicator". Only the sort direction and the name and type filters vary.
	 */
	@Override
	public AsyncRequestTask<ActivityPagination> getRecommendationedCoursePagination(
			MyCallBack<ActivityPagination> callBack, long page, int rp, boolean asc, String activity_name,
			String activity_type) {
		AsyncRequestTask<ActivityPagination> task = new AsyncRequestTask<ActivityPagination>(callBack,
				getServerMainUrl() + "course/course!loadList.shtml", null, MapUtil.getMap(new String[] { "page", "rp",
						"sortname", "sortorder", "activity.type", "activity.name", "activity.recoindicator" },
						new Object[] { String.valueOf(page), String.valueOf(rp), "activityPublishdate",
								(asc ? "ASC" : "DESC"), activity_type, activity_name, "6" }),
				true);
		task.executeOnExecutor(new SerialExecutor());
		return task;
	}

	/**
	 * Opens a course for study, given the course id, the attendance record and the parent id.
	 */
	@Override
	public AsyncRequestTask<CourseLearnInfo> enterCourseLearn(MyCallBack<CourseLearnInfo> callBack, long id,
			long activityAttId, long pid) {
		AsyncRequestTask<CourseLearnInfo> task = new AsyncRequestTask<CourseLearnInfo>(callBack, getServerMainUrl()
				+ "learn/course!input.shtml", null, MapUtil.getMap(new String[] { "id", "activityAttendance.id", "pid" },
				new Object[] { String.valueOf(id), String.valueOf(activityAttId), String.valueOf(pid) }), true);
		task.executeOnExecutor(new SerialExecutor());
		return task;
	}

	/**
	 * Chooses between two endpoints. A positive actAttId rates a course through its attendance
	 * record; otherwise resId rates a single resource.
	 */
	@Override
	public AsyncRequestTask<CourseGrade> saveComment(MyCallBack<CourseGrade> callBack, long actAttId, long resId,
			int commentscore, String commenttext) {
		AsyncRequestTask<CourseGrade> task;
		if (actAttId > 0) {
			task = new AsyncRequestTask<CourseGrade>(callBack, getServerMainUrl() + "learn/course!saveComment.shtml",
					null, MapUtil.getMap(new String[] { "activityAttendance.id", "activityAttendance.commentscore",
							"activityAttendance.commenttext" }, new Object[] { String.valueOf(actAttId),
							String.valueOf(commentscore), commenttext }), true);
		} else {
			// The resource endpoint uses different field names: the score goes under "rp" and the
			// comment text under "message".
			task = new AsyncRequestTask<CourseGrade>(callBack, getServerMainUrl()
					+ "learn/resource!saveCommentScore.shtml", null, MapUtil.getMap(new String[] { "id", "rp", "message" },
					new Object[] { String.valueOf(resId), String.valueOf(commentscore), commenttext }), true);
		}
		task.executeOnExecutor(new SerialExecutor());
		return task;
	}

	/**
	 * Creates or updates a study note. The ids are placed in the map as numbers rather than
	 * strings, together with the note text.
	 */
	@Override
	public AsyncRequestTask<ResponseResult> saveCourseLearnNote(MyCallBack<ResponseResult> callBack, long noteId,
			long actAttId, long actModId, long actSchId, String notestext) {
		AsyncRequestTask<ResponseResult> task = new AsyncRequestTask<ResponseResult>(callBack, getServerMainUrl()
				+ "learn/course!saveNotes.shtml", null, MapUtil.getMap(new String[] { "activityNotes.id",
				"activityNotes.actattid", "activityNotes.actmodid", "activityNotes.actschid",
				"activityNotes.notestext" }, new Object[] { noteId, actAttId, actModId, actSchId, notestext }), true);
		task.executeOnExecutor(new SerialExecutor());
		return task;
	}

	/**
	 * Opens a resource player. Its AdapterEntity parses the raw JSON itself, because the URLs in
	 * the response must be decrypted before they are usable.
	 */
	@Override
	public AsyncRequestTask<ResourseModule> enterResourseModule(MyCallBack<ResourseModule> callBack, long actAttId,
			long id, long modId) {
		AsyncRequestTask<ResourseModule> task = new AsyncRequestTask<ResourseModule>(callBack, new AdapterEntity<ResourseModule>() {

			@Override
			public ResourseModule getEntity(String mobileResponseResult) throws Exception {
				ResourseModule resMod = JsonMapper.getInstance().jsonToBean(mobileResponseResult, ResourseModule.class);
				// The main URL is always decrypted with DESUtil and then made absolute. The image
				// and PDF URLs are handled the same way only when they are present.
				String url = DESUtil.decrypt(resMod.getUrl());
				resMod.setUrl(adapteWebUrl(url));
				if ("VIDEO".equals(resMod.getType())) {
					if (resMod.getUrl().startsWith("https://")) {
						resMod.setUrl(resMod.getUrl().replaceFirst("https://", "http://"));
					}
				}
				if (!StringUtil.isNullOrEmpty(resMod.getImageUrl())) {
					url = DESUtil.decrypt(resMod.getImageUrl());
					resMod.setImageUrl(adapteWebUrl(url));
				}
				if (!StringUtil.isNullOrEmpty(resMod.getPdfUrl())) {
					url = DESUtil.decrypt(resMod.getPdfUrl());
					resMod.setPdfUrl(adapteWebUrl(url));
				}
				return resMod;
			}
		}, getServerMainUrl() + "learn/resource!player.shtml", null, MapUtil.getMap(new String[] { "actAttId", "id",
				"modId" }, new Object[] { actAttId, id, modId }), true);
		task.executeOnExecutor(new SerialExecutor());
		return task;
	}

	/**
	 * Reports how long and how far a resource was viewed. flag, attemptTime and attemptPosition
	 * are sent as raw values, while the ids are sent as strings.
	 */
	@Override
	public AsyncRequestTask<String> saveResourseAccessPeriod(MyCallBack<String> callBack, long actAttId, long modId,
			long id, long session_id, boolean flag, long attemptTime, long attemptPosition) {
		AsyncRequestTask<String> task = new AsyncRequestTask<String>(callBack, getServerMainUrl()
				+ "resmgt/resource!saveAccessPeriod.shtml", null, MapUtil.getMap(new String[] { "actAttId", "modId",
				"id", "session_id", "flag", "attemptTime", "attemptPosition" }, new Object[] { String.valueOf(actAttId),
				String.valueOf(modId), String.valueOf(id), String.valueOf(session_id), flag, attemptTime,
				attemptPosition }), true);
		task.executeOnExecutor(new SerialExecutor());
		return task;
	}

	/**
	 * Fetches the learning report for one resource item by id.
	 */
	@Override
	public AsyncRequestTask<ResModLearnReport> getResModLearnReport(MyCallBack<ResModLearnReport> callBack, long id) {
		AsyncRequestTask<ResModLearnReport> task = new AsyncRequestTask<ResModLearnReport>(callBack, getServerMainUrl()
				+ "cosmgt/attendance!resourceItem.shtml", null, MapUtil.getMap(new String[] { "id" },
				new Object[] { String.valueOf(id) }), true);
		task.executeOnExecutor(new SerialExecutor());
		return task;
	}

	/**
	 * Loads the question list for a test or questionnaire. It parses the response itself so it can
	 * mark the report as in progress before handing it over.
	 */
	@Override
	public AsyncRequestTask<TestDetailReport> enterTestDetail(MyCallBack<TestDetailReport> callBack, long id,
			long activityId, long actAttId, long questionnaireId) {
		AsyncRequestTask<TestDetailReport> task = new AsyncRequestTask<TestDetailReport>(callBack,
				new AdapterEntity<TestDetailReport>() {

					@Override
					public TestDetailReport getEntity(String mobileResponseResult) throws Exception {
						TestDetailReport report = JsonMapper.getInstance().jsonToBean(mobileResponseResult,
								TestDetailReport.class);
						// The report is flagged as an active test attempt, which separates it from
						// the completed reports returned by getTestAtteReport.
						report.setTesting(true);
						return report;
					}
				}, getServerMainUrl() + "testmgt/test!getQuestionList.shtml", null, MapUtil.getMap(new String[] { "id",
						"activityId", "actAttId", "questionnaireId" }, new Object[] { String.valueOf(id),
						String.valueOf(activityId), String.valueOf(actAttId), String.valueOf(questionnaireId) }), true);
		task.executeOnExecutor(new SerialExecutor());
		return task;
	}

	/**
	 * Turns a filled-in TestDetailReport into the answer form for the save endpoint. If building
	 * any question's answer fails, the failure is logged and null is returned without sending a
	 * request, so callers must handle a null task.
	 */
	@Override
	public AsyncRequestTask<TestCommitResult> commitTestAttendance(MyCallBack<TestCommitResult> callBack,
			TestDetailReport report, boolean autoCommit) {
		// A LinkedHashMap keeps the fields in the order they are added. It also allows values that
		// are lists of strings, one per category of a type.
		Map<String, Object> param = new LinkedHashMap<String, Object>();
		param.put("testid", report.getTestInfo().getId());
		// A positive questionnaire id saves the answers as a questionnaire; otherwise they are
		// saved as an activity test.
		param.put("saveType", report.getQuestionnaireId() > 0 ? "QUESTIONNAIRE" : "ACTIVITY");
		param.put("generatemode", report.getTestInfo().getGeneratemode());
		param.put("actAttId", report.getActAttId());
		param.put("startTime", report.getStartTime());
		// Collects the categoryId of each category and joins them with "~". For example,
		// categories 3 and 8 give "3~8".
		param.put("categoryIdLst", StringUtil.getStringFromArray(
				ListUtil.convertArray(report.getCategoryQuestionList(), "categoryId", Long.class), "~"));
		param.put("actatthisid", report.getActatthisid());
		param.put("questionnaireId", report.getQuestionnaireId());
		param.put("monitorid", report.getMonitorid());
		param.put("autoCommit", autoCommit);
		// Only automatic submissions send the question currently being answered and the set of
		// answered questions.
		if (autoCommit) {
			param.put("curAnsweredQueId", report.getCurAnsweredQueId());
			param.put("answeredQuestion", report.getAnsweredQuestion());
		}
		CategoryQuestion[] catarr = report.getCategoryQuestionList();
		if (catarr != null && catarr.length > 0) {
			for (CategoryQuestion cate : catarr) {
				String key = null;
				// Maps the category's type code to the form key under which its question ids are
				// listed. A category with any other code adds nothing to the form.
				if (cate.getQuestionTypeCode() == 'S') {
					key = "singleSelectInput";
				} else if (cate.getQuestionTypeCode() == 'M') {
					key = "multiSelectInput";
				} else if (cate.getQuestionTypeCode() == 'N') {
					key = "unmuSelectInput";
				} else if (cate.getQuestionTypeCode() == 'F') {
					key = "fillBlankInput";
				} else if (cate.getQuestionTypeCode() == 'J') {
					key = "jurgeInput";
				} else if (cate.getQuestionTypeCode() == 'Q') {
					key = "wordInput";
				}
				if (key != null) {
					String[] questionInputs = cate.getQuestionInputList();
					List<String> questionIds = new ArrayList<String>();
					if (questionInputs != null && questionInputs.length > 0) {
						for (String questionId : questionInputs) {
							// A plain entry is a single question id. An entry containing "_" is
							// parsed as a JSON set of "questionId_answerId" strings for fill-in
							// blanks. If parsing fails, the error is logged and that entry is
							// dropped.
							if (questionId.indexOf("_") == -1) {
								questionIds.add(questionId);
							} else {
								try {
									questionIds.addAll(JsonMapper.getInstance().jsonToSet(questionId, String.class));
								} catch (Exception e) {
									LogUtil.e(e, "Get fill blank question id error.\n");
								}
							}
						}
					}
					// A category with no question ids adds nothing, neither an id list nor
					// answers.
					if (ListUtil.isNullOrEmpty(questionIds)) {
						continue;
					}
					// Two categories of the same type share one key. Each adds its own "~"-joined
					// string, so two single-choice categories give a list of two strings.
					List<String> tempList = (List<String>) param.get(key);
					if (tempList == null) {
						tempList = new ArrayList<String>();
						param.put(key, tempList);
					}
					tempList.add(StringUtil.getStringFromList(questionIds, "~"));
					// Groups blank ids by question: the entries "12_2" and "12_1" give 12 mapped
					// to [2, 1]. Both sides of the "_" must be decimal numbers, because
					// Long.valueOf throws otherwise and this loop is not inside a try block.
					Map<Long, List<Long>> fillQue_answerMap = new LinkedHashMap<Long, List<Long>>();
					for (String questionId : questionIds) {
						int indexIndex = questionId.indexOf("_");
						if (indexIndex != -1) {
							long fillQueId = Long.valueOf(questionId.substring(0, indexIndex));
							long answerId = Long.valueOf(questionId.substring(indexIndex + 1));
							List<Long> answerIds = fillQue_answerMap.get(fillQueId);
							if (answerIds == null) {
								answerIds = new ArrayList<Long>();
								fillQue_answerMap.put(fillQueId, answerIds);
							}
							answerIds.add(answerId);
						}
					}
					QuestionInfo[] questions = cate.getQuestionList();
					if (questions != null && questions.length > 0) {
						for (QuestionInfo que : questions) {
							try {
								// For single, multiple and the third choice type, the answer text
								// is a JSON array of option ids, sent joined by "~". For example,
								// "[3,7]" on question 41 of type 'S' becomes "sin_que_41"="3~7".
								if (que.getQtypecode() == 'S' || que.getQtypecode() == 'M'
										|| que.getQtypecode() == 'N') {
									param.put((que.getQtypecode() == 'S' ? "sin_que_" : que.getQtypecode() == 'M' ? "multi_que_"
											: "unmu_que_")
											+ que.getId(), StringUtil.getStringFromArray(JsonMapper.getInstance()
											.jsonToArray(que.getAnswertext(), Long.class), "~"));
								} else if (que.getQtypecode() == 'F') {
									// Blank ids are sorted in ascending order and paired by
									// position with the JSON array of answer texts. For question
									// 12 with blanks [2, 1] and answer ["a"], this gives
									// "fill_que_12_1"="a" and "fill_que_12_2"="". Any blank
									// without a matching text is sent empty.
									List<Long> answerIds = fillQue_answerMap.get(que.getId());
									if (!ListUtil.isNullOrEmpty(answerIds)) {
										Collections.sort(answerIds);
										String[] answerTexts = JsonMapper.getInstance().jsonToArray(que.getAnswertext(),
												String.class);
										for (int i = 0; i < answerIds.size(); i++) {
											param.put(
													new StringBuffer().append("fill_que_").append(que.getId())
															.append("_").append(answerIds.get(i)).toString(),
													answerTexts != null && answerTexts.length > i ? answerTexts[i] : "");
										}
									}
								} else if (que.getQtypecode() == 'J') {
									// Judgement and essay answers are sent as the raw answer text,
									// with no parsing.
									param.put("jurge_que_" + que.getId(), que.getAnswertext());
								} else if (que.getQtypecode() == 'Q') {
									param.put("word_que_" + que.getId(), que.getAnswertext());
								}
							} catch (Exception e) {
								// The log message includes the question text with its HTML
								// stripped, so the failing question can be identified.
								LogUtil.e(e, "Build question [" + que.getId() + ", "
										+ StringUtil.changeHtmlToText(que.getText()).trim() + "] failred.\n");
								return null;
							}
						}
					}
				}
			}
		}
		AsyncRequestTask<TestCommitResult> task = new AsyncRequestTask<TestCommitResult>(callBack, getServerMainUrl()
				+ "testmgt/testanswer!save.shtml", null, param, true);
		task.executeOnExecutor(new SerialExecutor());
		return task;
	}

	/**
	 * Starts exam monitoring for the exam with the given id. The result is returned as a Monitor
	 * entity.
	 */
	@Override
	public AsyncRequestTask<Monitor> startMonitor(MyCallBack<Monitor> callBack, long id) {
		AsyncRequestTask<Monitor> task = new AsyncRequestTask<Monitor>(callBack, getServerMainUrl()
				+ "onemgt/exam!startMonitor.shtml", null, MapUtil.getMap(new String[] { "id" },
				new Object[] { String.valueOf(id) }), true);
		task.executeOnExecutor(new SerialExecutor());
		return task;
	}

	/**
	 * Sends a parameterless request to the session endpoint. The task's last flag is false, as
	 * with the other parameterless calls.
	 */
	@Override
	public AsyncRequestTask<String> activeSession(MyCallBack<String> callBack) {
		AsyncRequestTask<String> task = new AsyncRequestTask<String>(callBack, getServerMainUrl()
				+ "orgmgt/user!activeSession.shtml", null, null, false);
		task.executeOnExecutor(new SerialExecutor());
		return task;
	}

	/**
	 * Ends exam monitoring for the given id, the counterpart of startMonitor.
	 */
	@Override
	public AsyncRequestTask<String> cancelExamMonitor(MyCallBack<String> callBack, long id) {
		AsyncRequestTask<String> task = new AsyncRequestTask<String>(callBack, getServerMainUrl()
				+ "onemgt/exam!cancelMonitor.shtml", null, MapUtil.getMap(new String[] { "id" },
				new Object[] { String.valueOf(id) }), true);
		task.executeOnExecutor(new SerialExecutor());
		return task;
	}

	/**
	 * Fetches a finished attempt's report. The response text is cleaned before normal processing
	 * because it may contain a bare NaN.
	 */
	@Override
	public AsyncRequestTask<TestDetailReport> getTestAtteReport(MyCallBack<TestDetailReport> callBack,
			String visitType, long activityId, long actTestAttId, long queid, long userid, int page) {
		AsyncRequestTask<TestDetailReport> task = new AsyncRequestTask<TestDetailReport>(callBack, getServerMainUrl()
				+ "testmgt/test!attendanceReport.shtml", null, MapUtil.getMap(new String[] { "visitType", "activityId",
				"actTestAttId", "queid", "userid", "page" }, new Object[] { visitType, String.valueOf(activityId),
				String.valueOf(actTestAttId), String.valueOf(queid), String.valueOf(userid), String.valueOf(page) }),
				true) {
			@Override
			protected String processResponseData(String mobileResponseResult) throws Throwable {
				// JSON does not allow NaN as a value, so every "correctpersent":NaN is replaced
				// with 0 before the text reaches the default parser.
				String result = mobileResponseResult.replace("\"correctpersent\":NaN", "\"correctpersent\":0");
				return super.processResponseData(result);
			}
		};

		task.executeOnExecutor(new SerialExecutor());
		return task;
	}

	/**
	 * Lists exams under a catalog. It uses the same open indicator mapping as getCoursePagination
	 * ('A' gives "0", 'Y' gives "6", others give "5"). The exercise flag is sent as the integer 1
	 * for true and 2 for false.
	 */
	@Override
	public AsyncRequestTask<ActivityPagination> getExamPagination(MyCallBack<ActivityPagination> callBack, long pid,
			long page, int rp, String sortname, boolean asc, String exam_name, boolean exam_exerciseind,
			char exam_openindicator) {
		Map<String, Object> param = MapUtil.getMap(new String[] { "pid", "page", "rp", "sortname", "sortorder",
				"exam.name", "exam.exerciseind", "exam.openindicator" }, new Object[] { String.valueOf(pid),
				String.valueOf(page), String.valueOf(rp), sortname, (asc ? "ASC" : "DESC"), exam_name,
				(exam_exerciseind ? 1 : 2),
				String.valueOf((exam_openindicator == 'A' ? 0 : (exam_openindicator == 'Y' ? 6 : 5))) });
		AsyncRequestTask<ActivityPagination> task = new AsyncRequestTask<ActivityPagination>(callBack,
				getServerMainUrl() + "learn/exam!loadList.shtml", null, param, true);
		task.executeOnExecutor(new SerialExecutor());
		return task;
	}

	/**
	 * Fetches the exam catalog tree without parameters and sets levels and parents with
	 * processCatalog.
	 */
	@Override
	public AsyncRequestTask<List<Catalog>> getExamCatalogList(MyCallBack<List<Catalog>> callBack) {
		AsyncRequestTask<List<Catalog>> task = new AsyncRequestTask<List<Catalog>>(callBack, getServerMainUrl()
				+ "learn/exam!tree.shtml", null, null, false);
		task.setProcessEntity(new ProcessEntity<List<Catalog>, List<Catalog>>() {

			@Override
			public List<Catalog> processEntity(List<Catalog> entity, AsyncRequestTask<?> task) throws Exception {
				return processCatalog(entity);
			}
		});
		task.executeOnExecutor(new SerialExecutor());
		return task;
	}

	/**
	 * 得到错题列表
	 * */
	@Override
	public AsyncRequestTask<ErrorQuestionPage> getErrorQuestionPage(MyCallBack<ErrorQuestionPage> callBack, long page,
			int rp) {
		// The sort is fixed to "tqa.id" descending, so only paging is up to the caller.
		AsyncRequestTask<ErrorQuestionPage> task = new AsyncRequestTask<ErrorQuestionPage>(callBack,
				getServerMainUrl() + "testmgt/testanswer!loadWrongQuelist.shtml", null, MapUtil.getMap(new String[] {
						"page", "rp", "sortname", "sortorder" }, new Object[] { page, rp, "tqa.id", "desc" }), true);
		task.executeOnExecutor(new SerialExecutor());
		return task;
	}

	/**
	 * 刷新错题列表
	 * */
	@Override
	public AsyncRequestTask<String> reflashErrorQuestion(MyCallBack<String> callBack) {
		// Calls the same wrong-question list endpoint with page 1, page size 2 and
		// "reflashErrQue"=true. The reply is returned as a plain String instead of a page.
		AsyncRequestTask<String> task = new AsyncRequestTask<String>(callBack, getServerMainUrl()
				+ "testmgt/testanswer!loadWrongQuelist.shtml", null, MapUtil.getMap(new String[] { "page", "rp",
				"sortname", "sortorder", "reflashErrQue" }, new Object[] { 1L, 2, "tqa.id", "desc", true }), true);
		task.executeOnExecutor(new SerialExecutor());
		return task;
	}

	/**
	 * Removes a single question from the user's wrong-question list by id.
	 */
	@Override
	public AsyncRequestTask<ResponseResult> deleteErrorQuestion(MyCallBack<ResponseResult> callBack, long id) {
		AsyncRequestTask<ResponseResult> task = new AsyncRequestTask<ResponseResult>(callBack, getServerMainUrl()
				+ "testmgt/testanswer!delWrongQue.shtml", null,
				MapUtil.getMap(new String[] { "id" }, new Object[] { id }), true);
		task.executeOnExecutor(new SerialExecutor());
		return task;
	}

	/**
	 * Opens an exam for answering, using the exam id and the attendance id.
	 */
	@Override
	public AsyncRequestTask<ExamAnsweringInfo> enterExamDetail(MyCallBack<ExamAnsweringInfo> callBack, long id,
			long activityAttendanceId) {
		AsyncRequestTask<ExamAnsweringInfo> task = new AsyncRequestTask<ExamAnsweringInfo>(callBack,
				getServerMainUrl() + "learn/exam!input.shtml", null, MapUtil.getMap(new String[] { "id",
						"activityAttendance.id" }, new Object[] { String.valueOf(id),
						String.valueOf(activityAttendanceId) }), true);
		task.executeOnExecutor(new SerialExecutor());
		return task;
	}

	/**
	 * Lists knowledge questions. The filters are always sent, except "users.id", which is added
	 * only when userId is positive.
	 */
	@Override
	public AsyncRequestTask<KnowQuestionPagination> getKnowQuestionPagination(MyCallBack<KnowQuestionPagination> callBack,long userId, long knlId,
			String knowstatus, long page, int rp, String sortname, String sortorder, String text, boolean viewInd,
			boolean replyViewInd) {
		Map<String, Object> param = MapUtil.getMap(new String[] { "knlId", "knowstatus", "page", "rp", "sortname",
				"sortorder", "text", "viewInd", "replyViewInd" }, new Object[] { knlId, knowstatus, page, rp, sortname,
				sortorder, text, viewInd, replyViewInd });
		if(userId>0) param.put("users.id", userId);
		AsyncRequestTask<KnowQuestionPagination> task = new AsyncRequestTask<KnowQuestionPagination>(callBack,
				getServerMainUrl() + "know/knowquestion!loadList.shtml", null, param, true);
		task.executeOnExecutor(new SerialExecutor());
		return task;
	}

	/**
	 * Fetches the knowledge question catalog tree and sets levels and parents with processCatalog.
	 */
	@Override
	public AsyncRequestTask<List<Catalog>> getKnowQuestionCatalogList(MyCallBack<List<Catalog>> callBack,
			boolean comboTreeInd) {
		AsyncRequestTask<List<Catalog>> task = new AsyncRequestTask<List<Catalog>>(callBack, getServerMainUrl()
				+ "kqmgt/catalog!tree.shtml", null,
				MapUtil.getMap(new String[] { "comboTreeInd" }, new Object[] { comboTreeInd }), true);
		task.setProcessEntity(new ProcessEntity<List<Catalog>, List<Catalog>>() {

			@Override
			public List<Catalog> processEntity(List<Catalog> entity, AsyncRequestTask<?> task) throws Exception {
				return processCatalog(entity);
			}
		});
		task.executeOnExecutor(new SerialExecutor());
		return task;
	}

	/**
	 * Loads one knowledge question. The processor flags the best answer object itself, so views
	 * can tell it apart from the other answers.
	 */
	@Override
	public AsyncRequestTask<KnowQuestionDetail> enterKnowQuestionDetail(MyCallBack<KnowQuestionDetail> callBack,
			long id, String restype) {
		AsyncRequestTask<KnowQuestionDetail> task = new AsyncRequestTask<KnowQuestionDetail>(callBack,
				getServerMainUrl() + "know/knowquestion!preview.shtml", null, MapUtil.getMap(
						new String[] { "id", "restype" }, new Object[] { id, restype }), true);
		task.setProcessEntity(new ProcessEntity<KnowQuestionDetail, KnowQuestionDetail>() {// 处理最佳答案

					@Override
					public KnowQuestionDetail processEntity(KnowQuestionDetail entity, AsyncRequestTask<?> task)
							throws Exception {
						KnowQuestionAnswer bestAnswer = entity.getBestanswer();
						if (bestAnswer != null) {
							bestAnswer.setBestAnswer(true);
						}
						return entity;
					}
				});
		task.executeOnExecutor(new SerialExecutor());
		return task;
	}

	/**
	 * Posts a new knowledge question: its type, catalog, text and extra content string.
	 */
	@Override
	public AsyncRequestTask<ResponseResult> submitKnowQuestion(MyCallBack<ResponseResult> callBack, String type,
			long knlId, String text, String rescontentString) {
		AsyncRequestTask<ResponseResult> task = new AsyncRequestTask<ResponseResult>(callBack, getServerMainUrl()
				+ "know/knowquestion!save.shtml", null, MapUtil.getMap(new String[] { "type", "knlId", "text",
				"rescontentString" }, new Object[] { type, knlId, text, rescontentString }), true);
		task.executeOnExecutor(new SerialExecutor());
		return task;
	}

	/**
	 * Loads one answer of a knowledge question, addressed by both the question id and the answer
	 * id.
	 */
	@Override
	public AsyncRequestTask<KnowQueAnswerDetail> enterKnowQueAnswerDetail(MyCallBack<KnowQueAnswerDetail> callBack,
			long knowQueId, long knowQueAnswerId) {
		AsyncRequestTask<KnowQueAnswerDetail> task = new AsyncRequestTask<KnowQueAnswerDetail>(callBack,
				getServerMainUrl() + "know/knowquestion!answerContent.shtml", null, MapUtil.getMap(new String[] {
						"knowQuestion.id", "id" }, new Object[] { knowQueId, knowQueAnswerId }), true);
		task.executeOnExecutor(new SerialExecutor());
		return task;
	}

	/**
	 * Marks the given answer as the best answer of question id.
	 */
	@Override
	public AsyncRequestTask<ResponseResult> adoptBestKnowQueAnswer(MyCallBack<ResponseResult> callBack, long id,
			long knowQueAnswerId) {
		AsyncRequestTask<ResponseResult> task = new AsyncRequestTask<ResponseResult>(callBack, getServerMainUrl()
				+ "know/knowquestion!setBestAnswer.shtml", null, MapUtil.getMap(new String[] { "id",
				"knowQueAnswerId" }, new Object[] { id, knowQueAnswerId }), true);
		task.executeOnExecutor(new SerialExecutor());
		return task;
	}

	/**
	 * A flag of 0 posts an answer to question id with type "QUE". Any other flag posts a reply to
	 * a comment and sends "flag" as true only when it equals 1, so 2 sends false.
	 */
	@Override
	public AsyncRequestTask<ResponseResult> askOrAnswerQuestion(MyCallBack<ResponseResult> callBack, long id,
			String text, int flag) {
		AsyncRequestTask<ResponseResult> task;
		if (flag == 0) {
			task = new AsyncRequestTask<ResponseResult>(callBack, getServerMainUrl()
					+ "know/knowquestion!answerQuestion.shtml", null, MapUtil.getMap(
					new String[] { "id", "answer", "type" }, new Object[] { id, text, "QUE" }), true);
		} else {
			task = new AsyncRequestTask<ResponseResult>(callBack, getServerMainUrl()
					+ "know/knowqueanscomment!reply.shtml", null, MapUtil.getMap(
					new String[] { "id", "replytext", "flag" }, new Object[] { id, text, flag == 1 }), true);
		}
		task.executeOnExecutor(new SerialExecutor());
		return task;
	}

	/**
	 * The password recovery calls below all send "intercept"=false with their fields. This one
	 * asks the server to send a verification code to the given mobile number.
	 */
	@Override
	public AsyncRequestTask<ResponseResult> sendGetBackPwdVerifyCode(MyCallBack<ResponseResult> callBack, String type,
			String mobilePhone) {
		AsyncRequestTask<ResponseResult> task = new AsyncRequestTask<ResponseResult>(callBack, getServerMainUrl()
				+ "mobile!sendGetBackPwdVerifyCode.shtml", null, MapUtil.getMap(new String[] { "intercept",
				"user.mobilephone", "type" }, new Object[] { false, mobilePhone, type }), true);
		task.executeOnExecutor(new SerialExecutor());
		return task;
	}

	/**
	 * Checks the code the user entered against the mobile number and type used when the code was
	 * requested.
	 */
	@Override
	public AsyncRequestTask<ResponseResult> validGetBackPwdVerifyCode(MyCallBack<ResponseResult> callBack,
			String mobilePhone, String validCode, String type) {
		AsyncRequestTask<ResponseResult> task = new AsyncRequestTask<ResponseResult>(callBack, getServerMainUrl()
				+ "mobile!validGetBackPwdVerifyCode.shtml", null, MapUtil.getMap(new String[] { "intercept",
				"user.mobilephone", "validcode", "type" }, new Object[] { false, mobilePhone, validCode, type }), true);
		task.executeOnExecutor(new SerialExecutor());
		return task;
	}

	/**
	 * Sets a new password using the token obtained after the verification code was checked.
	 */
	@Override
	public AsyncRequestTask<ResponseResult> updatePasswordBySmsVerifyCode(MyCallBack<ResponseResult> callBack,
			String token, String password) {
		AsyncRequestTask<ResponseResult> task = new AsyncRequestTask<ResponseResult>(callBack, getServerMainUrl()
				+ "mobile!updatePasswordBySmsVerifyCode.shtml", null, MapUtil.getMap(new String[] { "intercept",
				"token", "user.password" }, new Object[] { false, token, password }), true);
		task.executeOnExecutor(new SerialExecutor());
		return task;
	}

	/**
	 * Lists resources. When onlyMyCollect is true, "resources.creatortype" is 1; otherwise it is
	 * 0. "resources.activityid" is added only for a positive activityId.
	 */
	@Override
	public AsyncRequestTask<ResoursePagination> getResoursePagination(MyCallBack<ResoursePagination> callBack,
			long pid, long activityId, boolean onlyMyCollect, long userid, String resources_name, long page, int rp,
			String sortname, String sortorder) {
		Map<String, Object> param = MapUtil.getMap(new String[] { "pid", "resources.creatortype", "resources.creator",
				"resources.name", "page", "rp", "sortname", "sortorder" }, new Object[] { pid,
				(onlyMyCollect ? 1 : 0), userid, resources_name, page, rp, sortname, sortorder });
		if (activityId > 0) {
			param.put("resources.activityid", activityId);
		}
		AsyncRequestTask<ResoursePagination> task = new AsyncRequestTask<ResoursePagination>(callBack,
				getServerMainUrl() + "learn/resource!loadList.shtml", null, param, true);
		task.executeOnExecutor(new SerialExecutor());
		return task;
	}

	/**
	 * Fetches a resource catalog subtree for the given id and sets levels and parents with
	 * processCatalog.
	 */
	@Override
	public AsyncRequestTask<List<Catalog>> getResourseCatalogList(MyCallBack<List<Catalog>> callBack, long id,
			boolean comboTreeInd) {
		AsyncRequestTask<List<Catalog>> task = new AsyncRequestTask<List<Catalog>>(callBack, getServerMainUrl()
				+ "resmgt/catalog!tree.shtml", null, MapUtil.getMap(new String[] { "id", "comboTreeInd" },
				new Object[] { id, comboTreeInd }), true);
		task.setProcessEntity(new ProcessEntity<List<Catalog>, List<Catalog>>() {

			@Override
			public List<Catalog> processEntity(List<Catalog> entity, AsyncRequestTask<?> task) throws Exception {
				return processCatalog(entity);
			}
		});
		task.executeOnExecutor(new SerialExecutor());
		return task;
	}

	/**
	 * One method covers both directions: true saves the resource as a favourite and false removes
	 * it, with the same "id" parameter.
	 */
	@Override
	public AsyncRequestTask<ResponseResult> setCollectedResourse(MyCallBack<ResponseResult> callBack, long id,
			boolean collection) {
		AsyncRequestTask<ResponseResult> task = new AsyncRequestTask<ResponseResult>(callBack, getServerMainUrl()
				+ (collection ? "learn/resource!saveFavorite.shtml" : "learn/resource!deleteFavorite.shtml"), null,
				MapUtil.getMap(new String[] { "id" }, new Object[] { id }), true);
		task.executeOnExecutor(new SerialExecutor());
		return task;
	}

	/**
	 * Lists announcements, one page at a time.
	 */
	@Override
	public AsyncRequestTask<AnnouncePagination> getAnnouncePagination(MyCallBack<AnnouncePagination> callBack,
			long page, int rp, String sortname, String sortorder) {
		AsyncRequestTask<AnnouncePagination> task = new AsyncRequestTask<AnnouncePagination>(callBack,
				getServerMainUrl() + "announ/announ!loadList.shtml", null, MapUtil.getMap(new String[] { "page", "rp",
						"sortname", "sortorder" }, new Object[] { page, rp, sortname, sortorder }), true);
		task.executeOnExecutor(new SerialExecutor());
		return task;
	}

	/**
	 * Sends a parameterless request to the version check endpoint.
	 */
	@Override
	public AsyncRequestTask<ResponseResult> checkNewVersion(MyCallBack<ResponseResult> callBack) {
		AsyncRequestTask<ResponseResult> task = new AsyncRequestTask<ResponseResult>(callBack, getServerMainUrl()
				+ "mobile!checkNewVersion.shtml", null, null, false);
		task.executeOnExecutor(new SerialExecutor());
		return task;
	}

	/**
	 * Lets a caller hit any address. Relative paths are resolved against the server base, and the
	 * caller's map is sent unchanged.
	 */
	@Override
	public AsyncRequestTask<String> accessSpecifiedUrl(MyCallBack<String> callBack, String url,
			Map<String, Object> param) {
		AsyncRequestTask<String> task = new AsyncRequestTask<String>(callBack, adapteWebUrl(url), null, param, false);
		task.executeOnExecutor(new SerialExecutor());
		return task;
	}

	/**
	 * Validates an employee number and email for password recovery, with "intercept"=false.
	 */
	@Override
	public AsyncRequestTask<EnrollmentInfo> forgetPassword(MyCallBack<EnrollmentInfo> callback, String username,
			String email) {
		AsyncRequestTask<EnrollmentInfo> task = new AsyncRequestTask<EnrollmentInfo>(callback, getServerMainUrl()
				+ "orgmgt/user!validateUserGetBackPwd.shtml", null, MapUtil.getMap(new String[] { "intercept",
				"employeenumber", "email" }, new Object[] { false, username, email }), true);
		task.executeOnExecutor(new SerialExecutor());
		return task;
	}

	/** 用户注册 */
	@Override
	public AsyncRequestTask<String> registerUserInfo(MyCallBack<String> callback, String loginname, String password) {
		Map<String, Object> params = MapUtil.getMap(new String[] { "intercept", "mobilephone", "password" },
				new Object[] { false, loginname, password });
		AsyncRequestTask<String> task = new AsyncRequestTask<String>(callback, getServerMainUrl()
				+ "orgmgt/user!saveRegister.shtml", null, params, true);
		task.executeOnExecutor(new SerialExecutor());
		return task;
	}

	/** 检查注册账号 */
	@Override
	public AsyncRequestTask<String> checkUserRegisted(MyCallBack<String> callback, String loginname) {
		AsyncRequestTask<String> task = new AsyncRequestTask<String>(callback, getServerMainUrl()
				+ "orgmgt/user!checkLoginName.shtml", null,
				MapUtil.getMap(new String[] { "intercept", "employeenumber" }, new Object[] { false, loginname }), true);
		task.executeOnExecutor(new SerialExecutor());
		return task;
	}

	/**
	 * Lists questionnaires filtered by status.
	 */
	@Override
	public AsyncRequestTask<SurveyPagination> getSurveyPagination(MyCallBack<SurveyPagination> callback, String status,
			long page, int rp, String sortname, String sortorder) {
		AsyncRequestTask<SurveyPagination> task = new AsyncRequestTask<SurveyPagination>(callback, getServerMainUrl()
				+ "rqmgt/questionnaire!list.shtml", null, MapUtil.getMap(
				new String[] { "status", "page", "rp", "sortname", "sortorder" }, new Object[] { status, page, rp,
						sortname, sortorder }), true);
		task.executeOnExecutor(new SerialExecutor());
		return task;
	}

	/**
	 * Lists the user's notices, one page at a time.
	 */
	@Override
	public AsyncRequestTask<MessagePagination> getMessagePagination(MyCallBack<MessagePagination> callback, long page,
			int rp, String sortname, String sortorder) {
		AsyncRequestTask<MessagePagination> task = new AsyncRequestTask<MessagePagination>(callback,
				getServerMainUrl() + "common!noticeList.shtml", null, MapUtil.getMap(new String[] { "page", "rp",
						"sortname", "sortorder" }, new Object[] { page, rp, sortname, sortorder }), true);
		task.executeOnExecutor(new SerialExecutor());
		return task;
	}

	/**
	 * Marks one notice as read. The id is sent under "msgid".
	 */
	@Override
	public AsyncRequestTask<ResponseResult> setMessageRead(MyCallBack<ResponseResult> callback, long id) {
		AsyncRequestTask<ResponseResult> task = new AsyncRequestTask<ResponseResult>(callback, getServerMainUrl()
				+ "common!setNoticeRead.shtml", null, MapUtil.getMap(new String[] { "msgid" }, new Object[] { id }),
				true);
		task.executeOnExecutor(new SerialExecutor());
		return task;
	}

	/**
	 * Lists approval tasks filtered by status.
	 */
	@Override
	public AsyncRequestTask<ApprovalPagination> getApprovalPagination(MyCallBack<ApprovalPagination> callback,
			String status, long page, int rp, String sortname, String sortorder) {
		AsyncRequestTask<ApprovalPagination> task = new AsyncRequestTask<ApprovalPagination>(callback,
				getServerMainUrl() + "wfmgt/node!approvalList.shtml", null, MapUtil.getMap(new String[] { "status",
						"page", "rp", "sortname", "sortorder" }, new Object[] { status, page, rp, sortname, sortorder }),
				true);
		task.executeOnExecutor(new SerialExecutor());
		return task;
	}

	/**
	 * The endpoint path comes from the caller and is appended straight to the base URL without
	 * adapteWebUrl. It must therefore be a relative path, such as one taken from an approval item.
	 */
	@Override
	public AsyncRequestTask<ResponseResult> approve(MyCallBack<ResponseResult> callback, String url, String idLst,
			int approverId, String status, String remark) {
		AsyncRequestTask<ResponseResult> task = new AsyncRequestTask<ResponseResult>(callback, getServerMainUrl()
				+ url, null, MapUtil.getMap(new String[] { "idLst", "approverId", "status", "remark" }, new Object[] {
				idLst, approverId, status, remark }), true);
		task.executeOnExecutor(new SerialExecutor());
		return task;
	}

	/**
	 * Logs out by calling the logout endpoint without parameters.
	 */
	@Override
	public AsyncRequestTask<String> exitSystem(MyCallBack<String> callback) {
		AsyncRequestTask<String> task = new AsyncRequestTask<String>(callback, getServerMainUrl()
				+ "j_spring_security_logout", null, null, false);
		task.executeOnExecutor(new SerialExecutor());
		return task;
	}

	/**
	 * Uploads a resource record. The document file is attached only when a path is given;
	 * otherwise only the metadata and the content text are sent.
	 */
	@Override
	public AsyncRequestTask<ResponseResult> saveResource(MyCallBack<ResponseResult> callback, String resFileFullPath,
			String resName, String resDesc, String resType, long catalogid, String contentTextStr) {
		Map<String, Object> param = MapUtil.getMap(new String[] { "name", "description", "typeCode", "catalogidlst",
				"contentTextStr" }, new Object[] { resName, resDesc, resType, catalogid, contentTextStr });
		if (!StringUtil.isNullOrEmpty(resFileFullPath)) {
			param.put("contentDoc", new File(resFileFullPath));
		}
		AsyncRequestTask<ResponseResult> task = new AsyncRequestTask<ResponseResult>(callback, getServerMainUrl()
				+ "learn/resource!save.shtml", null, param, true);
		task.executeOnExecutor(new SerialExecutor());
		return task;
	}

	/**
	 * A positive actId lists a course's comments. Otherwise resId lists a resource's comments,
	 * with the same paging fields.
	 */
	@Override
	public AsyncRequestTask<CommentPagination> getCommentPagination(MyCallBack<CommentPagination> callback, long actId,
			long resId, long page, int rp, String sortname, String sortorder) {
		AsyncRequestTask<CommentPagination> task;
		if (actId > 0) {
			task = new AsyncRequestTask<CommentPagination>(callback, getServerMainUrl()
					+ "learn/course!loadCmtList.shtml", null, MapUtil.getMap(new String[] { "id", "page", "rp",
					"sortname", "sortorder" }, new Object[] { actId, page, rp, sortname, sortorder }), true);
		} else {
			task = new AsyncRequestTask<CommentPagination>(callback, getServerMainUrl()
					+ "learn/resource!loadCmtList.shtml", null, MapUtil.getMap(new String[] { "id", "page", "rp",
					"sortname", "sortorder" }, new Object[] { resId, page, rp, sortname, sortorder }), true);
		}
		task.executeOnExecutor(new SerialExecutor());
		return task;
	}

	/**
	 * Deletes one study note by id.
	 */
	@Override
	public AsyncRequestTask<ResponseResult> delCourseLearnNote(MyCallBack<ResponseResult> callback, long id) {
		AsyncRequestTask<ResponseResult> task = new AsyncRequestTask<ResponseResult>(callback, getServerMainUrl()
				+ "learn/course!delNotes.shtml", null, MapUtil.getMap(new String[] { "id" }, new Object[] { id }), true);
		task.executeOnExecutor(new SerialExecutor());
		return task;
	}

	/**
	 * Lists study notes filtered by parent, module, schedule and project ids.
	 */
	@Override
	public AsyncRequestTask<NotesPagination> getNotesPagination(MyCallBack<NotesPagination> callback, long pid,
			long actModId, long actSchId, long projectId, long page, int rp, String sortname, String sortorder) {
		AsyncRequestTask<NotesPagination> task = new AsyncRequestTask<NotesPagination>(callback, getServerMainUrl()
				+ "cosmgt/attendance!loadNotesList.shtml", null, MapUtil.getMap(new String[] { "pid", "actModId",
				"actSchId", "projectId", "page", "rp", "sortname", "sortorder" }, new Object[] { pid, actModId,
				actSchId, projectId, page, rp, sortname, sortorder }), true);
		task.executeOnExecutor(new SerialExecutor());
		return task;
	}

	/**
	 * Lists teaching staff, one page at a time.
	 */
	@Override
	public AsyncRequestTask<LeactureTeamInfo> getLeactureTeamList(MyCallBack<LeactureTeamInfo> callback, long page,
			int rp, String sortname, String sortorder) {
		AsyncRequestTask<LeactureTeamInfo> task = new AsyncRequestTask<LeactureTeamInfo>(callback, getServerMainUrl()
				+ "trainapply/teacher!loadList.shtml", null, MapUtil.getMap(new String[] { "page", "rp", "sortname",
				"sortorder" }, new Object[] { page, rp, sortname, sortorder }), true);
		task.executeOnExecutor(new SerialExecutor());
		return task;
	}

	/**
	 * Fetches the test attached to a module, given its parent id and its id.
	 */
	@Override
	public AsyncRequestTask<TestInfo> getModuleTest(MyCallBack<TestInfo> callBack, long pid, long id) {
		AsyncRequestTask<TestInfo> task = new AsyncRequestTask<TestInfo>(callBack, getServerMainUrl()
				+ "testmgt/test!getModuleTest.shtml", null, MapUtil.getMap(new String[] { "pid", "id" }, new Object[] {
				pid, id }), true);
		task.executeOnExecutor(new SerialExecutor());
		return task;
	}

	/**
	 * Fetches search keywords of the given type.
	 */
	@Override
	public AsyncRequestTask<KeywordInfo> getKeywords(MyCallBack<KeywordInfo> callBack, String type) {
		AsyncRequestTask<KeywordInfo> task = new AsyncRequestTask<KeywordInfo>(callBack, getServerMainUrl()
				+ "srhmgt/keywords!loadList.shtml", null, MapUtil.getMap(new String[] { "type" }, new Object[] { type }),
				true);
		task.executeOnExecutor(new SerialExecutor());
		return task;
	}

	/**
	 * Uploads a local file as "imgFile" together with a target directory. The File is built
	 * without a check, so a null path throws NullPointerException here.
	 */
	@Override
	public AsyncRequestTask<String> uploadFile(MyCallBack<String> callback, String imgFile, String dir) {
		Map<String, Object> param = MapUtil.getMap(new String[] { "imgFile", "dir" }, new Object[] { new File(imgFile),
				dir });

		AsyncRequestTask<String> task = new AsyncRequestTask<String>(callback, getServerMainUrl()
				+ "uploadmgt/uploadfile!upLoadKindEditorFile.shtml", null, param, true);
		task.executeOnExecutor(new SerialExecutor());
		return task;
	}

	/**
	 * The value "all" for type or status means that filter is left out. The last task flag is true
	 * only when at least one filter was added. A null type or status throws NullPointerException
	 * on equals.
	 */
	@Override
	public AsyncRequestTask<HotRank> getHotRank(MyCallBack<HotRank> callback, String type, String status) {
		Map<String, Object> params = new HashMap<String, Object>();
		if (!type.equals("all")) {
			params.put("type", type);
		}
		if (!status.equals("all")) {
			params.put("status", status);
		}

		AsyncRequestTask<HotRank> task = new AsyncRequestTask<HotRank>(callback, getServerMainUrl()
				+ "mobile!getHotRank.shtml", null, params, !params.isEmpty());
		// The response carries questions and resources in separate lists. Each item is tagged
		// "question" or "resource" so a merged display can tell them apart.
		task.setProcessEntity(new ProcessEntity<HotRank, HotRank>() {

			@Override
			public HotRank processEntity(HotRank entity, AsyncRequestTask<?> task) throws Exception {
				List<HotQuesKnowledge> questionList = entity.getQuestionList();
				if (!ListUtil.isNullOrEmpty(questionList)) {
					for (HotQuesKnowledge ques : questionList) {
						ques.setType("question");
					}
				}
				List<HotQuesKnowledge> resourceList = entity.getResourceList();
				if (!ListUtil.isNullOrEmpty(resourceList)) {
					for (HotQuesKnowledge resource : resourceList) {
						resource.setType("resource");
					}
				}
				return entity;
			}
		});
		task.executeOnExecutor(new SerialExecutor());
		return task;
	}

	/**
	 * Fetches the user ranking list. params always holds four entries here, so the flag passed to
	 * the task is always true.
	 */
	@Override
	public AsyncRequestTask<BestUserListJsonBean> getAllBestUser(MyCallBack<BestUserListJsonBean> callback,
			String type, int page, int rp, String sortorder) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("type", type);
		params.put("page", page);
		params.put("rp", rp);
		params.put("sortorder", sortorder);

		AsyncRequestTask<BestUserListJsonBean> task = new AsyncRequestTask<BestUserListJsonBean>(callback,
				getServerMainUrl() + "orgmgt/user!rankList.shtml", null, params, !params.isEmpty());
		task.setProcessEntity(new ProcessEntity<BestUserListJsonBean, BestUserListJsonBean>() {

			@Override
			public BestUserListJsonBean processEntity(BestUserListJsonBean entity, AsyncRequestTask<?> task)
					throws Exception {
				return entity;
			}
		});
		task.executeOnExecutor(new SerialExecutor());
		return task;
	}

	/**
	 * Reuses the course list endpoint for a top-five ranking. type is used as the sort field and
	 * status as "activity.typename", with page "1", size "5" and order "DESC" fixed.
	 */
	@Override
	public AsyncRequestTask<BoutiqueSort> getSortRank(MyCallBack<BoutiqueSort> callback, String type,
			String status) {
		AsyncRequestTask<BoutiqueSort> task = new AsyncRequestTask<BoutiqueSort>(callback, getServerMainUrl()
				+ "course/course!loadList.shtml", null, MapUtil.getMap(new String[] { "sortname", "activity.typename",
				"page", "rp", "sortorder" }, new Object[] { type, status, "1", "5", "DESC" }), true);
		task.executeOnExecutor(new SerialExecutor());
		return task;
	}

	/**
	 * Records the user's entry into a live session and returns its CourseLive details.
	 */
	@Override
	public AsyncRequestTask<CourseLive> saveLiveStatus(MyCallBack<CourseLive> callback, long id, long modId,
			long actAttId) {
		AsyncRequestTask<CourseLive> task = new AsyncRequestTask<CourseLive>(callback, getServerMainUrl()
				+ "learn/resource!live.shtml", null, MapUtil.getMap(new String[] { "actAttId", "id", "modId" },
				new Object[] { actAttId, id, modId }), true);
		task.executeOnExecutor(new SerialExecutor());
		return task;
	}

	/**
	 * Lists a live room's recordings. The room id is sent under "idLst".
	 */
	@Override
	public AsyncRequestTask<List<CourseLiveRecord>> getLiveRecordList(MyCallBack<List<CourseLiveRecord>> callback,
			String roomid) {
		AsyncRequestTask<List<CourseLiveRecord>> task = new AsyncRequestTask<List<CourseLiveRecord>>(callback,
				getServerMainUrl() + "learn/resource!loadRoomRecord.shtml", null, MapUtil.getMap(
						new String[] { "idLst" }, new Object[] { roomid }), true);
		task.executeOnExecutor(new SerialExecutor());
		return task;
	}

	/**
	 * Loads a user's personal zone by user id.
	 */
	@Override
	public AsyncRequestTask<PersonnalZone> getPersonnalZone(MyCallBack<PersonnalZone> callback, long userId) {
		AsyncRequestTask<PersonnalZone> task = new AsyncRequestTask<PersonnalZone>(callback, getServerMainUrl()
				+ "zone/zone!home.shtml", null, MapUtil.getMap(new String[] { "id" }, new Object[] { userId }), true);
		task.executeOnExecutor(new SerialExecutor());
		return task;
	}

	/**
	 * Lists the friends of a user, filtered by status.
	 */
	@Override
	public AsyncRequestTask<FriendPaginationInfo> getFriendsList(MyCallBack<FriendPaginationInfo> callback,
			long userId, String status, long page, int rp, String sortname, String sortorder) {
		AsyncRequestTask<FriendPaginationInfo> task = new AsyncRequestTask<FriendPaginationInfo>(callback,
				getServerMainUrl() + "zone/zone!getFriendsList.shtml", null, MapUtil.getMap(new String[] { "id",
						"status", "page", "rp", "sortname", "sortorder" }, new Object[] { userId, status, page, rp,
						sortname, sortorder }), true);
		task.executeOnExecutor(new SerialExecutor());
		return task;
	}

	/**
	 * Lists the diary entries of zone id, filtered by status.
	 */
	@Override
	public AsyncRequestTask<DiaryPagination> getDiaryPagination(MyCallBack<DiaryPagination> callback, long id,
			String status, long page, int rp, String sortname, String sortorder) {
		AsyncRequestTask<DiaryPagination> task = new AsyncRequestTask<DiaryPagination>(callback, getServerMainUrl()
				+ "zone/zone!list.shtml", null, MapUtil.getMap(new String[] { "id", "status", "page", "rp",
				"sortname", "sortorder" }, new Object[] { id, status, page, rp, sortname, sortorder }), true);
		task.executeOnExecutor(new SerialExecutor());
		return task;
	}

	/**
	 * Follows the given user. cancelFocusUser below undoes this with the same "id" field.
	 */
	@Override
	public AsyncRequestTask<ResponseResult> saveFocusUser(MyCallBack<ResponseResult> callback, long userId) {
		AsyncRequestTask<ResponseResult> task = new AsyncRequestTask<ResponseResult>(callback, getServerMainUrl()
				+ "zone/zone!saveFocusUser.shtml", null, MapUtil.getMap(new String[] { "id" },
				new Object[] { userId }), true);
		task.executeOnExecutor(new SerialExecutor());
		return task;
	}

	/**
	 * Stops following the given user.
	 */
	@Override
	public AsyncRequestTask<ResponseResult> cancelFocusUser(MyCallBack<ResponseResult> callback, long userId) {
		AsyncRequestTask<ResponseResult> task = new AsyncRequestTask<ResponseResult>(callback, getServerMainUrl()
				+ "zone/zone!cancelFocusUser.shtml", null, MapUtil.getMap(new String[] { "id" },
				new Object[] { userId }), true);
		task.executeOnExecutor(new SerialExecutor());
		return task;
	}

	/**
	 * Loads one diary entry by id.
	 */
	@Override
	public AsyncRequestTask<Diary> enterDiary(MyCallBack<Diary> callback, long id) {
		AsyncRequestTask<Diary> task = new AsyncRequestTask<Diary>(callback, getServerMainUrl()
				+ "zone/zone!detail.shtml", null, MapUtil.getMap(new String[] { "id" }, new Object[] { id }), true);
		task.executeOnExecutor(new SerialExecutor());
		return task;
	}

	/**
	 * Posts a comment on a diary entry. The comment text is sent under the "status" field.
	 */
	@Override
	public AsyncRequestTask<ResponseResult> evaluationDiary(MyCallBack<ResponseResult> callback, long id,
			String content) {
		AsyncRequestTask<ResponseResult> task = new AsyncRequestTask<ResponseResult>(callback, getServerMainUrl()
				+ "zone/zone!saveReply.shtml", null, MapUtil.getMap(new String[] { "id", "status" }, new Object[] { id,
				content }), true);
		task.executeOnExecutor(new SerialExecutor());
		return task;
	}

	/**
	 * Replies to a diary comment, with pid as the parent comment. The reply text is also sent
	 * under "status".
	 */
	@Override
	public AsyncRequestTask<ResponseResult> replayDiaryEvaluation(MyCallBack<ResponseResult> callback, long id,
			long pid, String replayContent) {
		AsyncRequestTask<ResponseResult> task = new AsyncRequestTask<ResponseResult>(callback, getServerMainUrl()
				+ "zone/zone!saveReplyRe.shtml", null, MapUtil.getMap(new String[] { "id", "pid", "status" },
				new Object[] { id, pid, replayContent }), true);
		task.executeOnExecutor(new SerialExecutor());
		return task;
	}

	/**
	 * Deletes a diary comment by id.
	 */
	@Override
	public AsyncRequestTask<ResponseResult> deleteDiaryEvaluation(MyCallBack<ResponseResult> callback, long id) {
		AsyncRequestTask<ResponseResult> task = new AsyncRequestTask<ResponseResult>(callback, getServerMainUrl()
				+ "zone/zone!deleteReply.shtml", null, MapUtil.getMap(new String[] { "id" }, new Object[] { id }), true);
		task.executeOnExecutor(new SerialExecutor());
		return task;
	}

	/**
	 * Deletes a reply to a diary comment by id.
	 */
	@Override
	public AsyncRequestTask<ResponseResult> deleteDiaryEvaluationReplay(MyCallBack<ResponseResult> callback, long id) {
		AsyncRequestTask<ResponseResult> task = new AsyncRequestTask<ResponseResult>(callback, getServerMainUrl()
				+ "zone/zone!deleteReplyRe.shtml", null, MapUtil.getMap(new String[] { "id" }, new Object[] { id }),
				true);
		task.executeOnExecutor(new SerialExecutor());
		return task;
	}

	/**
	 * Paging and sort fields are always sent. The id, user and activity filters are added only
	 * when positive, and status and keyword only when non-empty.
	 */
	@Override
	public AsyncRequestTask<ForumMessagePage> getForumMessagePage(MyCallBack<ForumMessagePage> callback, long id,
			long userId, long activityId, String status, String keyCode, long page, int rp, String sortname,
			String sortorder) {
		Map<String, Object> paramsMap = MapUtil.getMap(new String[] { "page", "rp", "sortname", "sortorder" },
				new Object[] { page, rp, sortname, sortorder });
		if (id > 0) {
			paramsMap.put("id", id);
		}
		if (userId > 0) {
			paramsMap.put("user.id", userId);
		}
		if (activityId > 0) {
			paramsMap.put("activityId", activityId);
		}
		if (!StringUtil.isNullOrEmpty(status)) {
			paramsMap.put("status", status);
		}
		if (!StringUtil.isNullOrEmpty(keyCode)) {
			paramsMap.put("keyCode", keyCode);
		}
		AsyncRequestTask<ForumMessagePage> task = new AsyncRequestTask<ForumMessagePage>(callback, getServerMainUrl()
				+ "forum/forum!loadMessageList.shtml", null, paramsMap, true);
		task.executeOnExecutor(new SerialExecutor());
		return task;
	}

	/**
	 * Any filter may be left out, so an empty map can be sent. The task flag stays true
	 * regardless.
	 */
	@Override
	public AsyncRequestTask<List<Forum>> getForumList(MyCallBack<List<Forum>> callback, long id, String status,
			String keyCode) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		if (id > 0) {
			paramsMap.put("id", id);
		}
		if (!StringUtil.isNullOrEmpty(status)) {
			paramsMap.put("status", status);
		}
		if (!StringUtil.isNullOrEmpty(keyCode)) {
			paramsMap.put("keyCode", keyCode);
		}
		AsyncRequestTask<List<Forum>> task = new AsyncRequestTask<List<Forum>>(callback, getServerMainUrl()
				+ "forum/forum!messageInput.shtml", null, paramsMap, true);
		task.executeOnExecutor(new SerialExecutor());
		return task;
	}

	/**
	 * Posts a new forum message with a title and content.
	 */
	@Override
	public AsyncRequestTask<String> sendForumMessage(MyCallBack<String> callBack, long forumId, String title,
			String contentText) {
		AsyncRequestTask<String> task = new AsyncRequestTask<String>(callBack, getServerMainUrl()
				+ "forum/forum!saveMessage.shtml", null, MapUtil.getMap(new String[] { "forumMessage.forumid",
				"forumMessage.title", "forumMessage.contentText" }, new Object[] { forumId, title, contentText }), true);
		task.executeOnExecutor(new SerialExecutor());
		return task;
	}

	/**
	 * Posts a reply to a forum message. The reply title is always the integer 1, and the server's
	 * result is typed as a Long.
	 */
	@Override
	public AsyncRequestTask<Long> saveMessageReply(MyCallBack<Long> callback, long forumMessageId, String messageContent) {
		AsyncRequestTask<Long> task = new AsyncRequestTask<Long>(callback, getServerMainUrl()
				+ "forum/forum!saveMessageReply.shtml", null, MapUtil.getMap(new String[] {
				"forumMessageReply.forummssageid", "forumMessageReply.title", "forumMessageReply.contentText" },
				new Object[] { forumMessageId,1, messageContent }), true);
		task.executeOnExecutor(new SerialExecutor());
		return task;
	}

	/**
	 * Records an assignment submission or share for a resource within a course attendance. type
	 * selects which of the two.
	 */
	@Override
	public AsyncRequestTask<String> saveAssignmentOrShare(MyCallBack<String> callback, String type, long actAttId,
			long actModId, long resourceId, long entityId) {
		AsyncRequestTask<String> task = new AsyncRequestTask<String>(callback, getServerMainUrl()
				+ "learn/course!saveAssignmentOrShare.shtml", null, MapUtil.getMap(new String[] { "type",
				"resAttendance.actattid", "resAttendance.actmodid", "resource.id", "resAttendance.entityid" },
				new Object[] { type, actAttId, actModId, resourceId, entityId }), true);
		task.executeOnExecutor(new SerialExecutor());
		return task;
	}

	/**
	 * Fetches the home screen live list without parameters.
	 */
	@Override
	public AsyncRequestTask<HomeLiveInfo> getHomeLive(MyCallBack<HomeLiveInfo> callback) {
		AsyncRequestTask<HomeLiveInfo> task = new AsyncRequestTask<HomeLiveInfo>(callback, getServerMainUrl()
				+ "learn/course!loadLiveList.shtml", null, null, false);

		task.executeOnExecutor(new SerialExecutor());
		return task;
	}

	/**
	 * Fetches the learning counts without parameters. Unlike the other parameterless calls here,
	 * it passes true as the task's last flag.
	 */
	@Override
	public AsyncRequestTask<MyStudyBean> getLearnCount(MyCallBack<MyStudyBean> callback) {
		AsyncRequestTask<MyStudyBean> task = new AsyncRequestTask<MyStudyBean>(callback, getServerMainUrl()
				+ "mobile!getLearnCount.shtml", null, null, true);

		task.executeOnExecutor(new SerialExecutor());
		return task;
	}
}
