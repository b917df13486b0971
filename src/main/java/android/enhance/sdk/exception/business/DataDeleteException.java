/*
 * Business exception for failures while deleting stored data. Every constructor forwards its
 * arguments unchanged to BusinessException, so catching this type separates delete failures while
 * getCode still works.
 */
package android.enhance.sdk.exception.business;

/**
 * @ClassName: DataDeleteException
 * @Description: 数据存储层异常:删除
 *
 */
public class DataDeleteException extends BusinessException {
	private static final long serialVersionUID = 1L;
	
	public DataDeleteException() {
		super();
	}
	
	public DataDeleteException(int code) {
		super(code);
	}
	
	public DataDeleteException(String msg) { 
		super(msg);
	}
	
	public DataDeleteException(String msg,int code) { 
		super(msg,code);
	}

	public DataDeleteException(Throwable wrappedEx,int code) { 
		super(wrappedEx,code);
	}

	/**
	 * The code becomes BUSINESS_ERROR (100), and the message is taken from the cause's toString.
	 */
	public DataDeleteException(Throwable wrappedEx) { 
		super(wrappedEx);
	}
	
	public DataDeleteException(String msg, Throwable wrappedEx) { 
		super(msg, wrappedEx);
	}
	
	public DataDeleteException(String msg, Throwable wrappedEx,int code) { 
		super(msg, wrappedEx,code);
	}

}
