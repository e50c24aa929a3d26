/* Stand-in for the maker's library com.github.obmemex.web (not served by any registry). */
package com.github.obmemex.web.content;

/**
 * Base class of the controllers that answer with view names.
 */
public class ContentController {
}
