/*
 * Serves one page of a list as a JAX-RS response. A count supplier gives the total, an
 * offset-based reader fetches the rows of the requested page, and a mapper turns each row into an
 * entity element. The response method checks pageSize, derives the last page from the count and
 * checks page against it. Only then does it set the Link and total-size headers and the mapped
 * list.
 */
package ch.veltavan.ivy.engine.rest.service.paging;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;
import java.util.function.LongSupplier;
import java.util.stream.Collectors;

import javax.ws.rs.BadRequestException;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriBuilder;
import javax.ws.rs.core.UriInfo;

public class Paginator<D,B>
{
  /**
   * PAGE and PAGE_SIZE are also the query parameter names written into every generated Link URI,
   * and LINK and TOTAL_SIZE are the header names set on responses.
   */
  public static final String PAGE = "page";
  public static final String PAGE_DEFAULT = "1";
  public static final String PAGE_DESCRIPTION = "Page number 1..n";
  public static final String PAGE_SIZE = "pageSize";
  public static final String PAGE_SIZE_DEFAULT = "100";
  public static final String LINK = "link";
  public static final String LINK_DESCRIPTION = "Links to the first, last, prev, and next page";
  public static final String TOTAL_SIZE = "total-size";
  public static final String INVALID_REQUEST_DESCRIPTION = "If page or pageSize contains invalid values";
  
  private final LongSupplier countProvider;
  private final OffsetBasedDataProvider<D> dataProvider;
  private Function<D,B> mapper;

  public Paginator(LongSupplier countProvider, OffsetBasedDataProvider<D> dataProvider, Function<D,B> mapper)
  {
    this.countProvider = countProvider;
    this.dataProvider = dataProvider;
    this.mapper = mapper;
  }

  public Response.ResponseBuilder response(UriInfo uriInfo, int page, int size)
  {
    // Size is checked before lastPage divides by it, so a pageSize of 0 becomes a bad request and
    // not an ArithmeticException.
    checkPageSizeParameter(size);    
    var count = countProvider.getAsLong();
    var lastPage = lastPage(count, size);
    // Page must lie in 1..lastPage; for an empty result lastPage is 1, so page 1 is accepted and
    // returns an empty list.
    checkPageParameter(page, lastPage);
    
    Response.ResponseBuilder responseBuilder = Response.status(Response.Status.OK);
    new Link(uriInfo, page, size, lastPage).setHeader(responseBuilder);
    responseBuilder.header(TOTAL_SIZE, count);
    entity(page, size, responseBuilder);
    return responseBuilder;
  }
  
  /**
   * Response for an HTTP HEAD request, carrying only the total size header.
   * @return Header information of the response of an HTTP-GET request
   */
  public Response.ResponseBuilder headResponse()
  {
    // No paging parameters are checked here, and neither a Link header nor an entity is set.
    var count = countProvider.getAsLong();
    Response.ResponseBuilder responseBuilder = Response.status(Response.Status.OK);
    responseBuilder.header(TOTAL_SIZE, count);
    return responseBuilder;
  }

  private void checkPageSizeParameter(int size) 
  {
    if (size<1)
    {
      throw new BadRequestException("Query parameter pageSize must be 1 or higher");
    }
  }

  private void checkPageParameter(int page, int lastPage) 
  {
    if (page<1)
    {
      throw new BadRequestException("Query parameter page must be 1 or higher");
    }
    if (page>lastPage)
    {
      throw new BadRequestException("Query parameter page must be "+lastPage+" or lower");
    }
  }
  
  /**
   * Integer ceiling of count/size: count 250 with size 100 gives 249/100+1 = 3, and count 200
   * gives 2. For count 0 the expression gives 1, or 0 when size is 1 (-1/1+1), and Math.max lifts
   * that to 1.
   */
  private int lastPage(long count, int size)
  {
    // an empty result still has one (empty) page
    return Math.max(1, (int)(count-1)/size+1);
  }
  
