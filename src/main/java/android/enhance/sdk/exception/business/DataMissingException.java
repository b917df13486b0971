/*
 * Business exception for stored data that lacks a required field. Its constructors mirror
 * BusinessException, and the code defaults to BUSINESS_ERROR (100) when none is passed.
 */
package android.enhance.sdk.exception.business;

/**
 * @ClassName: DataMissingException
 * @Description: 数据存储层异常:缺少必须字段
 *
 */
public class DataMissingException extends BusinessException {
	private static final long serialVersionUID = 1L;
	
	public DataMissingException() {
		super();
	}
	
	public DataMissingException(int code) {
		super(code);
	}
	
	public DataMissingException(String msg) { 
		super(msg);
	}
	
	public DataMissingException(String msg,int code) { 
		super(msg,code);
	}

	public DataMissingException(Throwable wrappedEx,int code) { 
		super(wrappedEx,code);
	}
	
	public DataMissingException(Throwable wrappedEx) { 
		super(wrappedEx);
	}
	
	/**
	 * Keeps both the message and the cause; the code falls back to 100.
	 */
	public DataMissingException(String msg, Throwable wrappedEx) { 
		super(msg, wrappedEx);
	}
	
	public DataMissingException(String msg, Throwable wrappedEx,int code) { 
		super(msg, wrappedEx,code);
	}

}
