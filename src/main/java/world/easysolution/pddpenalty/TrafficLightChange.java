/*
 * Records a step number together with one to six TrafficLight type codes, kept in argument order
 * in newTrafficType. The six constructors differ only in how many codes they append. Duplicate
 * codes are kept, and no code is checked against any range.
 */
package world.easysolution.pddpenalty;

import java.util.ArrayList;
import java.util.List;

public class TrafficLightChange {
	/**
	 * newTrafficType is declared below, but its initializer runs after super() and before this
	 * body, so the list already exists when add is called.
	 */
	public TrafficLightChange(int step, int newTrafficType) {
		super();
		this.step = step;
		this.newTrafficType.add(newTrafficType);
	}
	public TrafficLightChange(int step, int newTrafficType1, int newTrafficType2) {
		super();
		this.step = step;
		this.newTrafficType.add(newTrafficType1);
		this.newTrafficType.add(newTrafficType2);
	}	
	public TrafficLightChange(int step, int newTrafficType1, int newTrafficType2, int newTrafficType3) {
		super();
		this.step = step;
		this.newTrafficType.add(newTrafficType1);
		this.newTrafficType.add(newTrafficType2);
		this.newTrafficType.add(newTrafficType3);
	}	
	public TrafficLightChange(int step, int newTrafficType1, int newTrafficType2, int newTrafficType3, int newTrafficType4) {
		super();
		this.step = step;
		this.newTrafficType.add(newTrafficType1);
		this.newTrafficType.add(newTrafficType2);
		this.newTrafficType.add(newTrafficType3);
		this.newTrafficType.add(newTrafficType4);
	}	
	public TrafficLightChange(int step, int newTrafficType1, int newTrafficType2, int newTrafficType3, int newTrafficType4, int newTrafficType5) {
		super();
		this.step = step;
		this.newTrafficType.add(newTrafficType1);
		this.newTrafficType.add(newTrafficType2);
		this.newTrafficType.add(newTrafficType3);
		this.newTrafficType.add(newTrafficType4);
		this.newTrafficType.add(newTrafficType5);
	}
	public TrafficLightChange(int step, int newTrafficType1, int newTrafficType2, int newTrafficType3, int newTrafficType4, int newTrafficType5, int newTrafficType6) {
		super();
		this.step = step;
		this.newTrafficType.add(newTrafficType1);
		this.newTrafficType.add(newTrafficType2);
		this.newTrafficType.add(newTrafficType3);
		this.newTrafficType.add(newTrafficType4);
		this.newTrafficType.add(newTrafficType5);
		this.newTrafficType.add(newTrafficType6);
	}
	/**
	 * Both fields are package-private, so classes in this package read step and the list directly.
	 * Each int argument is boxed to Integer when added.
	 */
	int step = 0;
	List<Integer> newTrafficType = new ArrayList<Integer>();
}
