/*
 * Base unchecked exception for business-layer failures, carrying an immutable integer code beside
 * the usual message and cause. Constructors that take no code fall back to BUSINESS_ERROR. Every
 * other exception in this package extends it and forwards to these constructors.
 */
package android.enhance.sdk.exception.business;

/**
 * @ClassName: BusinessException
 * @Description: 业务层运行时(RuntimeException)异常
 *
 */
public class BusinessException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * The default code, 100, used when a constructor receives no explicit code.
	 */
	public static final int BUSINESS_ERROR = 100;

	/**
	 * Final and assigned exactly once in every constructor, so the code cannot change after
	 * construction.
	 */
	private final int code;

	public BusinessException() {
		super();
		this.code=BUSINESS_ERROR;

	}
	
	/**
	 * Message and cause stay null; only the code describes the failure.
	 */
	public BusinessException(int code) {
		super();

		this.code=code;
	}
	
	public BusinessException(String msg) { 
		super(msg);
		this.code=BUSINESS_ERROR;

	}
	
	public BusinessException(String msg,int code) { 
		super(msg);
		this.code=code;
	}
	
	/**
	 * With no message given, getMessage returns the cause's toString, or null when the cause is
	 * null.
	 */
	public BusinessException(Throwable wrappedEx) { 
		super(wrappedEx);
		this.code=BUSINESS_ERROR;

	}
	public BusinessException(Throwable wrappedEx,int code) { 
		super(wrappedEx);
		this.code=code;
	}
	public BusinessException(String msg, Throwable wrappedEx) { 
		super(msg, wrappedEx);
		this.code=BUSINESS_ERROR;
	}
	
	public BusinessException(String msg, Throwable wrappedEx,int code) { 
		super(msg, wrappedEx);
		this.code=code;
	}

	/**
	 * Returns the code.
	 * 
	 * @return int
	 */
	public int getCode() {
		return code;
	}

}
