/* Stand-in for the maker's library com.github.obmemex.web (not served by any registry). */
package com.github.obmemex.web.content;

import com.github.obmemex.web.beans.ResponseData;
import javax.servlet.http.HttpServletResponse;

/**
 * Base class of the REST controllers: builds their JSON answers.
 */
public class ClientContent {

    protected ResponseData rdSuccess() {
        return rdSuccess(null);
    }

    protected ResponseData rdSuccess(Object data) {
        return new ResponseData(HttpServletResponse.SC_OK, "success", data);
    }
}
