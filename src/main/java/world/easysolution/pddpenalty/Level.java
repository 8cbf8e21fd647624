/*
 * Holds the description of one crossing scenario: its crossing type, the moving and standing cars,
 * traffic lights with their scheduled changes, an optional traffic guard and some text fields.
 * Callers build a level with one of the constructors, then attach lights and a guard through the
 * add and set methods, while other code reads the public lists directly. The static
 * getLevelBackground works without any instance and turns a numeric penalty code into a freshly
 * decoded bitmap, or null when the code has no picture.
 */
package world.easysolution.pddpenalty;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;
import java.util.List;

public class Level
{
	/**
	 * Compared against the CROSSING_* constants below; the default 0 is the same value as
	 * CROSSING_RAVN, so a level whose constructor is given 0 carries that layout.
	 */
	public int crossingType=0;
	/**
	 * Moving cars of the level; the list constructor replaces this list with the caller's own list
	 * object, while every other constructor appends to this fresh list in argument order.
	 */
	public List<CarInfo> cars=new ArrayList<CarInfo>();
	/**
	 * Only the list constructor fills this, by taking the caller's comesCars list, so with any
	 * other constructor it stays empty.
	 */
	public List<CarInfo> static_cars=new ArrayList<CarInfo>();
	/**
	 * Starts empty and nothing in this class adds to it; it can only be filled from outside
	 * through the public field.
	 */
	public List<CarInfo> loop_cars=new ArrayList<CarInfo>();
	/**
	 * Filled one entry at a time by addTrafficLight, in call order.
	 */
	public List<TrafficLightInfo> trafficLights=new ArrayList<TrafficLightInfo>();
	/**
	 * Like loop_cars, this is reachable only through the public field; no method here adds
	 * entries.
	 */
	public List<TrafficLightChange> trafficLightsChanges=new ArrayList<TrafficLightChange>();
	
	/**
	 * Unlike levelInfo and drawDate, which start as empty strings, this starts as null, so readers
	 * must check for null before using it.
	 */
	public String comment=null;
	public String levelInfo="";
	public int trafficLightMode=0;
	public String drawDate="";

	public boolean hasPenalty=false;
	
	/**
	 * Null until setTrafficGuard is called; no constructor sets it.
	 */
	public TrafficGuardInfo trafficGuard;
	
	/**
	 * Each PENALTY constant below equals this base plus the two-digit number in its name; for
	 * example PENALTY27 is 1000 + 27 = 1027.
	 */
	private static final int PENALTY_BASE=1000;

