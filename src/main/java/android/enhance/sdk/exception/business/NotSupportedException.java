/*
 * Business exception for unsupported operations. Its eight constructors pass message, cause and
 * code straight to BusinessException, whose default code is 100.
 */
package android.enhance.sdk.exception.business;

public class NotSupportedException extends BusinessException {
	private static final long serialVersionUID = 1L;
	
	public NotSupportedException() {
		super();
	}
	
	public NotSupportedException(int code) {
		super(code);
	}
	
	public NotSupportedException(String msg) { 
		super(msg);
	}
	
	/**
	 * The caller's code replaces the default; the cause stays null.
	 */
	public NotSupportedException(String msg,int code) { 
		super(msg,code);
	}
	
	public NotSupportedException(Throwable wrappedEx,int code) { 
		super(wrappedEx,code);
	}
	
	public NotSupportedException(Throwable wrappedEx) { 
		super(wrappedEx);
	}
	
	public NotSupportedException(String msg, Throwable wrappedEx) { 
		super(msg, wrappedEx);
	}
	
	public NotSupportedException(String msg, Throwable wrappedEx,int code) { 
		super(msg, wrappedEx,code);
	}
}
