/*
 * Builds the on-screen route for one car animation from a numeric path type. The constructor loads
 * a list of points, either from a text asset of coordinate pairs or from fixed values, then joins
 * them into a smoothed Path and measures it. Points are laid out in a 600-unit wide space and
 * scaled by the display width on both axes, so routes keep their shape on any screen. The path
 * length divided by a per-type step count gives the distance a car moves per step, which callers
 * read through the getters along with the PathMeasure. Two stroke paints draw the route in blue or
 * red.
 */
package world.easysolution.pddpenalty;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.view.Display;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

import world.easysolution.pddpenalty.utils.Utils;

public class CarPath {

	/**
	 * Path type codes passed to the constructor. Every value is distinct, so at most one branch in
	 * fillCurvePoints and one step-count check in the constructor match a given type. Several
	 * codes reuse the same asset with another offset or reading order.
	 */
	public static final int PATH_TYPE_PENALTY_01 = 1;
	public static final int PATH_TYPE_PENALTY_02 = 2; 
	public static final int PATH_TYPE_PENALTY_03 = 3;
	public static final int PATH_TYPE_PENALTY_03_SECOND_CAR = 4;
	public static final int PATH_TYPE_PENALTY_04 = 5;
	public static final int PATH_TYPE_PENALTY_05 = 6;
	public static final int PATH_TYPE_PENALTY_05_SECOND_CAR = 7;
	public static final int PATH_TYPE_PENALTY_05_ADDITIONAL_CAR1 = 8;
	public static final int PATH_TYPE_PENALTY_05_ADDITIONAL_CAR2 = 9;
	public static final int PATH_TYPE_PENALTY_05_ADDITIONAL_CAR3 = 10;
	public static final int PATH_TYPE_PENALTY_08 = 11;
	public static final int PATH_TYPE_PENALTY_09 = 12;
	public static final int PATH_TYPE_PENALTY_10 = 13;
	public static final int PATH_TYPE_PENALTY_10_SECOND_CAR = 14;
	public static final int PATH_TYPE_PENALTY_12 = 15;
	public static final int PATH_TYPE_PENALTY_13 = 16;
	public static final int PATH_TYPE_PENALTY_14 = 17;
	public static final int PATH_TYPE_PENALTY_15 = 18;
	public static final int PATH_TYPE_PENALTY_18 = 19;
	public static final int PATH_TYPE_PENALTY_18_SECOND_CAR = 20;
	public static final int PATH_TYPE_PENALTY_18_ADDITIONAL_CAR1 = 21;
	public static final int PATH_TYPE_PENALTY_19 = 22;
	public static final int PATH_TYPE_PENALTY_19_SECOND_CAR = 23;
	public static final int PATH_TYPE_PENALTY_20 = 24;
	public static final int PATH_TYPE_FIX_CAR = 25;
	
