/*
 * Declares no members, so it provides no constants to other classes.
 */
package in.cysatra.clashroyalechestcycle;

public final class Constants {
}
