// Stand-in for the engine's workflow: the session of a request as the workflow sees it.
package ch.veltavan.ivy.workflow;

import ch.veltavan.ivy.security.ISession;

public interface IWorkflowSession extends ISession
{
}
