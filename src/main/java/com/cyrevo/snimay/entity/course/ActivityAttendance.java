/*
 * Holds one attendance record (enrollment id, rating, comment, notes, status, score, last attempt
 * date and a credential flag) and adds two static lookups that turn a status code into a drawable
 * resource id. The lookups use no instance state. They compare the given code against the
 * constants declared here and fall back to a default image when nothing matches.
 */
package com.cyrevo.snimay.entity.course;

import android.enhance.sdk.dao.IdEntity;

import com.cyrevo.snimay.R;
import com.cyrevo.snimay.entity.CodeNamePair;

public class ActivityAttendance extends IdEntity {

	private static final long serialVersionUID = 1L;
	
	/**
	 * The ATTE_STATUS and ENRO_STATUS codes are tested in one else-if chain in getAttStatusResId,
	 * so if two ever shared a value, the earlier branch would always win.
	 */
	public static final String ATTE_STATUS_NOTSTART = "NOTSTART";
	public static final String ATTE_STATUS_PROGRESS = "PROGRESS";
	public static final String ATTE_STATUS_C = "C";
	public static final String ATTE_STATUS_I = "I";
	public static final String ATTE_STATUS_FINISHED = "FINISHED";
	public static final String ATTE_STATUS_P = "P";
	public static final String ATTE_STATUS_F = "F";
	public static final String ENRO_STATUS_NOTENROLLED = "NOTENROLLED";
	public static final String ENRO_STATUS_APPROVING = "APPROVING";
	public static final String ENRO_STATUS_REJECTED = "REJECTED";
	
	private long enrollid;
	
	private int commentscore;
	private String commenttext;
	private String learnnotestext;
	/**
	 * Stored on its own; setLearnnotestext does not update it, so the two match only if the caller
	 * sets both.
	 */
	private int learnnotestextLength;
	
	private CodeNamePair attendanceStatus;
	private float finalScoreStr;
	private String lastAttemptDateStr;
	
	private boolean allowViewCredentials;
	
	public long getEnrollid() {
		return enrollid;
	}

	public void setEnrollid(long enrollid) {
		this.enrollid = enrollid;
	}

	public int getCommentscore() {
		return commentscore;
	}

	public void setCommentscore(int commentscore) {
		this.commentscore = commentscore;
	}

	public String getCommenttext() {
		return commenttext;
	}

	public void setCommenttext(String commenttext) {
		this.commenttext = commenttext;
	}

	public String getLearnnotestext() {
		return learnnotestext;
	}

	public void setLearnnotestext(String learnnotestext) {
		this.learnnotestext = learnnotestext;
	}

	public int getLearnnotestextLength() {
		return learnnotestextLength;
	}

	public void setLearnnotestextLength(int learnnotestextLength) {
		this.learnnotestextLength = learnnotestextLength;
	}

	public CodeNamePair getAttendanceStatus() {
		return attendanceStatus;
	}

	public void setAttendanceStatus(CodeNamePair attendanceStatus) {
		this.attendanceStatus = attendanceStatus;
	}

	public float getFinalScoreStr() {
		return finalScoreStr;
	}

	public void setFinalScoreStr(float finalScoreStr) {
		this.finalScoreStr = finalScoreStr;
	}

	public String getLastAttemptDateStr() {
		return lastAttemptDateStr;
	}

	public void setLastAttemptDateStr(String lastAttemptDateStr) {
		this.lastAttemptDateStr = lastAttemptDateStr;
	}

	public boolean isAllowViewCredentials() {
		return allowViewCredentials;
	}

	public void setAllowViewCredentials(boolean allowViewCredentials) {
		this.allowViewCredentials = allowViewCredentials;
	}

	/**
	 * Starts from exam_status_finished, so NOTENROLLED and any unrecognised code both return that
	 * drawable; for example, APPROVING gives exam_status_approving, while PROGRESS falls through
	 * to exam_status_finished. A null attCode throws, because equals is called on it.
	 */
	public static final int getCourseStatusByAttCode(String attCode)
	{
		int bg = R.drawable.exam_status_finished;
		if(attCode.equals(ENRO_STATUS_NOTENROLLED))
		{
			bg = R.drawable.exam_status_finished;
		}
		else if(attCode.equals(ENRO_STATUS_APPROVING))
		{
			bg = R.drawable.exam_status_approving;
		}
		else if(attCode.equals(ENRO_STATUS_REJECTED))
		{
			bg = R.drawable.exam_status_rejected;
		}
		return bg;
	}
	
	/**
	 * Checks attendanceCode first, then narrows by courseType for NOTSTART and PROGRESS.
	 * courseType is the argument of equals, so a null type is allowed and takes the else branch,
	 * while a null attendanceCode throws. Unknown codes keep the ac_not_enrolled default.
	 */
	public static final int getAttStatusResId(String attendanceCode,String courseType)
	{
		int bg =R.mipmap.ac_not_enrolled;
		if(attendanceCode.equals(ATTE_STATUS_NOTSTART))
		{
			if("PROJECT".equals(courseType))
		    {
		    	bg = R.mipmap.ac_unstudy;
		    }
		    else
		    {
		    	bg = R.mipmap.ac_no_start;
		    }
		}
		else if(attendanceCode.equals(ATTE_STATUS_PROGRESS))
		{
		   
			// For example, PROGRESS with CLASS gives ac_coursing, with PROJECT gives ac_studing,
			// and with any other type or null gives ac_progress.
			if("CLASS".equals(courseType))
		    {
				bg = R.mipmap.ac_coursing;
		    }
		    else if("PROJECT".equals(courseType))
		    {
		    	bg = R.mipmap.ac_studing;
		    }
		    else
		    {
		    	bg = R.mipmap.ac_progress;
		    }
		}
		else if(attendanceCode.equals(ATTE_STATUS_C))
		{
			bg = R.mipmap.ac_completed;
		}
		else if(attendanceCode.equals(ATTE_STATUS_I))
		{
			bg = R.mipmap.ac_uncompleted;
		}
		else if(attendanceCode.equals(ATTE_STATUS_FINISHED))
		{
			bg = R.mipmap.ac_overed;
		}
		else if(attendanceCode.equals(ATTE_STATUS_P))
		{
			bg = R.mipmap.ac_passed;
		}
		else if(attendanceCode.equals(ATTE_STATUS_F))
		{
			bg = R.mipmap.ac_failred;
		}
		else if(attendanceCode.equals(ENRO_STATUS_NOTENROLLED))
		{
			bg = R.mipmap.ac_not_enrolled;
		}
		else if(attendanceCode.equals(ENRO_STATUS_APPROVING))
		{
			bg = R.mipmap.ac_approving;
		}
		else if(attendanceCode.equals(ENRO_STATUS_REJECTED))
		{
			bg = R.mipmap.ac_rejected;
		}
		return bg;
	}
	
}
