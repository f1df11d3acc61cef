package ch.veltavan.ivy.lsp.websocket.openrpc;

import com.google.gson.JsonElement;

import java.util.concurrent.CompletableFuture;

import org.eclipse.lsp4j.jsonrpc.services.JsonRequest;

/**
 * A server that describes its methods in OpenRPC.
 */
public interface OpenRpcDiscoverable {

  @JsonRequest("rpc.discover")
  CompletableFuture<JsonElement> discover();

}