	public static final int PATH_TYPE_PENALTY_22 = 26;
	public static final int PATH_TYPE_PENALTY_23 = 27;
	public static final int PATH_TYPE_PENALTY_24 = 28;
	public static final int PATH_TYPE_PENALTY_25 = 29;
	public static final int PATH_TYPE_PENALTY_26 = 30;
	public static final int PATH_TYPE_PENALTY_28 = 31;
	public static final int PATH_TYPE_PENALTY_29 = 32;
	public static final int PATH_TYPE_PENALTY_29_SECOND_CAR = 33;
	public static final int PATH_TYPE_PENALTY_29_ADDITIONAL_CAR2 = 34;
	public static final int PATH_TYPE_PENALTY_29_ADDITIONAL_CAR3 = 35;
	public static final int PATH_TYPE_PENALTY_32 = 36;
	public static final int PATH_TYPE_PENALTY_33 = 37;
	public static final int PATH_TYPE_PENALTY_36 = 38;
	public static final int PATH_TYPE_PENALTY_42 = 39;
	public static final int PATH_TYPE_PENALTY_44 = 40;
	public static final int PATH_TYPE_PENALTY_47 = 41;
	public static final int PATH_TYPE_PENALTY_53 = 42;
	public static final int PATH_TYPE_PENALTY_53_SECOND_CAR = 43;
	public static final int PATH_TYPE_PENALTY_54 = 44;
	public static final int PATH_TYPE_PENALTY_55 = 45;
	public static final int PATH_TYPE_PENALTY_56 = 46;
	public static final int PATH_TYPE_PENALTY_57 = 47;
	public static final int PATH_TYPE_PENALTY_57_SECOND_CAR = 48;
	public static final int PATH_TYPE_PENALTY_57_THIRD_CAR = 49;
	public static final int PATH_TYPE_PENALTY_58 = 50;
	public static final int PATH_TYPE_PENALTY_58_SECOND_CAR = 51;
	public static final int PATH_TYPE_PENALTY_59 = 52;
	public static final int PATH_TYPE_PENALTY_61 = 53;
	public static final int PATH_TYPE_PENALTY_64 = 54;
	public static final int PATH_TYPE_PENALTY_64_SECOND_CAR = 55;
	public static final int PATH_TYPE_PENALTY_65 = 56;
	public static final int PATH_TYPE_PENALTY_65_SECOND_CAR = 57;
	public static final int PATH_TYPE_PENALTY_69 = 58;
	public static final int PATH_TYPE_PENALTY_70 = 59;
	public static final int PATH_TYPE_PENALTY_71 = 60;
	public static final int PATH_TYPE_PENALTY_72 = 61;
	public static final int PATH_TYPE_PENALTY_72_SECOND_CAR = 62;
	public static final int PATH_TYPE_PENALTY_74 = 63;
	public static final int PATH_TYPE_PENALTY_75 = 64;
	public static final int PATH_TYPE_PENALTY_76 = 65;
	
	
	/**
	 * Set only in the constructor; it selects both the source of points and the step count.
	 */
	private int pathType = PATH_TYPE_PENALTY_01;
	/**
	 * Points in screen pixels, filled by fillCurvePoints before smoothCurve reads them.
	 */
	private List<PointF> aPoints = new ArrayList<PointF>();
	/**
	 * Keeps its initial value in this class; the reverse argument of fillCurvePointsFromFile is a
	 * separate parameter and does not write to it.
	 */
	private boolean reverse = false;
	/**
	 * smoothCurve appends to this path without resetting it, and the constructor calls it once.
	 */
	private Path ptCurve = new Path();
	private Context context;
	/**
	 * Steps the animation takes to cover the whole path. The static default is initialised at
	 * class load, so its later declaration does not matter here.
	 */
	private int currMaxAnimationStep = iMaxAnimationStep;
	private float fSegmentLen;
	private static int iMaxAnimationStep = 180;
	private PathMeasure pm;	
	
