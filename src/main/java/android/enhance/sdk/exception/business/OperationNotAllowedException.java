/*
 * Business exception for operations that are refused. It holds nothing beyond what
 * BusinessException stores, and constructors without a code argument leave the code at
 * BUSINESS_ERROR (100).
 */
package android.enhance.sdk.exception.business;

public class OperationNotAllowedException extends BusinessException {
	private static final long serialVersionUID = 1L;
	
	public OperationNotAllowedException() {
		super();
	}
	
	public OperationNotAllowedException(int code) {
		super(code);
	}
	
	public OperationNotAllowedException(String msg) { 
		super(msg);
	}
	
	public OperationNotAllowedException(String msg,int code) { 
		super(msg,code);
	}

	public OperationNotAllowedException(Throwable wrappedEx,int code) { 
		super(wrappedEx,code);
	}
	
	public OperationNotAllowedException(Throwable wrappedEx) { 
		super(wrappedEx);
	}
	
	public OperationNotAllowedException(String msg, Throwable wrappedEx) { 
		super(msg, wrappedEx);
	}
	
	/**
	 * Sets all three values at once: message, cause and the caller's code.
	 */
	public OperationNotAllowedException(String msg, Throwable wrappedEx,int code) { 
		super(msg, wrappedEx,code);
	}

}
