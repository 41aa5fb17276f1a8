// Stand-in for the TopOn SDK's ad info handed to the rewarded ad's callbacks; it carries nothing.
package com.anythink.core.b;

public class a {
}
