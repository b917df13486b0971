/*
 * Declares the app's request API as one interface. Every member except the last two takes a
 * MyCallBack as its first argument and returns an AsyncRequestTask of the same type as that
 * callback, so results arrive through the callback and the caller can keep the returned task. Each
 * MyCallBack hands a VisitExceptionProcessor to its CallBack base, so a failed call on any method
 * can end in a dialog, a toast or a re-login, depending on the error code. The last two members
 * are synchronous and return a String.
 */
package com.cyrevo.snimay.communication;

import android.enhance.sdk.communication.AsyncRequestTask;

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
import com.cyrevo.snimay.entity.exam.ErrorQuestionPage;
import com.cyrevo.snimay.entity.exam.ExamAnsweringInfo;
import com.cyrevo.snimay.entity.exam.Monitor;
import com.cyrevo.snimay.entity.exam.TestCommitResult;
import com.cyrevo.snimay.entity.exam.TestDetailReport;
import com.cyrevo.snimay.entity.exam.TestInfo;
import com.cyrevo.snimay.entity.forum.Forum;
import com.cyrevo.snimay.entity.forum.ForumMessagePage;
import com.cyrevo.snimay.entity.hot.BestUserListJsonBean;
import com.cyrevo.snimay.entity.hot.HotRank;
import com.cyrevo.snimay.entity.knowquestion.KnowQueAnswerDetail;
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

import java.util.List;
import java.util.Map;

/**
 * Arguments are positional, and neighbouring parameters often share a type, such as several long
 * ids in a row. A swapped argument still compiles, so callers must follow the declared order
 * exactly.
 */
