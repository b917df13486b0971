/*
 * Describes one module inside a course, either a resource or a test, with its type codes, learner
 * status, score, entry rules and live-stream data. String constants name the module type codes,
 * and two int constants give the values of the type field. updateCourseModule refreshes the
 * progress and permission fields from another instance while this one keeps its identity and
 * display data.
 */
package com.cyrevo.snimay.entity.course;

import android.enhance.sdk.annotation.json.IgnoreField;
import android.enhance.sdk.dao.IdEntity;

public class CourseModule extends IdEntity {


	/**
	 * Module type codes as plain strings. typecode accepts any string, and its own comment says a
	 * test stores other text there, so code that reads it cannot assume it holds one of these
	 * values.
	 */
	public static final String VIRTUAL_ROOM = "VIRTUALROOM";
	public static final String ASSIGNMENT = "ASSIGNMENT";
	public static final String SHARE = "SHARE";

	/** video 视频 */
	public static final String VIDEO = "VIDEO";

	/** audio音频 */
	public static final String AUDIO = "AUDIO";

	/** image 图片 */
	public static final String IMAGE = "IMAGE";

	/** office文档 */
	public static final String OFFICE = "OFFICE";

	/** pdf文档 */
	public static final String PDF = "PDF";

	/** flash动画 */
	public static final String FLASH = "FLASH";

	/** 网页 */
	public static final String WEBFILE = "WEBFILE";

	/** 课程 */
	public static final String MODULE_TYPE_AFCOURSE = "AFCOURSE";

	/** scorm */
	public static final String SCORM = "SCORM";

	/** aicc */
	public static final String AICC = "AICC";

    /**
     * 调查问卷
     */
    public static final String MODULE_TYPE_SURVEY = "SURVEY";

	/** 其他 */
	public static final String OTHER = "OTHER";

    /**
     * Values of the type field: 1 for a resource module, 2 for a test. An unset type reads 0 and
     * matches neither.
     */
    public static final int MODULE_TYPE_RESOURSE = 1;

    /**
     * 测验
     */
    public static final int MODULE_TYPE_TEST = 2;
    /**
     * An icon name, not a module type code, despite its place among the type codes.
     */
    public static final String ICO_MODULE_QUESTIONNAIRE = "ico_module_questionnaire";

	private static final long serialVersionUID = 1L;

	/**
	 * 资源ID
	 */
	private long moduleid; 

	/**
	 *如果是是测验的话，level=1代表资源模块，level=2代表测验模块
	 */
    private int type;

	/**
	 * 模块类型，如：HTML，FLASH。如果是测验的话，就存放知识点的字符串    或者 “ActTypeCode”
	 */
	private String typecode; 

	/**
	 * 知识点名称
	 */
	private String typename;

	/**
	 * 模块图标名称
	 */
	private String ico_module; 

	/**
	 * 资源名
	 */
	private String modulename; 

	/**
	 * 资源信息
	 */
	@IgnoreField
	private ResourseModule resourseModule;

	/**
	 * required 必修 ,notRequired 选修
	 */
	private String requirestatus;

	/**
	 * 如果是是测验的话，存放“同步测验、非同步测验、异步测验”，如果是资源的话，就不用传输这个参数
	 */
	private String moduletype;

	/**
	 * 测验的为节点的类型名称，资源为空
	 */
	private String moduletypeName;

	/**
	 * 员工学习状态 "NONE":未开始，"START": 开始，"COMPLETE":已完成
	 */
	private String modstatuscode;

	/**
	 * 员工学习状态名称 未学习、开始、已完成
	 */
	private String modstatus;

	/**
	 * MODSTATUSCODE,MODSTATUS,MODATTTYPE：三个信息都要拿到
	 * 尝试ID，唯一标示测验的状态
	 */
	private long modattid; 

	/**
	 * 知识点ID
	 */
	private long rescatid; 

	/**
	 * 讨论模块发表主题ID
	 */
	private long forummessageid; 

	/**
	 * 学习或测验得分
	 */
	private float modscore;

	/**
	 * 启动学习或测验时间，应该是MODULE表中的 UPDATEDATE,但是依这个字段为主体，
	 */
	private String modattemptdate;

	/**
	 * 是否可以进入，对于测验与问卷，需要在上一个测验与问卷学完才可以进到下一个 true 可以，false 不可以
	 * 到stage级的，如果有一个模块能进，就能够进入
	 */
	private boolean allowEnter;

	/**
	 * 最大测验次数
	 */
	private int attemptmethod;

	/**
	 * 是否可以查看结果，不可以的话就进到测验预览屏，可以的话，再根据测验时间，测试次数等属性椎断可不可以进入
	 * true 可以 ，false不可以
	 */
	private boolean allowCheckResult;

	/**
	 * 不能进入时的提示
	 */
	private String notAllowEnterPrompt;


    /**
     * 是否是默认开始学习的资源
     */
    private boolean defaultStart;

	/**
	 * 是否允许下载编辑器类型  true：可以下载  false：不可以下载
	 */
	private boolean allowdownload;

    /**
     * 视频直播路径
     */
    private String url;

	/**
	 * Live-stream room, user and replay data kept alongside url, stored as given with no checks.
	 */
	private int liveStatus;

	private String roomid;

	private String liveUserid;

	private String liveUsername;

	private boolean allowReplay;


	/**
	 * Resource id, held apart from the id inherited from IdEntity.
	 */
	public long getModuleid() {
		return moduleid;
	}