    /**
     * The numbering has gaps, with no constant for 07, 13, 26, 28, 29 and others;
     * getLevelBackground recognises exactly the values listed here and returns null for any other
     * code.
     */
    public static final int PENALTY01 = 1001;
    public static final int PENALTY02 = 1002;
    public static final int PENALTY03 = 1003;
    public static final int PENALTY04 = 1004;
    public static final int PENALTY05 = 1005;
    public static final int PENALTY06 = 1006;
    public static final int PENALTY08 = 1008;
    public static final int PENALTY09 = 1009;
    public static final int PENALTY10 = 1010;
    public static final int PENALTY11 = 1011;
    public static final int PENALTY12 = 1012;
    public static final int PENALTY14 = 1014;
    public static final int PENALTY15 = 1015;
    public static final int PENALTY16 = 1016;
    public static final int PENALTY17 = 1017;
    public static final int PENALTY18 = 1018;
    public static final int PENALTY19 = 1019;
    public static final int PENALTY20 = 1020;
    public static final int PENALTY21 = 1021;
    public static final int PENALTY22 = 1022;
    public static final int PENALTY23 = 1023;
    public static final int PENALTY24 = 1024;
    public static final int PENALTY25 = 1025;
    /**
     * From this code upward the images come from drawables whose names end in _additional, while
     * 1001 to 1025 use the plain penaltyNN names.
     */
    public static final int PENALTY27 = 1027;
    public static final int PENALTY30 = 1030;
    public static final int PENALTY31 = 1031;
    public static final int PENALTY32 = 1032;
    public static final int PENALTY35 = 1035;
    public static final int PENALTY38 = 1038;
    public static final int PENALTY39 = 1039;
    public static final int PENALTY40 = 1040;
    public static final int PENALTY42 = 1042;
    public static final int PENALTY43 = 1043;
    public static final int PENALTY44 = 1044;
    public static final int PENALTY45 = 1045;
    public static final int PENALTY46 = 1046;
    public static final int PENALTY48 = 1048;
    public static final int PENALTY50 = 1050;
    public static final int PENALTY51 = 1051;
    public static final int PENALTY52 = 1052;
    public static final int PENALTY53 = 1053;
    public static final int PENALTY54 = 1054;
    public static final int PENALTY55 = 1055;
    public static final int PENALTY56 = 1056;
    public static final int PENALTY57 = 1057;
    public static final int PENALTY58 = 1058;
    public static final int PENALTY59 = 1059;
    public static final int PENALTY60 = 1060;
    public static final int PENALTY61 = 1061;
    public static final int PENALTY62 = 1062;
    public static final int PENALTY63 = 1063;
    public static final int PENALTY64 = 1064;
    public static final int PENALTY65 = 1065;
    public static final int PENALTY66 = 1066;
    public static final int PENALTY67 = 1067;
    public static final int PENALTY68 = 1068;
    public static final int PENALTY69 = 1069;
    public static final int PENALTY70 = 1070;
    public static final int PENALTY71 = 1071;
    public static final int PENALTY72 = 1072;
    public static final int PENALTY73 = 1073;
    public static final int PENALTY74 = 1074;
    public static final int PENALTY76 = 1076;
    public static final int PENALTY77 = 1077;
    public static final int PENALTY78 = 1078;

    /**
     * Values for crossingType, numbered 0 to 6 with no gaps; nothing in this class checks that
     * crossingType lies in this range.
     */
    public static final int CROSSING_RAVN = 0;
    public static final int CROSSING_LEFT_RIGHT = 1;
	public static final int CROSSING_TOP_BOTTOM = 2;
    public static final int CROSSING_TOP_LEFT = 3;
    public static final int CROSSING_TOP_RIGHT = 4;
    public static final int CROSSING_BOTTOM_LEFT = 5;
    public static final int CROSSING_BOTTOM_RIGHT = 6;
    


    /**
     * Stores the given lists by reference, so later changes made through the caller's lists or
     * through this level's fields show up in both. The field initialisers still run first and
     * create two empty lists that this assignment then discards.
     */
    public Level(int crossingType,List<CarInfo> cars, List<CarInfo> comesCars){
    	this.crossingType=crossingType;
    	this.cars=cars;
    	this.static_cars=comesCars;
    }

	/**
	 * Starts from the field-initialised empty cars list and appends car1; static_cars stays empty.
	 */
	public Level(int crossingType,CarInfo car1)
	{
		this.crossingType=crossingType;
		cars.add(car1);
	}
	/**
	 * Same as the one-car form, with the cars added in argument order so car1 ends up at index 0
	 * and car2 at index 1.
	 */
	public Level(int crossingType,CarInfo car1,CarInfo car2)
	{
		this.crossingType=crossingType;
		cars.add(car1);
		cars.add(car2);
	}
	
	/**
	 * Three-car form; order in the list again follows the argument order.
	 */
	public Level(int crossingType,CarInfo car1,CarInfo car2,CarInfo car3)
	{
		this.crossingType=crossingType;
		cars.add(car1);
		cars.add(car2);
    	cars.add(car3);
	}
	
	/**
	 * Four-car form; static_cars stays empty, as in every fixed-count constructor.
	 */
	public Level(int crossingType,CarInfo car1,CarInfo car2,CarInfo car3, CarInfo car4)
	{
		this.crossingType=crossingType;
		cars.add(car1);
		cars.add(car2);
    	cars.add(car3);
    	cars.add(car4);
	}
	
	public Level(int crossingType,CarInfo car1,CarInfo car2,CarInfo car3, CarInfo car4, CarInfo car5)
	{
		this.crossingType=crossingType;
		cars.add(car1);
		cars.add(car2);
    	cars.add(car3);
    	cars.add(car4);
    	cars.add(car5);
	}
	