	public Paint paintBlue;
	public Paint paintRed;
	
	
	public int backgroundColor = Color.TRANSPARENT;
	
	
	/**
	 * The steps must run in this order: points, then the smoothed path, then the PathMeasure, then
	 * the step count and segment length, because each uses the result of the one before. Any int
	 * that matches no constant leaves the list empty, and smoothCurve then throws
	 * IndexOutOfBoundsException.
	 */
	public CarPath(Context context, int pathType){
		this.context = context;
		this.pathType = pathType;
		
		fillCurvePoints();
		smoothCurve();
		
		// A PathMeasure is undefined on Android if its path changes afterwards, so it is created
		// only once smoothCurve has finished ptCurve.
		pm = new PathMeasure(ptCurve, false);
		
		// Each scaled type multiplies the 180 default and truncates it to int, so a larger factor
		// makes the car cover the path more slowly. For example, 180 * 2.25 = 405 steps, 180 * 0.4
		// = 72 and 180 * 1.3 = 234.
		if(pathType == PATH_TYPE_PENALTY_03_SECOND_CAR){
			currMaxAnimationStep = (int)(iMaxAnimationStep * 2.25);	
		}
		if(pathType == PATH_TYPE_PENALTY_10_SECOND_CAR){
			currMaxAnimationStep = (int)(iMaxAnimationStep * 2.25);	
		}
		if(pathType == PATH_TYPE_PENALTY_05_SECOND_CAR){
			currMaxAnimationStep = (int)(iMaxAnimationStep * 2.25);	
		}
		if(pathType == PATH_TYPE_PENALTY_05_ADDITIONAL_CAR3){
			currMaxAnimationStep = (int)(iMaxAnimationStep * 1.3);	
		}
		if(pathType == PATH_TYPE_PENALTY_09){
			currMaxAnimationStep = (int)(iMaxAnimationStep * 2.5);	
		}
		if(pathType == PATH_TYPE_PENALTY_18_SECOND_CAR){
			currMaxAnimationStep = (int)(iMaxAnimationStep * 2.25);	
		}
		if(pathType == PATH_TYPE_PENALTY_18_ADDITIONAL_CAR1){
			currMaxAnimationStep = (int)(iMaxAnimationStep * 2);	
		}
		if(pathType == PATH_TYPE_PENALTY_23){
			currMaxAnimationStep = (int)(iMaxAnimationStep * 2);	
		}
		if(pathType == PATH_TYPE_PENALTY_29_SECOND_CAR){
			currMaxAnimationStep = (int)(iMaxAnimationStep * 2.25);	
		}
		if(pathType == PATH_TYPE_PENALTY_29_ADDITIONAL_CAR3){
			currMaxAnimationStep = (int)(iMaxAnimationStep * 1.3);	
		}
		if(pathType == PATH_TYPE_PENALTY_42){
			currMaxAnimationStep = (int)(iMaxAnimationStep * 0.4);	
		}
		if(pathType == PATH_TYPE_PENALTY_44){
			currMaxAnimationStep = (int)(iMaxAnimationStep * 1.3f);	
		}
		if(pathType == PATH_TYPE_PENALTY_47){
			currMaxAnimationStep = (int)(iMaxAnimationStep * 0.6f);	
		}		
		if(pathType == PATH_TYPE_PENALTY_58_SECOND_CAR){
			currMaxAnimationStep = (int)(iMaxAnimationStep * 1.55f);	
		}
		if(pathType == PATH_TYPE_PENALTY_54){
			currMaxAnimationStep = (int)(iMaxAnimationStep * 0.9f);	
		}
		if(pathType == PATH_TYPE_PENALTY_64_SECOND_CAR){
			currMaxAnimationStep = (int)(iMaxAnimationStep * 1.8f);	
		}
		if(pathType == PATH_TYPE_PENALTY_56){
			currMaxAnimationStep = (int)(iMaxAnimationStep * 0.9f);	
		}
		if(pathType == PATH_TYPE_PENALTY_57_SECOND_CAR){
			currMaxAnimationStep = (int)(iMaxAnimationStep * 1.8f);
		}
		if(pathType == PATH_TYPE_PENALTY_61){
			currMaxAnimationStep = (int)(iMaxAnimationStep * 0.8f);	
		}
		if(pathType == PATH_TYPE_PENALTY_65_SECOND_CAR){
			currMaxAnimationStep = (int)(iMaxAnimationStep * 2.0f);	
		}
		
		
		// Example: a path 2700 px long with 180 steps gives 15 px per step; with 405 steps it
		// gives about 6.67 px. A single point gives a zero-length path and so 0.
		fSegmentLen = pm.getLength() / currMaxAnimationStep;
		
		
		paintBlue = new Paint(Paint.ANTI_ALIAS_FLAG);
		paintBlue.setStyle(Paint.Style.STROKE);

		paintRed = new Paint(Paint.ANTI_ALIAS_FLAG); 
		paintRed.setStyle(Paint.Style.STROKE);       
		
	    WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
	    Display display = wm.getDefaultDisplay();
	
	    // stroke width is 7 units of the 600-unit wide layout, scaled to the display width
	    paintBlue.setStrokeWidth(display.getWidth() * 7f / 600f);
	    paintBlue.setColor(Color.rgb(0, 0, 155));
	
	    paintRed.setStrokeWidth(display.getWidth() * 7f / 600f);
	    paintRed.setColor(Color.rgb(155, 0, 0));	    	
	    
	    
	}
	
	public boolean getReverse(){
		return reverse;
	}
	
	
	/**
	 * Returns the stored point itself, not a copy, so changing it alters the list. The smoothed
	 * path stops at the midpoint of the last two points, so this point differs from the path's end
	 * unless those two points coincide.
	 */
	public PointF getLastPoint(){
		return aPoints.get(aPoints.size() - 1);
	}	
	
	/**
	 * Returns the live Path the PathMeasure was built on; changing it leaves that measure
	 * undefined.
	 */
	public Path getPath(){
		return ptCurve;
	}	