	public void setModuleid(long moduleid) {
		this.moduleid = moduleid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTypecode() {
		return typecode;
	}

	public void setTypecode(String typecode) {
		this.typecode = typecode;
	}

	public String getTypename() {
		return typename;
	}

	public void setTypename(String typename) {
		this.typename = typename;
	}

	public String getIco_module() {
		return ico_module;
	}

	public void setIco_module(String ico_module) {
		this.ico_module = ico_module;
	}

	public String getModulename() {
		return modulename;
	}

	public void setModulename(String modulename) {
		this.modulename = modulename;
	}

	/**
	 * Returns null until setResourseModule runs; nothing here builds it from the other fields.
	 */
	public ResourseModule getResourseModule() {
		return resourseModule;
	}

	public void setResourseModule(ResourseModule resourseModule) {
		this.resourseModule = resourseModule;
	}

	public String getRequirestatus() {
		return requirestatus;
	}

	public void setRequirestatus(String requirestatus) {
		this.requirestatus = requirestatus;
	}

	public String getModuletype() {
		return moduletype;
	}

	public void setModuletype(String moduletype) {
		this.moduletype = moduletype;
	}

	public String getModuletypeName() {
		return moduletypeName;
	}

	public void setModuletypeName(String moduletypeName) {
		this.moduletypeName = moduletypeName;
	}

	/**
	 * Code form of the status; modstatus holds the matching display name, and updateCourseModule
	 * copies both together so they stay in step.
	 */
	public String getModstatuscode() {
		return modstatuscode;
	}

	public void setModstatuscode(String modstatuscode) {
		this.modstatuscode = modstatuscode;
	}

	public String getModstatus() {
		return modstatus;
	}

	public void setModstatus(String modstatus) {
		this.modstatus = modstatus;
	}

	public long getModattid() {
		return modattid;
	}

	public void setModattid(long modattid) {
		this.modattid = modattid;
	}

	public long getRescatid() {
		return rescatid;
	}

	public void setRescatid(long rescatid) {
		this.rescatid = rescatid;
	}

	public long getForummessageid() {
		return forummessageid;
	}

	public void setForummessageid(long forummessageid) {
		this.forummessageid = forummessageid;
	}

	public float getModscore() {
		return modscore;
	}

	public void setModscore(float modscore) {
		this.modscore = modscore;
	}

	public String getModattemptdate() {
		return modattemptdate;
	}

	public void setModattemptdate(String modattemptdate) {
		this.modattemptdate = modattemptdate;
	}

	/**
	 * Returns the stored flag; the gating between consecutive tests described on the field is not
	 * computed in this class.
	 */
	public boolean isAllowEnter() {
		return allowEnter;
	}

	public void setAllowEnter(boolean allowEnter) {
		this.allowEnter = allowEnter;
	}

	public int getAttemptmethod() {
		return attemptmethod;
	}

	public void setAttemptmethod(int attemptmethod) {
		this.attemptmethod = attemptmethod;
	}

	/**
	 * Copied together with allowEnter by updateCourseModule; the two are independent flags, so
	 * either can be true on its own.
	 */
	public boolean isAllowCheckResult() {
		return allowCheckResult;
	}

	public void setAllowCheckResult(boolean allowCheckResult) {
		this.allowCheckResult = allowCheckResult;
	}

	/**
	 * Text for a refused entry; it is null until set and is stored as given.
	 */
	public String getNotAllowEnterPrompt() {
		return notAllowEnterPrompt;
	}

	public void setNotAllowEnterPrompt(String notAllowEnterPrompt) {
		this.notAllowEnterPrompt = notAllowEnterPrompt;
	}

	public boolean isAllowdownload() {
		return allowdownload;
	}

	public void setAllowdownload(boolean allowdownload) {
		this.allowdownload = allowdownload;
	}

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

	public int getLiveStatus() {
		return liveStatus;
	}

	public void setLiveStatus(int liveStatus) {
		this.liveStatus = liveStatus;
	}

	public String getRoomid() {
		return roomid;
	}

	public void setRoomid(String roomid) {
		this.roomid = roomid;
	}

	public String getLiveUserid() {
		return liveUserid;
	}

	public void setLiveUserid(String liveUserid) {
		this.liveUserid = liveUserid;
	}

	public String getLiveUsername() {
		return liveUsername;
	}

	public void setLiveUsername(String liveUsername) {
		this.liveUsername = liveUsername;
	}

	public boolean isAllowReplay() {
		return allowReplay;
	}

	public void setAllowReplay(boolean allowReplay) {
		this.allowReplay = allowReplay;
	}

	public boolean isDefaultStart() {
		return defaultStart;
	}

	public void setDefaultStart(boolean defaultStart) {
		this.defaultStart = defaultStart;
	}

    /**
     * 更新module的状态数据
     * 
     * @param courseModule
     */
    public final void updateCourseModule(CourseModule courseModule) {
        // Copies only the nine status fields below. Id, names, type codes, icon, download flag,
        // url and live fields keep their current values.
        // The argument must not be null, or the first read throws.
        requirestatus = courseModule.requirestatus;
        modstatuscode = courseModule.modstatuscode;
        modstatus = courseModule.modstatus;
        // Zero and empty values are copied too. An argument with modattid 0 and modscore 0
        // replaces earlier nonzero values, because no field is skipped.
        modattid = courseModule.modattid;
        modscore = courseModule.modscore;
        modattemptdate = courseModule.modattemptdate;
        // A false here revokes entry on this instance even if it was true before; flags are not
        // merged.
        allowEnter = courseModule.allowEnter;
        attemptmethod = courseModule.attemptmethod;
        allowCheckResult = courseModule.allowCheckResult;
    }
}
