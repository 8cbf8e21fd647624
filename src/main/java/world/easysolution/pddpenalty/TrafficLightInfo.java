/*
 * Stores, unchanged, a type code, two offsets and a blink flag that match the non-context
 * parameters of TrafficLight's constructor.
 */
package world.easysolution.pddpenalty;

public class TrafficLightInfo {
	
	public TrafficLightInfo(int trafficLightType, float dx, float dy, boolean needBlink) {
		super();
		this.trafficLightType = trafficLightType;
		this.dx = dx;
		this.dy = dy;
		this.needBlink = needBlink;
	}
	public float dx = 0;
	public float dy = 0;
	public boolean needBlink = false;
	public int trafficLightType;
}