	/**
	 * For step indices from 0 to getMaxAnimationStep(), index times this value stays between 0 and
	 * the path length.
	 */
	public float getSegmentLen(){
		return fSegmentLen;
	}
		
	public int getMaxAnimationStep(){
		return currMaxAnimationStep;	
	}	

	public PathMeasure getPathMeasure(){
		return pm;
	}

	/**
	 * Reads the asset "pathes/" + path as numbers taken in x,y pairs and appends each pair to
	 * aPoints after offsetting and scaling. The offsets are in the same 600-unit space as the file
	 * values and are added before scaling. When reverse is true the pairs are appended last to
	 * first, so the car runs the route backwards, while x and y within each pair keep their order.
	 */
	public void fillCurvePointsFromFile(String path, float fOffsetX, float fOffsetY, boolean reverse){
		
	    WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
	    Display display = wm.getDefaultDisplay();
	
	    // Both axes use the display width, so one unit gives the same number of pixels
	    // horizontally and vertically and the route keeps its proportions; the display height is
	    // not used.
	    float mul_x = display.getWidth();	    
	    float mul_y = display.getWidth();	    
	
		String strCoord = Utils.readTextFromAssetsFile(context, "pathes/" + path);		
		// Tokens must be separated by single spaces, because a doubled space yields an empty token
		// on which Float.parseFloat throws NumberFormatException.
		String aCoord[] = strCoord.split(" ");
		
		if(!reverse){
	 		for(int iPoint = 0; iPoint < aCoord.length; iPoint += 2){
				float xpos_rel = Float.parseFloat(aCoord[iPoint]);
				float ypos_rel = Float.parseFloat(aCoord[iPoint + 1]);
				
				// Worked example: a file value of 300 with offset -15 on a 1080 px wide display
				// gives (300 - 15) / 600 * 1080 = 513 px.
				xpos_rel += fOffsetX;
				ypos_rel += fOffsetY;
				
				xpos_rel /= 600;
				ypos_rel /= 600;
				
				xpos_rel *= mul_x;
				ypos_rel *= mul_y;
				
				aPoints.add(new PointF(xpos_rel, ypos_rel));
			}
		}else{
			// Starting at length - 2 and stepping back by 2 keeps the pairs aligned: with 6 tokens
			// it reads indices 4,5, then 2,3, then 0,1.
			for(int iPoint = aCoord.length - 2; iPoint >= 0; iPoint -= 2){
				float xpos_rel = Float.parseFloat(aCoord[iPoint]);
				float ypos_rel = Float.parseFloat(aCoord[iPoint + 1]);
				
				xpos_rel += fOffsetX;
				ypos_rel += fOffsetY;
				
				xpos_rel /= 600;
				ypos_rel /= 600;
				
				xpos_rel *= mul_x;
				ypos_rel *= mul_y;
				
				aPoints.add(new PointF(xpos_rel, ypos_rel));
			}
		}
	};
	public void fillCurvePointsFromFile(String path, float fOffsetX, float fOffsetY){
		fillCurvePointsFromFile(path, fOffsetX, fOffsetY, false);
	};
	
