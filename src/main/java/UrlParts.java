/**
 * Plain mutable holder for a URL split into host, path and query.
 */
public final class UrlParts {

   public String host;
   public String path;
   public String query;
}
