/*
 * Unchecked exception that can report the deepest cause in its chain and render its full stack
 * trace as a string. Printing the stack trace to a writer emits that string instead of the default
 * output.
 */
package foren.framework.exception;

import java.io.PrintWriter;
import java.io.StringWriter;

public class BaseRuntimeException extends RuntimeException
{

	private static final long serialVersionUID = 2644694133576017236L;

	public BaseRuntimeException(String message) {
		super(message);
	}

	public BaseRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}

	public BaseRuntimeException(Throwable cause) {
		// The message is taken from the cause, so a cause with no message leaves this exception
		// with a null message, and a null cause throws NullPointerException.
		super(cause.getMessage(), cause);
	}

    /**
     * return the root cause for this exception
     * @return Throwable the throwable that caused the exception
     */
    public Throwable getRootCause ()
    {
        // Returns null when there is no cause, and returns the direct cause itself when that cause
        // has none of its own.
        Throwable cause = getCause ();        
        while (cause != null && cause.getCause () != null)
            cause = cause.getCause ();
        return cause;
    }

    public String getStringStackTrace ()
    {
        StringWriter stringWriter = new StringWriter ();
        // Calls the superclass method directly, because calling the override would come back into
        // this method and recurse without end.
        super.printStackTrace (new PrintWriter (stringWriter));  
        return stringWriter.toString ();
    }
    
    
    @Override
    public void printStackTrace (PrintWriter printWriter)
    {
        printWriter.println (getStringStackTrace ());
    }
}
