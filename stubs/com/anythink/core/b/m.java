// Stand-in for the TopOn SDK's load or play error.
package com.anythink.core.b;

public class m {
    private final String message;

    public m(String message) {
        this.message = message;
    }

    /** The error's message. */
    public String e() {
        return message;
    }
}
