/*
 * Unchecked exception signalling a duplicate command. It offers the four standard RuntimeException
 * constructor forms and holds no extra state.
 */
package android.enhance.sdk.exception;

/**
 * 重复指令异常
 *	
 */
public class DuplicateCriteriaException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public DuplicateCriteriaException() {
		super();
	}
	public DuplicateCriteriaException(String s) {
		super(s);
	}
	
	public DuplicateCriteriaException(Throwable cause) { 
		super(cause);
	}
	
	public DuplicateCriteriaException(String msg, Throwable cause) { 
		super(msg, cause);
	}
	
}
