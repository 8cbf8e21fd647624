package world.easysolution.pddpenalty;

import java.util.ArrayList;
import java.util.List;

/**
 * Level definition of one car: SceneView builds a Car from it, starting on the first entry of
 * pathTypes and following the rest.
 */
public class CarInfo {
	public int carType;
	/**
	 * The first entry is the starting path; both constructors add exactly one.
	 */
	public List<Integer> pathTypes = new ArrayList<Integer>();
	public int priority;
	public boolean blinkLeftNeeded;
	public boolean blinkRightNeeded;
	/**
	 * Speed 1 is also what the five-argument constructor passes.
	 */
	public int speed = 1;
	public int minCurStep = 10;
	public int tag = 0;
	public List<BlinkChange> blinkChanges = new ArrayList<BlinkChange>();
	public int start_delay = 0;
	public int loop_delay = 0;
	public int[] carTypes;
	public boolean drawAfterArrows = false;

	public CarInfo(int carType, int pathType, int priority, boolean blinkLeftNeeded, boolean blinkRightNeeded) {
		// Delegates with speed 1, so both constructors leave pathTypes holding only the given
		// type.
		this(carType, pathType, priority, blinkLeftNeeded, blinkRightNeeded, 1);
	}

	public CarInfo(int carType, int pathType, int priority, boolean blinkLeftNeeded, boolean blinkRightNeeded, int speed) {
		this.carType = carType;
		this.pathTypes.add(pathType);
		this.priority = priority;
		this.blinkLeftNeeded = blinkLeftNeeded;
		this.blinkRightNeeded = blinkRightNeeded;
		this.speed = speed;
	}
}
