/*
 * Plain mutable carrier for the parts of one HTTP request, with no defaults or checks.
 */
package app.net.model;

import java.util.Map;

public class RequestParams2 {

    public String path;
    public String method;
    public String contentType;
    public String body;//参数
    public Map<String, String> headers;
    public String language;
    public String userAgent;
}
