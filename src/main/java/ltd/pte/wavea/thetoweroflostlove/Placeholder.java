/*
 * Declares an empty final class with no members and no behaviour.
 */
package ltd.pte.wavea.thetoweroflostlove;

public final class Placeholder {

}