	/**
	 * Each constant has a branch below. mul_x and mul_y are used only by the fixed-point branch.
	 */
	public void fillCurvePoints(){
	    WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
	    Display display = wm.getDefaultDisplay();
	
	    float mul_x = display.getWidth();	    
	    float mul_y = display.getWidth();
	    
		if(pathType == PATH_TYPE_PENALTY_01){
			fillCurvePointsFromFile("penalty01_path.path.txt", 0, 0);		
		}
		if(pathType == PATH_TYPE_PENALTY_02){
			fillCurvePointsFromFile("penalty02_path.path.txt", 0, 0);		
		}
		if(pathType == PATH_TYPE_PENALTY_03){
			fillCurvePointsFromFile("penalty03_path.path.txt", 0, 0);		
		}
		if(pathType == PATH_TYPE_PENALTY_03_SECOND_CAR){
			fillCurvePointsFromFile("penalty03_path2.path.txt", 0, 0);		
		}
		if(pathType == PATH_TYPE_PENALTY_04){
			fillCurvePointsFromFile("penalty04_path.path.txt", 0, 0);		
		}
		if(pathType == PATH_TYPE_PENALTY_05){
			fillCurvePointsFromFile("penalty05_path.path.txt", 0, 0);		
		}
		if(pathType == PATH_TYPE_PENALTY_05_SECOND_CAR){
			// Several types share this asset and differ only by an offset. Here it is shifted 10
			// units right; other branches shift it by 90, -15, 85, -120 or -210 units.
			fillCurvePointsFromFile("penalty03_path2.path.txt", 10, 0);		
		}
		if(pathType == PATH_TYPE_PENALTY_05_ADDITIONAL_CAR1){
			fillCurvePointsFromFile("penalty03_path2.path.txt", 90, 0);		
		}		
		if(pathType == PATH_TYPE_PENALTY_05_ADDITIONAL_CAR2){
			// Reads the shared file backwards, shifted 120 units left, so this car drives the
			// route in the opposite direction.
			fillCurvePointsFromFile("penalty03_path2.path.txt", -120, 0, true);		
		}
		if(pathType == PATH_TYPE_PENALTY_05_ADDITIONAL_CAR3){
			fillCurvePointsFromFile("penalty03_path2.path.txt", -210, 10, true);		
		}		
		if(pathType == PATH_TYPE_PENALTY_08){
			fillCurvePointsFromFile("penalty08_path.path.txt", 0, 0);		
		}		
		if(pathType == PATH_TYPE_PENALTY_09){
			fillCurvePointsFromFile("penalty09_path.path.txt", 0, 0);		
		}
		
		if(pathType == PATH_TYPE_PENALTY_10){
			fillCurvePointsFromFile("penalty03_path.path.txt", -15, 0);		
		}
		if(pathType == PATH_TYPE_PENALTY_10_SECOND_CAR){
			fillCurvePointsFromFile("penalty03_path2.path.txt", -15, 0);		
		}		
		
		if(pathType == PATH_TYPE_PENALTY_12){
			fillCurvePointsFromFile("penalty12_path.path.txt", 0, 0);		
		}		
		
		if(pathType == PATH_TYPE_PENALTY_13){
			fillCurvePointsFromFile("penalty13_path.path.txt", 0, 0);		
		}		
		
		if(pathType == PATH_TYPE_PENALTY_14){
			fillCurvePointsFromFile("penalty14_path.path.txt", 0, 0);		
		}

		if(pathType == PATH_TYPE_PENALTY_15){
			fillCurvePointsFromFile("penalty15_path.path.txt", 0, 0);		
		}
		
		if(pathType == PATH_TYPE_PENALTY_18){
			fillCurvePointsFromFile("penalty18_path.path.txt", 0, 0);		
		}
		if(pathType == PATH_TYPE_PENALTY_18_SECOND_CAR){
			fillCurvePointsFromFile("penalty18_path2.path.txt", 0, 0);		
		}
		if(pathType == PATH_TYPE_PENALTY_18_ADDITIONAL_CAR1){
			fillCurvePointsFromFile("penalty18_path3.path.txt", 80, 0);		
		}
		if(pathType == PATH_TYPE_PENALTY_19){
			fillCurvePointsFromFile("penalty19_path.path.txt", 0, 0);		
		}
		if(pathType == PATH_TYPE_PENALTY_19_SECOND_CAR){
			fillCurvePointsFromFile("penalty19_path2.path.txt", 0, 0);		
		}
		if(pathType == PATH_TYPE_PENALTY_20){
			fillCurvePointsFromFile("penalty20_path.path.txt", 0, 0);		
		}
		
		// Two fixed points straight up the screen at 0.61 of the width. On a 1080 px display they
		// are (658.8, 561.6) and (658.8, 302.4). Because smoothCurve ends at midpoints, the drawn
		// path reaches only y = 432.
		if(pathType == PATH_TYPE_FIX_CAR){
			aPoints.add(new PointF(0.61f * mul_x, 0.52f * mul_y));
			aPoints.add(new PointF(0.61f * mul_x, 0.28f * mul_y));			
		}
		
		
		
		if(pathType == PATH_TYPE_PENALTY_22){
			fillCurvePointsFromFile("penalty05_path.path.txt", -10, 0);		
		}		
		if(pathType == PATH_TYPE_PENALTY_23){
			fillCurvePointsFromFile("penalty23_path.path.txt", 0, 0);		
		}
		if(pathType == PATH_TYPE_PENALTY_24){
			fillCurvePointsFromFile("penalty24_path.path.txt", 0, 0);		
		}		
		if(pathType == PATH_TYPE_PENALTY_25){
			fillCurvePointsFromFile("penalty15_path.path.txt", -75, 0);		
		}		
		if(pathType == PATH_TYPE_PENALTY_26){
			fillCurvePointsFromFile("penalty26_additional_path.path.txt", 0, 0);		
		}		
		if(pathType == PATH_TYPE_PENALTY_28){
			fillCurvePointsFromFile("penalty28_additional_path.path.txt", 0, 0);		
		}		
		if(pathType == PATH_TYPE_PENALTY_29){
			fillCurvePointsFromFile("penalty05_path.path.txt", 75, 0);		
		}		
		if(pathType == PATH_TYPE_PENALTY_29_SECOND_CAR){
			fillCurvePointsFromFile("penalty03_path2.path.txt", 85, 0);		
		}
		if(pathType == PATH_TYPE_PENALTY_29_ADDITIONAL_CAR2){
			fillCurvePointsFromFile("penalty03_path2.path.txt", -120, 0, true);		
		}
		if(pathType == PATH_TYPE_PENALTY_29_ADDITIONAL_CAR3){
			fillCurvePointsFromFile("penalty03_path2.path.txt", -210, 10, true);		
		}
		if(pathType == PATH_TYPE_PENALTY_32){
			fillCurvePointsFromFile("penalty32_additional_path.path.txt", 0, 0);		
		}		
		if(pathType == PATH_TYPE_PENALTY_33){
			fillCurvePointsFromFile("penalty33_additional_path.path.txt", 0, 0);		
		}		
		if(pathType == PATH_TYPE_PENALTY_36){
			fillCurvePointsFromFile("penalty15_path.path.txt", -75, 0);		
		}
		if(pathType == PATH_TYPE_PENALTY_42){
			fillCurvePointsFromFile("penalty42_additional_path.path.txt", 0, 0);		
		}
		if(pathType == PATH_TYPE_PENALTY_44){
			fillCurvePointsFromFile("penalty44_additional_path.path.txt", 0, 0);		
		}
		if(pathType == PATH_TYPE_PENALTY_47){
			fillCurvePointsFromFile("penalty47_additional_path.path.txt", 0, 0);		
		}
		if(pathType == PATH_TYPE_PENALTY_53){
			// The offset is added before dividing by 600, which moves the route up by about 0.754
			// of the display width.
			fillCurvePointsFromFile("penalty53_additional_path.path.txt", 0, -452.36215f);		
		}
		if(pathType == PATH_TYPE_PENALTY_53_SECOND_CAR){
			fillCurvePointsFromFile("penalty53_additional_path2.path.txt", 0, -452.36215f);		
		}
		if(pathType == PATH_TYPE_PENALTY_54){
			fillCurvePointsFromFile("penalty54_additional_path.path.txt", 0, 0);		
		}
		if(pathType == PATH_TYPE_PENALTY_55){
			fillCurvePointsFromFile("penalty55_additional_path.path.txt", 0, -252.36215f);		
		}
		if(pathType == PATH_TYPE_PENALTY_56){
			fillCurvePointsFromFile("penalty56_additional_path.path.txt", 0, 0);		
		}
		if(pathType == PATH_TYPE_PENALTY_57){
			fillCurvePointsFromFile("penalty57_additional_path.path.txt", 0, -452.36215f);		
		}
		if(pathType == PATH_TYPE_PENALTY_57_SECOND_CAR){
			fillCurvePointsFromFile("penalty57_additional_path2.path.txt", 0, 0);	
		}
		if(pathType == PATH_TYPE_PENALTY_57_THIRD_CAR){
			fillCurvePointsFromFile("penalty57_additional_path3.path.txt", 0, -452.36215f);	
		}
		if(pathType == PATH_TYPE_PENALTY_58){
			fillCurvePointsFromFile("penalty58_additional_path.path.txt", 0, -452.36215f);		
		}
		if(pathType == PATH_TYPE_PENALTY_58_SECOND_CAR){
			fillCurvePointsFromFile("penalty58_additional_path2.path.txt", 0, -452.36215f);		
		}
		if(pathType == PATH_TYPE_PENALTY_59){
			fillCurvePointsFromFile("penalty59_additional_path.path.txt", -180, 0);		
		}
		if(pathType == PATH_TYPE_PENALTY_61){
			fillCurvePointsFromFile("penalty61_additional_path.path.txt", 0, 0);		
		}
		if(pathType == PATH_TYPE_PENALTY_64){
			fillCurvePointsFromFile("penalty64_additional_path.path.txt", 0, 0);		
		}
		if(pathType == PATH_TYPE_PENALTY_64_SECOND_CAR){
			fillCurvePointsFromFile("penalty64_additional_path2.path.txt", 0, 0);		
		}
		if(pathType == PATH_TYPE_PENALTY_65){
			// A positive y offset of 90 units moves the route down by 0.15 of the display width.
			fillCurvePointsFromFile("penalty65_additional_path.path.txt", 0, 90);		
		}
		if(pathType == PATH_TYPE_PENALTY_65_SECOND_CAR){
			fillCurvePointsFromFile("penalty65_additional_path2.path.txt", 0, 90);		
		}
		if(pathType == PATH_TYPE_PENALTY_69){
			fillCurvePointsFromFile("penalty69_additional_path.path.txt", 0, 0);		
		}
		if(pathType == PATH_TYPE_PENALTY_70){
			fillCurvePointsFromFile("penalty70_additional_path.path.txt", 0, 0);		
		}
		if(pathType == PATH_TYPE_PENALTY_71){
			fillCurvePointsFromFile("penalty71_additional_path.path.txt", 0, 0);		
		}
		if(pathType == PATH_TYPE_PENALTY_72){
			fillCurvePointsFromFile("penalty72_additional_path.path.txt", 0, 0);		
		}
		if(pathType == PATH_TYPE_PENALTY_72_SECOND_CAR){
			fillCurvePointsFromFile("penalty72_additional_path2.path.txt", 0, 0);		
		}
		if(pathType == PATH_TYPE_PENALTY_74){
			fillCurvePointsFromFile("penalty74_additional_path.path.txt", 0, 0);		
		}
		if(pathType == PATH_TYPE_PENALTY_75){
			fillCurvePointsFromFile("penalty75_additional_path.path.txt", 0, -452.36215f);		
		}
		if(pathType == PATH_TYPE_PENALTY_76){
			fillCurvePointsFromFile("penalty76_additional_path.path.txt", 0, 0);		
		}
	}
	
	
	/**
	 * Draws the whole route with the paint chosen by the red flag.
	 */
	public void drawCarPath(Canvas cv, boolean red){		
		if(red){
			cv.drawPath(getPath(), paintRed);					
		}else{
			cv.drawPath(getPath(), paintBlue);
		}
	}
	