  private void entity(int page, int size, Response.ResponseBuilder responseBuilder)
  {
    // Page 3 with size 100 reads from zero-based offset 200 with limit 100; toList() makes the
    // mapped entity list unmodifiable.
    var offset = (page-1)*size;  
    var entity = dataProvider.read(offset, size)
      .stream()
      .map(mapper)
      .toList();
    responseBuilder.entity(entity);
  }

  public static <D,B> Builder<D,B> create()
  {
    return new Builder<D,B>();
  }
  
  public static class Builder<D,B>
  {
    private LongSupplier countProvider;
    private OffsetBasedDataProvider<D> dataProvider;
    private Function<D, B> mapper;
    
    public Builder<D,B> countProvider(LongSupplier countProvider)
    {
      this.countProvider = countProvider;
      return this;
    }
    
    public Builder<D,B> offsetBasedDataProvider(OffsetBasedDataProvider<D> dataProvider)
    {
      this.dataProvider = dataProvider;
      return this;
    }
    
    public Builder<D,B> map(Function<D, B> mapper)
    {
      this.mapper = mapper;
      return this;
    }
    
    public Paginator<D,B> toPaginator()
    {
      return new Paginator<D,B>(countProvider, dataProvider, mapper);
    }
  }

  private final class Link
  {
    private final UriInfo uriInfo;
    private final int page;
    private final int size;
    private final int lastPage;

    public Link(UriInfo uriInfo, int page, int size, int lastPage)
    {
      this.uriInfo = uriInfo;
      this.page = page;
      this.size = size;
      this.lastPage = lastPage;
    }
    
    public void setHeader(Response.ResponseBuilder responseBuilder)
    {
      responseBuilder.header(LINK, create());
    }
    
    /**
     * Entries are joined with ", " in the order prev, next, first, last; prev and next are null at
     * the ends and are filtered out. For example, page 1 of 3 yields next, first and last, and a
     * single page yields only first and last.
     */
    private String create()
    {
      var links = new ArrayList<String>();
      links.add(createPrevious());
      links.add(createNext());
      links.add(createFirst());
      links.add(createLast());
      return links.stream()
              .filter(Objects::nonNull)
              .collect(Collectors.joining(", "));
    }
    
    private String createPrevious()
    {
      if (page>1)
      {
        var uri = createUriBuilder()
                .queryParam(PAGE, (page-1))
                .queryParam(PAGE_SIZE, size)
                .build();
        return create(uri, "prev");
      }
      else
      {
        return null;
      }
    }

    private String createNext()
    {
      if (page<lastPage)
      {
        var uri = createUriBuilder()
                .queryParam(PAGE, page+1)
                .queryParam(PAGE_SIZE, size)
                .build();
        return create(uri, "next");
      }
      else
      {
        return null;
      }
    }
    
    private String createFirst()
    {
      var uri = createUriBuilder()
              .queryParam(PAGE, 1)
              .queryParam(PAGE_SIZE, size)
              .build();
      return create(uri, "first");
    }
    
    private String createLast()
    {
      var uri = createUriBuilder()
              .queryParam(PAGE, lastPage)
              .queryParam(PAGE_SIZE, size)
              .build();
      return create(uri, "last");
    }
    
    /**
     * Renders one entry as <uri>; rel="name", using the ASCII form of the URI so that non-ASCII
     * characters are percent-encoded.
     */
    private String create(URI uri, String rel)
    {
      return "<"+uri.toASCIIString()+">; rel=\""+rel+"\"";
    }

    /**
     * The absolute path excludes the request's query, so each link carries only page and pageSize,
     * and other query parameters of the request are dropped.
     */
    private UriBuilder createUriBuilder()
    {   
      return uriInfo.getAbsolutePathBuilder();
    }
    
  }

  public static interface OffsetBasedDataProvider<T>
  {
    public List<T> read(int offset, int limit);
  }
  
}
