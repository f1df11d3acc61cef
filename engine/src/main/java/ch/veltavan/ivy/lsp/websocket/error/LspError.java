/*
 * Turns any exception into a JSON-RPC error response for the editor client.
 */
package ch.veltavan.ivy.lsp.websocket.error;

import org.eclipse.lsp4j.jsonrpc.ResponseErrorException;
import org.eclipse.lsp4j.jsonrpc.messages.ResponseError;
import org.eclipse.lsp4j.jsonrpc.messages.ResponseErrorCode;

/**
 * Errors sent to an editor client as JSON-RPC error responses.
 */
public final class LspError {

  private LspError() {
  }

  public static ResponseErrorException toLspResponseErrorException(Exception ex) {
    // Errors that are already responses pass through unchanged and keep their code.
    if (ex instanceof ResponseErrorException responseError) {
      return responseError;
    }
    // Any other exception becomes InternalError; String.valueOf turns a null message into the text
    // "null".
    return new ResponseErrorException(new ResponseError(ResponseErrorCode.InternalError, String.valueOf(ex.getMessage()), null));
  }

}
