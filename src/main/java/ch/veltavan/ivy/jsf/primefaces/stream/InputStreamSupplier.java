package ch.veltavan.ivy.jsf.primefaces.stream;

import ch.veltavan.api.PublicAPI;

import java.io.InputStream;

import org.primefaces.util.SerializableSupplier;

/**
 * <p>
 * Provides a serialisable <code>Supplier</code> of an <code>InputStream</code>
 * for PrimeFaces elements which use lambdas for their data.
 * </p>
 *
 * @see org.primefaces.component.filedownload.FileDownload
 */
@PublicAPI
public class InputStreamSupplier {
    /**
     * <p>
     * Wraps the given stream into a serialisable supplier.
     * </p>
     *
     * @param inputStream
     *            stream to supply
     *
     * @return serialisable supplier returning the given stream.
     */
    @PublicAPI
    public static SerializableSupplier<InputStream> stream(InputStream inputStream) {
        // Every get() returns this same stream instance rather than a fresh one, so it is read from
        // wherever the last reader left off.
        return () -> inputStream;
    }

}
