package ru.lanlaren.acontactnext;

/**
 * The call log details screen, as far as the contact badge on its header asks it: the screen
 * itself (a swipeable header over the calls of one number) is not part of this build, and nothing
 * opens it.
 */
public class ActivityCalllogDetails {

	/**
	 * Whether a touch on the header badge is a tap rather than part of a header swipe; with no
	 * swipe under way it is a tap, so the badge opens the contact.
	 */
	public static boolean CheckHeaderSwipe() {
		return true;
	}
}