	/**
	 * The largest fixed-count form takes six cars; a level with more cars needs the list
	 * constructor.
	 */
	public Level(int crossingType,CarInfo car1,CarInfo car2,CarInfo car3, CarInfo car4, CarInfo car5, CarInfo car6)
	{
		this.crossingType=crossingType;
		cars.add(car1);
		cars.add(car2);
    	cars.add(car3);
    	cars.add(car4);
    	cars.add(car5);
    	cars.add(car6);
	}
	
	/**
	 * Appends without checking for null or duplicates, so the same light added twice appears
	 * twice.
	 */
	public void addTrafficLight(TrafficLightInfo t)
	{
		trafficLights.add(t);
	}
	
	/**
	 * Replaces any earlier guard; passing null clears it again.
	 */
	public void setTrafficGuard(TrafficGuardInfo guard)
	{
		trafficGuard=guard;
	}
	
	/**
	 * Decodes the drawable that belongs to penaltyCode through the context's resources. Each call
	 * decodes anew, so repeated calls for the same code give separate bitmap objects.
	 */
	public static Bitmap getLevelBackground(Context context, int penaltyCode) {
		
		Bitmap bg;
		
		// Only this first test carries an else that sets bg to null; every later test is a plain
		// if that overwrites bg only on a match, so a code matching none of them keeps the null.
		if (penaltyCode == PENALTY01) {
            bg = BitmapFactory.decodeResource(context.getResources(), R.drawable.penalty01); 
		} 
		else bg = null;
		
		// The tests are independent ifs rather than an else-if chain, so every comparison runs on
		// each call, but since all constants are distinct at most one branch decodes. For example,
		// 1030 matches only the PENALTY30 test and loads penalty30_additional, while 1007 matches
		// nothing and returns null.
		if (penaltyCode == PENALTY02) {
            bg = BitmapFactory.decodeResource(context.getResources(), R.drawable.penalty02); 
		} 
		if (penaltyCode == PENALTY03) {
            bg = BitmapFactory.decodeResource(context.getResources(), R.drawable.penalty03); 
		} 
		if (penaltyCode == PENALTY04) {
            bg = BitmapFactory.decodeResource(context.getResources(), R.drawable.penalty04); 
		} 
		if (penaltyCode == PENALTY05) {
            bg = BitmapFactory.decodeResource(context.getResources(), R.drawable.penalty05); 
		} 
		if (penaltyCode == PENALTY06) {
            bg = BitmapFactory.decodeResource(context.getResources(), R.drawable.penalty06); 
		} 
		if (penaltyCode == PENALTY08) {
            bg = BitmapFactory.decodeResource(context.getResources(), R.drawable.penalty08); 
		} 
		if (penaltyCode == PENALTY09) {
            bg = BitmapFactory.decodeResource(context.getResources(), R.drawable.penalty09); 
		} 
		if (penaltyCode == PENALTY10) {
            bg = BitmapFactory.decodeResource(context.getResources(), R.drawable.penalty10); 
		} 
		if (penaltyCode == PENALTY11) {
            bg = BitmapFactory.decodeResource(context.getResources(), R.drawable.penalty11); 
		}
		if (penaltyCode == PENALTY12) {
            bg = BitmapFactory.decodeResource(context.getResources(), R.drawable.penalty12); 
		} 
		if (penaltyCode == PENALTY14) {
            bg = BitmapFactory.decodeResource(context.getResources(), R.drawable.penalty14); 
		} 
		if (penaltyCode == PENALTY15) {
            bg = BitmapFactory.decodeResource(context.getResources(), R.drawable.penalty15); 
		} 
		if (penaltyCode == PENALTY16) {
            bg = BitmapFactory.decodeResource(context.getResources(), R.drawable.penalty16); 
		} 
		if (penaltyCode == PENALTY17) {
            bg = BitmapFactory.decodeResource(context.getResources(), R.drawable.penalty17); 
		}
		if (penaltyCode == PENALTY18) {
            bg = BitmapFactory.decodeResource(context.getResources(), R.drawable.penalty18); 
		} 
		if (penaltyCode == PENALTY19) {
            bg = BitmapFactory.decodeResource(context.getResources(), R.drawable.penalty19); 
		} 
		if (penaltyCode == PENALTY20) {
            bg = BitmapFactory.decodeResource(context.getResources(), R.drawable.penalty20); 
		} 
		if (penaltyCode == PENALTY21) {
            bg = BitmapFactory.decodeResource(context.getResources(), R.drawable.penalty21); 
		} 
		if (penaltyCode == PENALTY22) {
            bg = BitmapFactory.decodeResource(context.getResources(), R.drawable.penalty22); 
		} 
		if (penaltyCode == PENALTY23) {
            bg = BitmapFactory.decodeResource(context.getResources(), R.drawable.penalty23); 
		} 
		if (penaltyCode == PENALTY24) {
            bg = BitmapFactory.decodeResource(context.getResources(), R.drawable.penalty24); 
		}
		if (penaltyCode == PENALTY25) {
            bg = BitmapFactory.decodeResource(context.getResources(), R.drawable.penalty25); 
		} 
		if (penaltyCode == PENALTY27) {
            // The _additional suffix is part of the resource name itself; this method adds nothing
            // to the code number when picking the drawable.
            bg = BitmapFactory.decodeResource(context.getResources(), R.drawable.penalty27_additional); 
		} 
		if (penaltyCode == PENALTY30) {
            bg = BitmapFactory.decodeResource(context.getResources(), R.drawable.penalty30_additional); 
		} 
		if (penaltyCode == PENALTY31) {
            bg = BitmapFactory.decodeResource(context.getResources(), R.drawable.penalty31_additional); 
		} 
		if (penaltyCode == PENALTY32) {
            bg = BitmapFactory.decodeResource(context.getResources(), R.drawable.penalty32_additional); 
		} 
		if (penaltyCode == PENALTY35) {
            bg = BitmapFactory.decodeResource(context.getResources(), R.drawable.penalty35_additional); 
		} 
		if (penaltyCode == PENALTY38) {
            bg = BitmapFactory.decodeResource(context.getResources(), R.drawable.penalty38_additional); 
		} 
		if (penaltyCode == PENALTY39) {
            bg = BitmapFactory.decodeResource(context.getResources(), R.drawable.penalty39_additional); 
		} 
		if (penaltyCode == PENALTY40) {
            bg = BitmapFactory.decodeResource(context.getResources(), R.drawable.penalty40_additional); 
		}
		if (penaltyCode == PENALTY42) {
            bg = BitmapFactory.decodeResource(context.getResources(), R.drawable.penalty42_additional); 
		} 
		if (penaltyCode == PENALTY43) {
            bg = BitmapFactory.decodeResource(context.getResources(), R.drawable.penalty43_additional); 
		} 
		if (penaltyCode == PENALTY44) {
            bg = BitmapFactory.decodeResource(context.getResources(), R.drawable.penalty44_additional); 
		} 
		if (penaltyCode == PENALTY45) {
            bg = BitmapFactory.decodeResource(context.getResources(), R.drawable.penalty45_additional); 
		} 
		if (penaltyCode == PENALTY46) {
            bg = BitmapFactory.decodeResource(context.getResources(), R.drawable.penalty46_additional); 
		} 
		if (penaltyCode == PENALTY48) {
            bg = BitmapFactory.decodeResource(context.getResources(), R.drawable.penalty48_additional); 
		} 
		if (penaltyCode == PENALTY50) {
            bg = BitmapFactory.decodeResource(context.getResources(), R.drawable.penalty50_additional); 
		} 
		if (penaltyCode == PENALTY51) {
            bg = BitmapFactory.decodeResource(context.getResources(), R.drawable.penalty51_additional); 
		}
		if (penaltyCode == PENALTY52) {
            bg = BitmapFactory.decodeResource(context.getResources(), R.drawable.penalty52_additional); 
		} 
		if (penaltyCode == PENALTY53) {
            bg = BitmapFactory.decodeResource(context.getResources(), R.drawable.penalty53_additional); 
		} 
		if (penaltyCode == PENALTY54) {
            bg = BitmapFactory.decodeResource(context.getResources(), R.drawable.penalty54_additional); 
		} 
		if (penaltyCode == PENALTY55) {
            bg = BitmapFactory.decodeResource(context.getResources(), R.drawable.penalty55_additional); 
		} 
		if (penaltyCode == PENALTY56) {
            bg = BitmapFactory.decodeResource(context.getResources(), R.drawable.penalty56_additional); 
		}
		if (penaltyCode == PENALTY57) {
            bg = BitmapFactory.decodeResource(context.getResources(), R.drawable.penalty57_additional); 
		} 
		if (penaltyCode == PENALTY58) {
            bg = BitmapFactory.decodeResource(context.getResources(), R.drawable.penalty58_additional); 
		} 
		if (penaltyCode == PENALTY59) {
            bg = BitmapFactory.decodeResource(context.getResources(), R.drawable.penalty59_additional); 
		} 
		if (penaltyCode == PENALTY60) {
            bg = BitmapFactory.decodeResource(context.getResources(), R.drawable.penalty60_additional); 
		} 
		if (penaltyCode == PENALTY61) {
            bg = BitmapFactory.decodeResource(context.getResources(), R.drawable.penalty61_additional); 
		} 
		if (penaltyCode == PENALTY62) {
            bg = BitmapFactory.decodeResource(context.getResources(), R.drawable.penalty62_additional); 
		}
		if (penaltyCode == PENALTY63) {
            bg = BitmapFactory.decodeResource(context.getResources(), R.drawable.penalty63_additional); 
		} 
		if (penaltyCode == PENALTY64) {
            bg = BitmapFactory.decodeResource(context.getResources(), R.drawable.penalty64_additional); 
		} 
		if (penaltyCode == PENALTY65) {
            bg = BitmapFactory.decodeResource(context.getResources(), R.drawable.penalty65_additional); 
		} 
		if (penaltyCode == PENALTY66) {
            bg = BitmapFactory.decodeResource(context.getResources(), R.drawable.penalty66_additional); 
		} 
		if (penaltyCode == PENALTY67) {
            bg = BitmapFactory.decodeResource(context.getResources(), R.drawable.penalty67_additional); 
		} 
		if (penaltyCode == PENALTY68) {
            bg = BitmapFactory.decodeResource(context.getResources(), R.drawable.penalty68_additional); 
		}
		if (penaltyCode == PENALTY69) {
            bg = BitmapFactory.decodeResource(context.getResources(), R.drawable.penalty69_additional); 
		} 
		if (penaltyCode == PENALTY70) {
            bg = BitmapFactory.decodeResource(context.getResources(), R.drawable.penalty70_additional); 
		} 
		if (penaltyCode == PENALTY71) {
            bg = BitmapFactory.decodeResource(context.getResources(), R.drawable.penalty71_additional); 
		} 
		if (penaltyCode == PENALTY72) {
            bg = BitmapFactory.decodeResource(context.getResources(), R.drawable.penalty72_additional); 
		} 
		if (penaltyCode == PENALTY73) {
            bg = BitmapFactory.decodeResource(context.getResources(), R.drawable.penalty73_additional); 
		} 
		if (penaltyCode == PENALTY74) {
            bg = BitmapFactory.decodeResource(context.getResources(), R.drawable.penalty74_additional); 
		}
		if (penaltyCode == PENALTY76) {
            bg = BitmapFactory.decodeResource(context.getResources(), R.drawable.penalty76_additional); 
		} 
		if (penaltyCode == PENALTY77) {
            bg = BitmapFactory.decodeResource(context.getResources(), R.drawable.penalty77_additional); 
		} 
		if (penaltyCode == PENALTY78) {
            bg = BitmapFactory.decodeResource(context.getResources(), R.drawable.penalty78_additional); 
		} 
		// Null here means either an unknown code or a failed decode, since
		// BitmapFactory.decodeResource also returns null when it cannot decode the image.
		return bg;
	}

}
