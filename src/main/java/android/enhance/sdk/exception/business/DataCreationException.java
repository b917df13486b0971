/*
 * Business exception for failures while creating stored data. It adds no state and only passes
 * message, cause and code up to BusinessException, which uses BUSINESS_ERROR (100) when no code is
 * given.
 */
package android.enhance.sdk.exception.business;

/**
 * @ClassName: DataCreationException
 * @Description: 数据存储层异常:创建
 *
 */
public class DataCreationException extends BusinessException {
	private static final long serialVersionUID = 1L;
	
	public DataCreationException() {
		super();
	}
	
	/**
	 * Message and cause stay null, so the code alone must identify the failure.
	 */
	public DataCreationException(int code) {
		super(code);
	}
	
	public DataCreationException(String msg) { 
		super(msg);

	}
	
	public DataCreationException(String msg,int code) { 
		super(msg,code);
	}

	public DataCreationException(Throwable wrappedEx,int code) { 
		super(wrappedEx,code);
	}

	
	public DataCreationException(Throwable wrappedEx) { 
		super(wrappedEx);
	}
	
	public DataCreationException(String msg, Throwable wrappedEx) { 
		super(msg, wrappedEx);
	}
	
	public DataCreationException(String msg, Throwable wrappedEx,int code) { 
		super(msg, wrappedEx,code);
	}

}
