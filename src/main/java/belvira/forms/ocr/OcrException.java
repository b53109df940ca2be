package belvira.forms.ocr;

/**
 * Unchecked exception carrying a numeric code. Every constructor that takes no code sets it to -1,
 * so -1 means no code was given.
 */
public class OcrException extends RuntimeException
{
	
	private static final long serialVersionUID = 1L;
	private long _code;

	public OcrException()
	{
		_code = -1;
	}
	
	public OcrException(String message)
	{
		super(message);
		_code = -1;
	}
	
	/**
	 * The cause must be a RuntimeException, so checked exceptions cannot be passed as the cause
	 * here.
	 */
	public OcrException(String message, RuntimeException innerException)
	{
		super(message, innerException);
		_code = -1;
	}
	
	public OcrException(String message, long code)
	{
		super(message);
		_code = code;
	}
	
	public OcrException(long code)
	{
		_code = code;
	}
	
	/**
	 * Returns the error code
	 * @return the code
	 */
	public final long getCode() 
	{
		return _code;
	}
	/**
	 * Sets the error code
	 * @param value the code to set
	 */
	public final void setCode(long value)
	{
		_code = value;
	}
}
