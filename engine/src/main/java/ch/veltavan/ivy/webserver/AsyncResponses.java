/*
 * Gives Jersey one delegate per request, which starts or reuses the servlet async context when a
 * response is suspended and completes it when Jersey finishes. The delegate's own lock guards its
 * state, and the delegate listens on the async context, so a completion or error on the
 * container's side also marks it completed.
 */
package ch.veltavan.ivy.webserver;

import javax.servlet.AsyncContext;
import javax.servlet.AsyncEvent;
import javax.servlet.AsyncListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.glassfish.jersey.servlet.spi.AsyncContextDelegate;
import org.glassfish.jersey.servlet.spi.AsyncContextDelegateProvider;

/**
 * Suspends REST responses that are written on another thread (e.g. a chunked deployment log) in
 * the servlet's async context. Suspend and complete exclude each other, so a response that is
 * completed while it is being suspended is not left suspended.
 */
public class AsyncResponses implements AsyncContextDelegateProvider
{
  @Override
  public AsyncContextDelegate createDelegate(HttpServletRequest request, HttpServletResponse response)
  {
    return new Delegate(request, response);
  }

  private static final class Delegate implements AsyncContextDelegate, AsyncListener
  {
    private final HttpServletRequest request;
    private final HttpServletResponse response;
    private AsyncContext asyncContext;
    /**
     * Once true it stays true and stops any later suspend from starting async processing.
     */
    private boolean completed;

    private Delegate(HttpServletRequest request, HttpServletResponse response)
    {
      this.request = request;
      this.response = response;
    }

    @Override
    public synchronized void suspend()
    {
      if (!completed && asyncContext == null)
      {
        // Reuses an async context already started on the request instead of starting a second one.
        asyncContext = request.isAsyncStarted() ? request.getAsyncContext() : request.startAsync(request, response);
        // A timeout of zero or less turns off the container's async timeout for this response.
        asyncContext.setTimeout(-1);
        asyncContext.addListener(this);
      }
    }

    @Override
    public synchronized void complete()
    {
      completed = true;
      if (asyncContext != null)
      {
        asyncContext.complete();
        // Dropping the reference keeps a second complete call from completing the context again.
        asyncContext = null;
      }
    }

    @Override
    public synchronized boolean isCompleted()
    {
      return completed;
    }

    @Override
    public synchronized void onComplete(AsyncEvent event)
    {
      completed = true;
      asyncContext = null;
    }

    @Override
    public void onError(AsyncEvent event)
    {
      // An error is handled like a completion: the delegate is marked done without calling
      // complete on the context.
      onComplete(event);
    }

    @Override
    public void onTimeout(AsyncEvent event)
    {
    }

    @Override
    public void onStartAsync(AsyncEvent event)
    {
    }
  }
}