public interface ICommunication {
	/**
	 * KeywordInfo is the only result type taken from the dto.search package; every other result
	 * type comes from the entity packages.
	 */
	public AsyncRequestTask<KeywordInfo> getKeywords(MyCallBack<KeywordInfo> callBack, String keyWord);
	/**
	 * Account and password go in as two Strings. The result is LoginInfo, the same type returned
	 * by getHomePosterItems and getUserInfo.
	 */
	public AsyncRequestTask<LoginInfo> loginSystem(MyCallBack<LoginInfo> callBack, String account, String password);
	public AsyncRequestTask<String> exitSystem(MyCallBack<String> callBack);
	/**
	 * The outcome comes back as an Integer, as in updateUserInfo, not as a ResponseResult.
	 */
	public AsyncRequestTask<Integer> updateUserPassword(MyCallBack<Integer> callBack, String oldPwd, String newPwd);
	/**
	 * Gender is a single char, and the seven profile values after the callback must keep this
	 * exact order.
	 */
	public AsyncRequestTask<Integer> updateUserInfo(MyCallBack<Integer> callBack, String name, String mobile, String mail, char gender, String birthDay, String qq, String weixing);
	public AsyncRequestTask<MyStudyBean> getLearnCount(MyCallBack<MyStudyBean> callBack);
	/**
	 * Although the name points to posters, the result is typed LoginInfo, the same as loginSystem.
	 */
	public AsyncRequestTask<LoginInfo> getHomePosterItems(MyCallBack<LoginInfo> callBack, boolean isEnabled);
	/**
	 * Four methods return List<Catalog>: this one, getKnowQuestionCatalogList,
	 * getResourseCatalogList (which also takes a pid) and getExamCatalogList (which takes no
	 * arguments).
	 */
	public AsyncRequestTask<List<Catalog>> getCourseCatalogList(MyCallBack<List<Catalog>> callBack, boolean isIncludeChild);
	/**
	 * Here pageIndex is an int and status a char. getForumMessagePage, getCommentPagination and
	 * getResoursePagination take a long page index instead.
	 */
	public AsyncRequestTask<ActivityPagination> getCoursePagination(MyCallBack<ActivityPagination> callBack, long pid, long classId, int pageIndex, String title, boolean isFree, String orderBy, String tags, char status);
	/**
	 * Same shape as getCoursePagination, except that the tags String is replaced by a second
	 * boolean, isFree2, placed after orderBy.
	 */
	public AsyncRequestTask<ActivityPagination> getExamPagination(MyCallBack<ActivityPagination> callBack, long pid, long classId, int pageIndex, String title, boolean isFree, String orderBy, boolean isFree2, char status);
	/**
	 * Ten arguments follow the callback. The three booleans isRequire, isFinished and desc are
	 * separated by a String, so a misplaced boolean still compiles.
	 */
	public AsyncRequestTask<MyActivityPagination> getMyActivityPagination(MyCallBack<MyActivityPagination> callBack, String queryName, long pid, String type, long classId, int pageIndex, String orderBy, boolean isRequire, String catalog, boolean isFinished, boolean desc);
	/**
	 * Sorting takes two Strings, orderBy and then sortType.
	 */
	public AsyncRequestTask<MessagePagination> getMessagePagination(MyCallBack<MessagePagination> callBack, long pid, int pageIndex, String orderBy, String sortType);
	/**
	 * The msgId key is the same kind of id that saveMessageReply takes.
	 */
	public AsyncRequestTask<ResponseResult> setMessageRead(MyCallBack<ResponseResult> callBack, long msgId);
	/**
	 * Takes a rows count in place of a page index.
	 */
	public AsyncRequestTask<ActivityPagination> getRecommendationedCoursePagination(MyCallBack<ActivityPagination> callBack, long classId, int rows, boolean onlyFree, String orderBy, String queryName);
	public AsyncRequestTask<AnnouncePagination> getAnnouncePagination(MyCallBack<AnnouncePagination> callBack, long pid, int pageIndex, String type, String orderBy);
	public AsyncRequestTask<Long> saveMessageReply(MyCallBack<Long> callBack, long msgId, String content);
	/**
	 * Six long arguments sit in a row (userId, classId, startTime, endTime, then resId and
	 * resAccessId after the hasLimit boolean), so the times here are longs.
	 */
	public AsyncRequestTask<String> saveResourseAccessPeriod(MyCallBack<String> callBack, long userId, long classId, long startTime, long endTime, boolean hasLimit, long resId, long resAccessId);
	/**
	 * resId is a String here, while most other methods take ids as long.
	 */
	public AsyncRequestTask<ResponseResult> saveResource(MyCallBack<ResponseResult> callBack, String resId, String name, String type, String path, long size,// 文件路径
			String filePath);
	public AsyncRequestTask<ActivityDetailInfo> getActivityDetailInfo(MyCallBack<ActivityDetailInfo> callBack, long id);
	/**
	 * enrollment, forgetPassword and cancelEnrollment all return EnrollmentInfo. Only enrollment
	 * takes the int capacity.
	 */
	public AsyncRequestTask<EnrollmentInfo> enrollment(MyCallBack<EnrollmentInfo> callBack, long actId, long stuId, int capacity);
	public AsyncRequestTask<EnrollmentInfo> forgetPassword(MyCallBack<EnrollmentInfo> callBack, String userName, String lernerId);
	public AsyncRequestTask<EnrollmentInfo> cancelEnrollment(MyCallBack<EnrollmentInfo> callBack, long actId, long stuId);
	/**
	 * This method and enterResourseModule both end with a resModId.
	 */
	public AsyncRequestTask<CourseLearnInfo> enterCourseLearn(MyCallBack<CourseLearnInfo> callBack, long id, long stuId,
			long resModId);
	public AsyncRequestTask<ResourseModule> enterResourseModule(MyCallBack<ResourseModule> callBack, long id,
			long instanceId,  long resModId);
	/**
	 * The result is ExamAnsweringInfo, while enterTestDetail returns a TestDetailReport.
	 */
	public AsyncRequestTask<ExamAnsweringInfo> enterExamDetail(MyCallBack<ExamAnsweringInfo> callBack, long instanceId,
			long testId);
	/**
	 * TestDetailReport is also what getTestAtteReport returns and what commitTestAttendance takes
	 * back in.
	 */
	public AsyncRequestTask<TestDetailReport> enterTestDetail(MyCallBack<TestDetailReport> callBack, long id, long instanceId,
			long stuId, long testId);
	/**
	 * Five long ids come before an int rows count, and there is no page index parameter.
	 */
	public AsyncRequestTask<NotesPagination> getNotesPagination(MyCallBack<NotesPagination> callBack,long instanceId,
			long learnerId,long resId,long compId,long resAccessId,int rows,String queryKey,String orderBy);
	public AsyncRequestTask<ResponseResult> delCourseLearnNote(MyCallBack<ResponseResult> callBack,long noteId);
	/**
	 * Takes noteId plus three further long ids and the text. delCourseLearnNote needs only the
	 * noteId.
	 */
	public AsyncRequestTask<ResponseResult> saveCourseLearnNote(MyCallBack<ResponseResult> callBack,long noteId,long actAttId,
			long actModId,long actSchId,String content);
	public AsyncRequestTask<String> saveAssignmentOrShare(MyCallBack<String> callBack, String attachName, long sourceId, long dataTyp, long pid, long stuId);
	public AsyncRequestTask<PersonnalZone> getPersonnalZone(MyCallBack<PersonnalZone> callBack, long learnerId);
	/**
	 * startTime is a String here, unlike the long times in saveResourseAccessPeriod. The two
	 * trailing booleans are isResolved and isMine, in that order.
	 */
	public AsyncRequestTask<KnowQuestionPagination> getKnowQuestionPagination(MyCallBack<KnowQuestionPagination> callBack, long classId, long groupId, String typ, long learnerId, int pageIndex, String orderBy, String key, String startTime, boolean isResolved, boolean isMine);
	public AsyncRequestTask<List<Catalog>> getKnowQuestionCatalogList(MyCallBack<List<Catalog>> callBack, boolean includeInno);
	/**
	 * Takes a questionId, a title and an int type.
	 */
	public AsyncRequestTask<ResponseResult> askOrAnswerQuestion(MyCallBack<ResponseResult> callBack, long questionId, String title, int type);
	/**
	 * The last two arguments, orderby and searchType, are both Strings next to each other.
	 */
	public AsyncRequestTask<FriendPaginationInfo> getFriendsList(MyCallBack<FriendPaginationInfo> callBack, long learnerId, String qeuryCondition, long groupId, int rows, String orderby, String searchType);
	public AsyncRequestTask<KnowQueAnswerDetail> enterKnowQueAnswerDetail(MyCallBack<KnowQueAnswerDetail> callBack, long answerId, long learnerId);
	public AsyncRequestTask<KnowQuestionDetail> enterKnowQuestionDetail(MyCallBack<KnowQuestionDetail> callBack, long questionId, String key);
	public AsyncRequestTask<String> sendForumMessage(MyCallBack<String> callBack, long messageId, String title, String content);
	/**
	 * flag and rows are both ints, in that order.
	 */
	public AsyncRequestTask<BestUserListJsonBean> getAllBestUser(MyCallBack<BestUserListJsonBean> callBack, String userName, int flag, int rows, String orderBy);
	/**
	 * Ordering takes two Strings, orderBy and then orderByType.
	 */
	public AsyncRequestTask<DiaryPagination> getDiaryPagination(MyCallBack<DiaryPagination> callBack, long classId, String subjTyp, long learnerId, int rows, String orderBy, String orderByType);
	public AsyncRequestTask<String> registerUserInfo(MyCallBack<String> callBack, String userName, String mobile);
	public AsyncRequestTask<Diary> enterDiary(MyCallBack<Diary> callBack, long diaryId);
	/**
	 * parentId is the id being evaluated. The delete and reply methods below are keyed by evaId or
	 * replayId instead.
	 */
	public AsyncRequestTask<ResponseResult> evaluationDiary(MyCallBack<ResponseResult> callBack, long parentId, String content);
	public AsyncRequestTask<ResponseResult> deleteDiaryEvaluation(MyCallBack<ResponseResult> callBack, long evaId);
	public AsyncRequestTask<ResponseResult> deleteDiaryEvaluationReplay(MyCallBack<ResponseResult> callBack, long replayId);
	/**
	 * Takes both a replayId and a parentId, both long, ahead of the content.
	 */
	public AsyncRequestTask<ResponseResult> replayDiaryEvaluation(MyCallBack<ResponseResult> callBack, long replayId, long parentId, String content);
	/**
	 * compId is a String and resId an int here, while these ids are long in getNotesPagination.
	 */
	public AsyncRequestTask<TestDetailReport> getTestAtteReport(MyCallBack<TestDetailReport> callBack, String compId, long classId, long commitId, long learnerId, long testId, int resId);
	public AsyncRequestTask<TestInfo> getModuleTest(MyCallBack<TestInfo> callBack, long learnerId, long resModId);
	public AsyncRequestTask<CourseGrade> saveComment(MyCallBack<CourseGrade> callBack, long itemId, long userId, int rad, String msg);
	/**
	 * Takes both orderby and orderBy as separate Strings, plus a String beginIndex next to a long
	 * pageIndex and an int isPosting, so argument order is easy to get wrong.
	 */
	public AsyncRequestTask<ForumMessagePage> getForumMessagePage(MyCallBack<ForumMessagePage> callBack, long forumId, long favoriteUsers, long pageIndex, String querykey, String orderby, long rows, int isPosting, String beginIndex, String orderBy);
	public AsyncRequestTask<LeactureTeamInfo> getLeactureTeamList(MyCallBack<LeactureTeamInfo> callBack, long learnerId, int rows, String orderBy, String group1);
	/**
	 * pageIndex is a long here and rows an int.
	 */
	public AsyncRequestTask<CommentPagination> getCommentPagination(MyCallBack<CommentPagination> callBack, long classId, long favoriteUsers, long pageIndex, int rows, String querykey, String orderby);
	public AsyncRequestTask<ResponseResult> adoptBestKnowQueAnswer(MyCallBack<ResponseResult> callBack, long problemId, long optimalId);
	/**
	 * Both arguments are Strings, fileName first and postFilePath second.
	 */
	public AsyncRequestTask<String> uploadFile(MyCallBack<String> callBack, String fileName, String postFilePath);
	public AsyncRequestTask<List<Forum>> getForumList(MyCallBack<List<Forum>> callBack, long classId, String content, String courseNo);
	public AsyncRequestTask<ResModLearnReport> getResModLearnReport(MyCallBack<ResModLearnReport> callBack, long resId);
	public AsyncRequestTask<HotRank> getHotRank(MyCallBack<HotRank> callBack, String key, String startDate);
	public AsyncRequestTask<List<Catalog>> getResourseCatalogList(MyCallBack<List<Catalog>> callBack, long pid, boolean isIncludeChild);
	/**
	 * pageIndex and rows are longs, and count is a separate int.
	 */
	public AsyncRequestTask<ResoursePagination> getResoursePagination(MyCallBack<ResoursePagination> callBack, long pid, long classId, boolean isRequire, long pageIndex, String keyValue, long rows, int count, String type, String orderBy);
	public AsyncRequestTask<LoginInfo> getUserInfo(MyCallBack<LoginInfo> callBack);
	/**
	 * A single boolean sets the collected state either way for one resAccessId.
	 */
	public AsyncRequestTask<ResponseResult> setCollectedResourse(MyCallBack<ResponseResult> callBack, long resAccessId, boolean isCollected);
	/**
	 * This method, validGetBackPwdVerifyCode and updatePasswordBySmsVerifyCode all take userName.
	 * Only the first two take mobile, and only the validation call takes the verifyCode.
	 */
	public AsyncRequestTask<ResponseResult> sendGetBackPwdVerifyCode(MyCallBack<ResponseResult> callBack,String userName, String mobile);
	public AsyncRequestTask<ResponseResult> validGetBackPwdVerifyCode(MyCallBack<ResponseResult> callBack,String userName, String mobile, String verifyCode);
	public AsyncRequestTask<ResponseResult> updatePasswordBySmsVerifyCode(MyCallBack<ResponseResult> callBack,String userName, String newPassword);
	public AsyncRequestTask<List<Catalog>> getExamCatalogList(MyCallBack<List<Catalog>> callBack);
	public AsyncRequestTask<ErrorQuestionPage> getErrorQuestionPage(MyCallBack<ErrorQuestionPage> callBack, long learnerId, int rows);
	/**
	 * startMonitor and cancelExamMonitor are both keyed by testId. The first returns a Monitor,
	 * the second a String.
	 */
	public AsyncRequestTask<Monitor> startMonitor(MyCallBack<Monitor> callBack, long testId);
	public AsyncRequestTask<String> cancelExamMonitor(MyCallBack<String> callBack, long testId);
	public AsyncRequestTask<ResponseResult> deleteErrorQuestion(MyCallBack<ResponseResult> callBack, long testQuestionId);
	/**
	 * type is a long here.
	 */
	public AsyncRequestTask<CourseLive> saveLiveStatus(MyCallBack<CourseLive> callBack, long liveUserId, long courseId, long type);
	public AsyncRequestTask<HomeLiveInfo> getHomeLive(MyCallBack<HomeLiveInfo> callBack);
	/**
	 * liveId is passed as a String.
	 */
	public AsyncRequestTask<List<CourseLiveRecord>> getLiveRecordList(MyCallBack<List<CourseLiveRecord>> callBack, String liveId);
	public AsyncRequestTask<String> reflashErrorQuestion(MyCallBack<String> callBack);
	public AsyncRequestTask<BoutiqueSort> getSortRank(MyCallBack<BoutiqueSort> callBack, String type, String dateType);
	/**
	 * catalog is a long here, while getMyActivityPagination takes its catalog as a String.
	 */
	public AsyncRequestTask<ResponseResult> submitKnowQuestion(MyCallBack<ResponseResult> callBack, String caption, long catalog, String detailForm, String tagIds);
	/**
	 * Sends back a whole TestDetailReport plus the isOld flag, and receives a TestCommitResult.
	 */
	public AsyncRequestTask<TestCommitResult> commitTestAttendance(MyCallBack<TestCommitResult> callBack, TestDetailReport testDetailReport, boolean isOld);
	/**
	 * docTyp is a long and conditionTyp an int, and the two are easy to confuse.
	 */
	public AsyncRequestTask<ApprovalPagination> getApprovalPagination(MyCallBack<ApprovalPagination> callBack, String docId, long docTyp, int conditionTyp,
			String condition, String key);
	/**
	 * userName and pass are Strings, followed by an int mark and then two Strings, content and
	 * reason.
	 */
	public AsyncRequestTask<ResponseResult> approve(MyCallBack<ResponseResult> callBack, String userName, String pass, int mark, String content, String reason);
	