	/**
	 * Turns the points into a chain of quadratic curves. Each point is a control point, and each
	 * curve ends halfway to the next point, which rounds the corners. The first curve's control
	 * point equals its start, so it is a straight line. The path ends at the midpoint of the last
	 * two points, not at the last point. With one point the loop does nothing and the path has
	 * zero length; with none, the get call throws IndexOutOfBoundsException.
	 */
	public void smoothCurve(){
	    float x1;
	    float x2;
	    float p1;
	    float p2;
	    float xc;
	    float yc;
	    
	    
	    PointF pt = aPoints.get(0);
	    ptCurve.moveTo(pt.x, pt.y);
	
	
	    // each point becomes a control point, curves end at the midpoints between neighbours
	    for(int l = 0; l < aPoints.size() - 1; l++)
	    {
	      PointF pt1;
	      PointF pt2;
	      pt1 = aPoints.get(l);
	      x1 = pt1.x;
	      p1 = pt1.y;
	
	      pt2 = aPoints.get(l + 1);
	      x2 = pt2.x;
	      p2 = pt2.y;
	
	      // Example: points (0, 0), (100, 0) and (100, 100) give a line to (50, 0), then a curve
	      // with control point (100, 0) ending at (100, 50).
	      xc = (x1 + x2)/2;
	      yc = (p1 + p2)/2;
	
	      ptCurve.quadTo(x1, p1, xc, yc);
	 }
		
	}
	
	
	public int getPathType(){
		return pathType;
	}

}
