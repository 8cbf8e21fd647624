package world.easysolution.pddpenalty;

/**
 * From step on, Car switches its indicators by blinkMode: 0 off, 1 left, 2 right, 3 both.
 */
public class BlinkChange {
	/**
	 * Path step from which blinkMode holds until a later change replaces it.
	 */
	public int step;
	public int blinkMode;

	public BlinkChange(int step, int blinkMode) {
		this.step = step;
		this.blinkMode = blinkMode;
	}
}
