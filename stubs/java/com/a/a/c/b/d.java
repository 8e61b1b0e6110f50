/* Stand-in for the obfuscated HTTP library's request method (see com.a.a.a_2). */
package com.a.a.c.b;

public enum d {
    GET, POST
}
