/*
 * Pairs a step number with a guard code redrawn at random from that code's group.
 */
package world.easysolution.pddpenalty;

public class TrafficGuardChange {
	int step = 0;
	int newTrafficType = 0;
	
	public TrafficGuardChange(int step, int trafficGuardType) {
		super();
		this.step = step;
		this.newTrafficType = TrafficGuardInfo.generateRNDPosition(trafficGuardType);
	}
}
