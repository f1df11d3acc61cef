/*
 * Factory registered as a JSF decorator: it keeps the parent factory and, on every request for a
 * handler, returns a new IvyPrimeExceptionHandler that wraps the parent's handler.
 */
package ch.veltavan.ivy.jsf.primefaces.exception;

import javax.faces.context.ExceptionHandler;
import javax.faces.context.ExceptionHandlerFactory;

/**
 * {@linkplain ExceptionHandlerFactory} which provides Ivy {@linkplain ExceptionHandler}. 
 *
 */

public class IvyPrimeExceptionHandlerFactory extends ExceptionHandlerFactory
{

	private ExceptionHandlerFactory parent;

	public IvyPrimeExceptionHandlerFactory(ExceptionHandlerFactory parent)
	{
		this.parent = parent;
	}

	/** 
	 * @see javax.faces.context.ExceptionHandlerFactory#getExceptionHandler() 
	 */
  @Override
    public ExceptionHandler getExceptionHandler()
    {
      // A new wrapper is built on each call, around whatever handler the parent supplies at that
      // moment.
      return new IvyPrimeExceptionHandler(parent.getExceptionHandler());
    }


}
