/*
 * Business exception for failures while loading stored data. Its constructors mirror those of
 * BusinessException one for one, and omitting the code gives BUSINESS_ERROR (100).
 */
package android.enhance.sdk.exception.business;

/**
 * @ClassName: DataLoadException
 * @Description: 数据存储层异常:加载
 *
 */
public class DataLoadException extends BusinessException {
	private static final long serialVersionUID = 1L;
	
	public DataLoadException() {
		super();
	}
	
	public DataLoadException(int code) {
		super(code);
	}
	
	/**
	 * Only the message is set; getCode returns 100 because this goes through the parent's
	 * message-only constructor.
	 */
	public DataLoadException(String msg) { 
		super(msg);
	}
	
	public DataLoadException(String msg,int code) { 
		super(msg,code);
	}

	public DataLoadException(Throwable wrappedEx,int code) { 
		super(wrappedEx,code);
	}
	
	public DataLoadException(Throwable wrappedEx) { 
		super(wrappedEx);
	}
	
	public DataLoadException(String msg, Throwable wrappedEx) { 
		super(msg, wrappedEx);
	}
	
	public DataLoadException(String msg, Throwable wrappedEx,int code) { 
		super(msg, wrappedEx,code);
	}

}
