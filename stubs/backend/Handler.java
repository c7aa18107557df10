// Stands in for one server-side script of the app's backend: form/query parameters in, response body out.
package backend;

import java.util.Map;

public interface Handler {
    String handle(Map<String, String> p) throws Exception;
}