	public AsyncRequestTask<SurveyPagination> getSurveyPagination(MyCallBack<SurveyPagination> callBack, String inventoryIds, long dataType, int numbers,
			String difficultyLevel, String qt);
	
	public AsyncRequestTask<ResponseResult> checkNewVersion(MyCallBack<ResponseResult> callBack);
	/**
	 * favoriteUsers is a long id. The same name appears as a parameter of getForumMessagePage and
	 * getCommentPagination.
	 */
	public AsyncRequestTask<ResponseResult> saveFocusUser(MyCallBack<ResponseResult> callBack, long favoriteUsers);
	public AsyncRequestTask<ResponseResult> cancelFocusUser(MyCallBack<ResponseResult> callBack, long favoriteUsers);
	public AsyncRequestTask<String> activeSession(MyCallBack<String> callBack);
	public AsyncRequestTask<String> checkUserRegisted(MyCallBack<String> callBack, String loginName);
	/**
	 * The only method that takes its parameters as a Map<String, Object>, together with a request
	 * String.
	 */
	public AsyncRequestTask<String> accessSpecifiedUrl(MyCallBack<String> callBack, String request, Map<String, Object> params);
	/**
	 * Synchronous: no callback and no task, just a String in and a String out.
	 */
	public String adapteWebUrl(String url);
	/**
	 * Synchronous and takes no arguments.
	 */
	public String getServerMainUrl();
}
