/*
 * Subtype of BusinessException that lets callers catch data-update failures by type. It adds no
 * fields, and its constructors forward unchanged, so omitting a code gives 100.
 */
package android.enhance.sdk.exception.business;

public class DataUpdateException extends BusinessException {
	private static final long serialVersionUID = 1L;
	
	public DataUpdateException() {
		super();
	}
	
	public DataUpdateException(int code) {
		super(code);
	}
	
	public DataUpdateException(String msg) { 
		super(msg);

	}
	
	public DataUpdateException(String msg,int code) { 
		super(msg,code);
	}

	/**
	 * The explicit code replaces the default of 100; the message is derived from the cause.
	 */
	public DataUpdateException(Throwable wrappedEx,int code) { 
		super(wrappedEx,code);
	}
	
	public DataUpdateException(Throwable wrappedEx) { 
		super(wrappedEx);
	}
	
	public DataUpdateException(String msg, Throwable wrappedEx) { 
		super(msg, wrappedEx);
	}
	
	public DataUpdateException(String msg, Throwable wrappedEx,int code) { 
		super(msg, wrappedEx,code);
	}

}
