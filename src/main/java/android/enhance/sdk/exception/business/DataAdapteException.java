/*
 * Business exception for data-adaptation failures. Each constructor forwards to the
 * BusinessException constructor with the same arguments, so leaving out the code yields
 * BUSINESS_ERROR (100).
 */
package android.enhance.sdk.exception.business;

/**
 * @ClassName: DataAdapteException
 * @Description: 数据适配层异常
 *
 */
public class DataAdapteException extends BusinessException {
	private static final long serialVersionUID = 1L;

	public DataAdapteException() {
		super();
	}
	
	public DataAdapteException(int code) {
		super(code);
	}
	
	public DataAdapteException(String msg) { 
		super(msg);
	}
	
	public DataAdapteException(String msg,int code) { 
		super(msg,code);
	}

	/**
	 * The cause comes first and the code last, matching the parent's argument order.
	 */
	public DataAdapteException(Throwable wrappedEx,int code) { 
		super(wrappedEx,code);
	}
	
	public DataAdapteException(Throwable wrappedEx) { 
		super(wrappedEx);
	}
	
	public DataAdapteException(String msg, Throwable wrappedEx) { 
		super(msg, wrappedEx);
	}
	
	public DataAdapteException(String msg, Throwable wrappedEx,int code) { 
		super(msg, wrappedEx,code);
	}

}
