/* Stand-in for the maker's library com.github.obmemex.web (not served by any registry). */
package com.github.obmemex.web.content;

import com.github.obmemex.web.beans.ResponseData;

/**
 * Base class of the REST controllers: builds their JSON answers.
 */
public class ClientContent {

    protected ResponseData rdSuccess() {
        return rdSuccess(null);
    }

    protected ResponseData rdSuccess(Object data) {
        return new ResponseData(200, "success", data);
    }
}
