/*
 * Groups guard codes into sets of interchangeable values and returns a random member of the set
 * that holds a given code. The constructor stores the redrawn code instead of its argument, and so
 * does TrafficGuardChange, so the stored type can differ from the one passed in.
 */
package world.easysolution.pddpenalty;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class TrafficGuardInfo {
	
    /**
     * Each group starts with the raw guard number, followed by TrafficLight codes. No value
     * appears in two groups, so at most one check in generateRNDPosition matches.
     */
    public static final int[] GUARD_0 = new int[] {0, TrafficLight.TRAFFIC_LIGHT_NO_LIGHT_180, TrafficLight.TRAFFIC_LIGHT_NO_LEFT_NO_FORWARD_0, TrafficLight.TRAFFIC_LIGHT_NO_LEFT_NO_FORWARD_180};
    public static final int[] GUARD_1 = new int[] {1, TrafficLight.TRAFFIC_LIGHT_NO_LIGHT_270, TrafficLight.TRAFFIC_LIGHT_NO_LEFT_NO_FORWARD_90, TrafficLight.TRAFFIC_LIGHT_NO_LEFT_NO_FORWARD_270};
    public static final int[] GUARD_4 = new int[] {4, TrafficLight.TRAFFIC_LIGHT_RED_0};
    public static final int[] GUARD_5 = new int[] {5, TrafficLight.TRAFFIC_LIGHT_RED_90};
    public static final int[] GUARD_6 = new int[] {6, TrafficLight.TRAFFIC_LIGHT_RED_180};
    public static final int[] GUARD_7 = new int[] {7, TrafficLight.TRAFFIC_LIGHT_RED_270};
	
	public float dx = 0;
	public float dy = 0;
	public List<TrafficGuardChange> changes = new ArrayList<TrafficGuardChange>();
	public int trafficGuardType = 0;
	
	/**
	 * Linear scan for an exact match; an empty array gives false.
	 */
	public static boolean checkGuard(int[] items, int type) {
		boolean res = false;
		for(int i=0; i < items.length; i++) {
			if(items[i] == type) {
				res = true;
				break;
			}
		}
		return res;
	}
	
	/**
	 * Every check tests orig, not res, so a later group cannot pick again from a value an earlier
	 * one chose. For example, 4 yields 4 or 8 with equal odds, and 0 yields one of 0, 2, 12 or 14.
	 * A code in no group, such as 16, comes back unchanged.
	 */
	public static int generateRNDPosition(int orig) {
		int res = orig;
        Random rnd = new Random();
        
        if(checkGuard(GUARD_0, orig)) {
            res = GUARD_0[rnd.nextInt(GUARD_0.length)];
        }
        
        if(checkGuard(GUARD_1, orig)) {
            res = GUARD_1[rnd.nextInt(GUARD_1.length)];
        }
        
        if(checkGuard(GUARD_4, orig)) {
            res = GUARD_4[rnd.nextInt(GUARD_4.length)];
        }
        
        if(checkGuard(GUARD_5, orig)) {
            res = GUARD_5[rnd.nextInt(GUARD_5.length)];
        }
        
        if(checkGuard(GUARD_6, orig)) {
            res = GUARD_6[rnd.nextInt(GUARD_6.length)];
        }
        
        if(checkGuard(GUARD_7, orig)) {
            res = GUARD_7[rnd.nextInt(GUARD_7.length)];
        }
        
		return res;
	}
	
	public TrafficGuardInfo(int trafficGuardType, float dx, float dy) {
		super();
		this.trafficGuardType = generateRNDPosition(trafficGuardType);
		this.dx = dx;
		this.dy = dy;
	}
	
	
}
