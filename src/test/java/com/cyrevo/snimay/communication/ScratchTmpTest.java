package com.cyrevo.snimay.communication;

import com.cyrevo.snimay.AppTestBase;
import com.cyrevo.snimay.activity.CyreVoActivity;
import com.cyrevo.snimay.entity.userinfo.*;
import com.cyrevo.snimay.entity.course.*;
import com.cyrevo.snimay.entity.exam.*;
import com.cyrevo.snimay.entity.*;
import org.junit.Test;
import java.util.List;

public class ScratchTmpTest extends AppTestBase {
	abstract static class R<E> extends MyCallBack<E> { Object v; public void onCall(E e) { v = e == null ? "NULL" : e; } public void onError(Throwable t) { v = t; t.printStackTrace(); } }
	Object w(R<?> r) { waitFor("x", () -> r.v != null); System.out.println("GOT " + r.v); return r.v; }
	@Test public void all() throws Exception {
		CommunicationImpl c = CommunicationImpl.getInstance();
		R<LoginInfo> l = new R<LoginInfo>() {}; c.loginSystem(l, "student", "abc123"); LoginInfo info = (LoginInfo) w(l); CyreVoActivity.setUserLoginInfo(info);
		System.out.println("live " + info.getLiveList().length + " posters " + info.getPosterItems()[0].getImg() + " sex " + info.getUserInfo().getSex());
		R<ResourseModule> rm = new R<ResourseModule>() {}; c.enterResourseModule(rm, 0, 303, 3); ResourseModule m = (ResourseModule) w(rm); System.out.println("url " + m.getUrl() + " pdf " + m.getPdfUrl());
		R<CourseLearnInfo> cl = new R<CourseLearnInfo>() {}; c.enterCourseLearn(cl, 101, 0, 0); CourseLearnInfo ci = (CourseLearnInfo) w(cl); System.out.println("mods " + ci.getActivityInfo().getModuleList().length + " url " + ci.getActivityInfo().getModuleList()[0].getUrl() + " att " + ci.getActivityAttendance().getAttendanceStatus().getCode());
		R<TestDetailReport> td = new R<TestDetailReport>() {}; c.enterTestDetail(td, 901, 201, 0, 0); TestDetailReport t = (TestDetailReport) w(td); System.out.println("cats " + t.getCategoryQuestionList().length + " type " + t.getCategoryQuestionList()[0].getQuestionTypeCode() + " q " + t.getCategoryQuestionList()[0].getQuestionList()[0].getChoiceOption().getChoiceOptionList().length);
		R<HomeLiveInfo> hl = new R<HomeLiveInfo>() {}; c.getHomeLive(hl); w(hl);
		R<MessagePagination> mp = new R<MessagePagination>() {}; c.getMessagePagination(mp, 1, 10, "createtime", "DESC"); System.out.println("unread " + ((MessagePagination) w(mp)).getPageNum());
		R<PersonnalZone> pz = new R<PersonnalZone>() {}; c.getPersonnalZone(pz, 2); w(pz);
		R<List<Catalog>> ct = new R<List<Catalog>>() {}; c.getCourseCatalogList(ct, true); System.out.println("cat " + ((List<Catalog>) w(ct)).get(0).getChildren()[0].getText());
		R<Integer> up = new R<Integer>() {}; c.updateUserPassword(up, "abc123", "abc123"); w(up);
		R<Long> mr = new R<Long>() {}; c.saveMessageReply(mr, 1201, "hi"); w(mr);
	}
}
