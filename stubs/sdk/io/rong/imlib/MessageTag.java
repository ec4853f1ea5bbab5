// Stand-in for the RongCloud IM SDK (imlib): marks a MessageContent class with its wire name and store flags; not the vendor's library.
package io.rong.imlib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MessageTag {
    /** Not stored, not counted (commands, status). */
    int NONE = 0;
    /** Stored in the local store. */
    int ISPERSISTED = 1;
    /** Stored and counted as unread when received. */
    int ISCOUNTED = 3;

    /** Object name, e.g. "RC:TxtMsg". */
    String value();

    int flag() default ISCOUNTED;
}
