/*
 * Business exception for file-system access failures. It has no state of its own, and each
 * constructor delegates to BusinessException, which supplies code 100 whenever the caller gives
 * none.
 */
package android.enhance.sdk.exception.business;

public class FileSystemAccessException extends BusinessException {
	private static final long serialVersionUID = 1L;
	
	public FileSystemAccessException() {
		super();
	}
	
	public FileSystemAccessException(int code) {
		super(code);
	}
	
	public FileSystemAccessException(String msg) { 
		super(msg);
	}
	
	public FileSystemAccessException(String msg,int code) { 
		super(msg,code);
	}

	/**
	 * Wraps an underlying error, such as an I/O failure, while keeping a caller-chosen code.
	 */
	public FileSystemAccessException(Throwable wrappedEx,int code) { 
		super(wrappedEx,code);
	}
	
	public FileSystemAccessException(Throwable wrappedEx) { 
		super(wrappedEx);
	}
	
	public FileSystemAccessException(String msg, Throwable wrappedEx) { 
		super(msg, wrappedEx);
	}
	
	public FileSystemAccessException(String msg, Throwable wrappedEx,int code) { 
		super(msg, wrappedEx,code);
	}

}
