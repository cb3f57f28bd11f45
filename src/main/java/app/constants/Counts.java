/*
 * Holds a total of 5 and an active count one less than that, which is 4.
 */
package app.constants;

public class Counts {
	public final static int TOTAL = 5;
	public final static int ACTIVE = TOTAL - 1;
}
