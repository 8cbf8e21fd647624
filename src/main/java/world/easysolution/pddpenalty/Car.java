/*
 * Animates one vehicle sprite along a CarPath, one frame per call to drawCar. The constructor
 * calls initCar, which chooses a set of bitmaps by the numeric type code and derives a scale from
 * the requested on-screen height. drawCar moves a step counter along the current path and places
 * the sprite with a PathMeasure matrix. It picks the base, indicator, special or voice layer from
 * the blink flags and a time-based toggle, applies scheduled blink changes, and refreshes the
 * corner points that isPolygonsIntersecting compares. The state runs from PREPARE (parked at
 * minCurStep) to PLAY through startAnimation or a frame-counted delay, then to STOP once the step
 * passes the path maximum, where OnStop fires once; CRASH freezes the step.
 */
package world.easysolution.pddpenalty;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class Car
{	
	private Context context;
	
	/**
	 * Each entry is one of the carType codes declared below; for example 0 is CAR_TYPE_CAR1, 300
	 * is CAR_TYPE_BIKE1, 400 is CAR_TYPE_TRACKTOR and 201 in the premium set is CAR_TYPE_TROL.
	 */
	public static int[] simpleAuto = {0,2,3,4,5,12,13,14,8,9,10,11,300,301,400};//обычный набор ТС
	public static int[] shortAuto = {0,2,3,4,5,12,13,300,301,400};//короткий обычный набор ТС
	public static int[] simpleAutoPremium = {0,2,3,4,5,12,13,14,15,16,17,18,19,20,21,22,23,24,25,27,28,29,30,31,32,33,8,9,10,11,300,301,400,201};//расширенный набор ТС
	public static int[] shortAutoPremium = {0,2,3,4,5,12,13,14,15,16,17,18,19,20,21,22,23,24,25,27,28,29,300,301,400};//короткий расширенный набор ТС

	
	/**
	 * The five codes equal CAR_TYPE_BOAT1 to CAR_TYPE_BOAT5, so every element selects a boat
	 * branch in initCar.
	 */
	public static int[] boats = {600,601,602,603,604};
	
	public void setOnCarStateChanged(OnCarStateChanged onCarStateChanged) 
	{
		this.onCarStateChanged = onCarStateChanged;
		
	}
    
                //====МАШИНЫ - ОБЩИЕ ДАННЫЕ=========
                public static final int CAR_TYPE_CAR1 = 0;
                public static final int CAR_TYPE_CAR2 = 1;
                public static final int CAR_TYPE_CAR3 = 2;
                public static final int CAR_TYPE_CAR4 = 3;
                public static final int CAR_TYPE_CAR5 = 4;
                public static final int CAR_TYPE_CAR6 = 5;
                public static final int CAR_TYPE_CAR7 = 12;
                public static final int CAR_TYPE_CAR8 = 13;
                public static final int CAR_TYPE_CAR9 = 14;
                public static final int CAR_TYPE_CAR10 = 15;
                public static final int CAR_TYPE_CAR11 = 16;
                public static final int CAR_TYPE_CAR12 = 17;
                public static final int CAR_TYPE_CAR13 = 18;
                public static final int CAR_TYPE_CAR14 = 19;
                public static final int CAR_TYPE_CAR15 = 20;
                public static final int CAR_TYPE_CAR16 = 21;
                public static final int CAR_TYPE_CAR17 = 22;
                public static final int CAR_TYPE_CAR18 = 23;
                public static final int CAR_TYPE_CAR19 = 24;
                public static final int CAR_TYPE_CAR20 = 25;
                /**
                 * The value 35 sits apart from the 0 to 34 run; initCar loads the car20 bitmaps
                 * for it and reuses the all-indicators image as the special layer, so it flashes
                 * like hazard lights whenever the blink toggle is on.
                 */
                public static final int CAR_TYPE_CAR20_REPAIR = 35;
                public static final int CAR_TYPE_CAR21 = 26;
                public static final int CAR_TYPE_CAR22 = 27;
                public static final int CAR_TYPE_CAR23 = 28;
                public static final int CAR_TYPE_CAR24 = 29;
                public static final int CAR_TYPE_CAR25 = 30;
                public static final int CAR_TYPE_CAR27 = 31;
                public static final int CAR_TYPE_CAR28 = 32;
                public static final int CAR_TYPE_CAR29 = 33;
                public static final int CAR_TYPE_CAR30 = 34;
                
                /**
                 * Uses the car6 bitmaps with blink_all also loaded as the special overlay, so the
                 * all-indicators image is drawn on every lit frame whatever the blink flags are.
                 */
                public static final int CAR_TYPE_CAR6_REPAIR = 6;
                
                
                
                public static final int CAR_TYPE_TRACK = 7;
                public static final int CAR_TYPE_TRACK2 = 8;
                public static final int CAR_TYPE_TRACK3 = 9;
                public static final int CAR_TYPE_TRACK4 = 10;
                public static final int CAR_TYPE_TRACK5 = 11;
                
                /**
                 * Shares the value 1 with CAR_TYPE_CAR2, so initCar treats the two as the same
                 * type and loads the car2 bitmaps.
                 */
                public static final int CAR_TYPE_CAR_MAIN = 1;
                /**
                 * Loads the car2 bitmaps; in drawCar, once iCurStep is past 100, each frame adds
                 * speed*2 and skips the path-specific pause, so with speed 1 it goes 101, 103,
                 * 105.
                 */
                public static final int CAR_TYPE_CAR_ACCELERATED = 36;//автомобиль, после 100-го шага движущийся в 2 раза быстрее
                
                
                
                public static final int CAR_TYPE_TRAM = 200;
                public static final int CAR_TYPE_TROL = 201;
                public static final int CAR_TYPE_TRAIN = 202;
                public static final int CAR_TYPE_TRAIN2 = 203;
                public static final int CAR_TYPE_SHORT_TRAM = 204;
                
                public static final int CAR_TYPE_BIKE1 = 300;
                public static final int CAR_TYPE_BIKE2 = 301;
                public static final int CAR_TYPE_BIKE3 = 302;
                public static final int CAR_TYPE_BICYCLIST = 303;
                public static final int CAR_TYPE_TRACKTOR = 400;
                public static final int CAR_TYPE_TRACKTOR_REPAIR_ROAD = 401;
                

                public static final int CAR_TYPE_PEDIASTRIAN = 500;//пешеход



                public static final int CAR_TYPE_BOAT1 = 600;
                public static final int CAR_TYPE_BOAT2 = 601;
                public static final int CAR_TYPE_BOAT3 = 602;
                public static final int CAR_TYPE_BOAT4 = 603;
                public static final int CAR_TYPE_BOAT5 = 604;

                /**
                 * These three codes pass a special-layer image to loadCar, so a flashing overlay
                 * appears on lit frames; codes 103 to 105 load the same bodies with -1 for that
                 * layer and show no overlay.
                 */
                public static final int CAR_TYPE_CAR_DPS =100;//патрульная дпс
                public static final int CAR_TYPE_CAR_AMBULANS =101;//машина скорой помощи
                public static final int CAR_TYPE_CAR_FIRE =102;//пожарная машина
                
                
                
                public static final int CAR_TYPE_CAR_AMBULANS_NO_SPECIAL =103;//машина скорой помощи без спецсигналов
                public static final int CAR_TYPE_CAR_DPS_NO_SPECIAL =104;//машина дпс без спецсигналов
                public static final int CAR_TYPE_CAR_FIRE_NO_SPECIAL =105;//пожарная машина без спецсигналов
                
                /**
                 * Loads exactly the same five layers as CAR_TYPE_CAR_DPS and differs only in not
                 * calling loadVoicePicture.
                 */
                public static final int CAR_TYPE_CAR_DPS_ONLY_LIGHTS = 106;
                
                /**
                 * Base codes for each range of type values; in the shown code only
                 * PEDIASTRIAN_BASE is compared directly with carType, both in initCar and in the
                 * PLAY drawing branch, and it equals CAR_TYPE_PEDIASTRIAN.
                 */
                private static final int BIKE_BASE = 300;
                private static final int CAR_BASE = 0;
                private static final int CAR_BASE_SPECIAL = 100;
                private static final int PEDIASTRIAN_BASE = 500;
                private static final int TRAM_BASE = 200;
                private static final int TRACKTOR_BASE = 400;
                private static final int BOAT_BASE = 600;
                
                
	//=======================================================
	
	public static final  int ANIMATION_STATE_STOP = 0;
	/**
	 * drawCar has one branch per state: PREPARE draws at minCurStep without moving, PLAY and STOP
	 * share the moving branch, and CRASH draws at a frozen step.
	 */
	public static final int ANIMATION_STATE_PLAY = 1;
	public static final int ANIMATION_STATE_PREPARE = 2;
	public static final int ANIMATION_STATE_CRASH = 3;
		
    //****************************************************
    private Bitmap bmSprite;
    /**
     * Sprite layers share the same matrix; the base or one indicator variant is drawn each frame,
     * and the special and voice layers are drawn over it; a null field means the type has no such
     * layer.
     */
    private Bitmap bmSpriteBlinkLeft;
    private Bitmap bmSpriteBlinkRight;
    private Bitmap bmSpriteBlinkAll;
    private Bitmap bmSpriteBlinkSpecial;
    private Bitmap bmSpriteBlinkVoice;
    
    /**
     * Set by initCar and compared against the type codes in initCar and drawCar to choose bitmaps
     * and drawing rules.
     */
    private int carType = 0;
    /**
     * Starts as PREPARE and is reset to PREPARE by every initCar call.
     */
    private int animState = ANIMATION_STATE_PREPARE;
    
    /**
     * Replaced in initCar by height divided by the base bitmap height; for example a height of 60
     * and a bitmap 240 pixels tall give 0.25.
     */
    private float scale = 0.8f;
    /**
     * Path steps added per frame in PLAY and STOP; the exact-step checks for 70, 149 and 210 are
     * only met if the counter lands on those values.
     */
    private int speed=1;
    
    private boolean needBlinkLeft=false;
    private boolean needBlinkRight=false;
    
    /**
     * Half-period of the indicator toggle in milliseconds; isNowBlinkTime turns it into
     * nanoseconds, so the light is on for 150 ms and off for 150 ms.
     */
    private int blink_interval=150;
    
    /**
     * Half of the scaled sprite size, used to shift the bitmap so its centre sits on the path
     * point; a width of 100 and scale 0.25 give (100/2)*0.25 = 12.5, and the halving is integer
     * division, so a width of 101 also gives 50 before scaling.
     */
    private float sizeWidth;
    private float sizeHeight;
    
    /**
     * Position index along the current path; the distance passed to PathMeasure is getSegmentLen()
     * * iCurStep.
     */
    private int iCurStep = 0;
    /**
     * The constructor adds the first path at index 0 and addCarPath appends more; initCar does not
     * touch this list, so re-initialising keeps the paths.
     */
    private List<CarPath> carPathes = new ArrayList<CarPath>();

    /**
     * Index into carPathes; getCurrentPath uses List.get, so a value outside the list makes
     * drawCar throw IndexOutOfBoundsException.
     */
    private int currentPath = 0;
    /**
     * Axis-aligned box around the transformed sprite, refreshed at the end of drawCar except in
     * STOP.
     */
    public RectF bounds = new RectF();
    /**
     * Four sprite corners as x,y pairs in the order top-left, top-right, bottom-right, bottom-left
     * after the matrix; arrToList turns them into a polygon for isPolygonsIntersecting.
     */
    public float bounds_pts[] = new float[8];
    
    /**
     * Only stored and returned by this class; drawCar never reads it.
     */
    private int priority = 0;
    
    /**
     * Step used as the starting point by PREPARE and by startAnimation; the shorter constructors
     * default it to 10.
     */
    private int minCurStep = 10;
    
    /**
     * Frames remaining before startAnimation; -1 means no pending start.
     */
    private int delay=-1;
    
    public int tag = 0;
    
    /**
     * Guards OnStop so it fires once per initCar; startAnimation does not clear it.
     */
    private boolean flagStopped = false;
    
    /**
     * Checked after drawing on every PLAY or STOP frame; every entry whose step is at most
     * iCurStep is applied in list order, so a later entry overrides an earlier one.
     */
    public List<BlinkChange> blinkChanges = new ArrayList<BlinkChange>();
    
    public boolean drawAfterArrows = false;
    
    /**
     * Frames spent held at step 70 on the PENALTY_72_SECOND_CAR path; initCar does not reset it,
     * so this object pauses there once.
     */
    private int pauseCount = 0;
    
    private OnCarStateChanged onCarStateChanged;
    /**
     * Callback for the moment the car first runs past its path maximum.
     */
    public interface OnCarStateChanged
    {
		/**
		 * Called from drawCar during drawing, after the state has already been set to STOP.
		 */
		public void OnStop(Car c);
    }
    
    /**
     * Delegates with minCurStep 10 and speed 1.
     */
    public Car(Context context, int carType,int indexPath,int priority, int height)
    {
    	this(context, carType, indexPath,priority, height, 10);
    }
    
    /**
     * Delegates with speed 1.
     */
    public Car(Context context, int carType,int indexPath,int priority, int height, int minCurStep)
    {
    	this(context, carType, indexPath,priority, height, minCurStep, 1);
    }
    
    /**
     * initCar runs before the path is added because it only loads bitmaps and needs no path; the
     * path indexPath becomes entry 0, the default currentPath.
     */
    public Car(Context context, int carType,int indexPath,int priority, int height, int minCurStep, int speed)
    {
    	this.context = context;
    	initCar(carType, indexPath, priority, height, minCurStep, speed); 
        carPathes.add(new CarPath(context, indexPath));
    }
    
    /**
     * Each call swaps the bitmaps for the given type and resets step, stop flag and state. Blink
     * flags, blinkChanges, delay, pauseCount, currentPath and the path list keep their values. If
     * carType matches none of the branches, bmSprite stays null and the scale line throws
     * NullPointerException.
     */
    public void initCar(int carType,int indexPath, int priority, int height, int minCurStep, int speed)
    {
    	// Must come first, because loadCar only decodes into fields that are null; without it the
    	// old bitmaps would stay in place.
    	freeResources();
    	
    	this.carType = carType;
    	this.priority = priority;
    	this.minCurStep = minCurStep;
    	iCurStep = 0;
    	this.speed = speed;
    	
    	flagStopped = false;
    	
    	this.animState = ANIMATION_STATE_PREPARE;
    	
    	 // The checks are separate ifs rather than an else-if chain, but the compared values are
    	 // all different, so at most one loadCar call runs.
    	 if(carType==CAR_TYPE_CAR1)
         {
         	loadCar(R.drawable.car1, R.drawable.car1_blink_right, R.drawable.car1_blink_left, R.drawable.car1_blink_all, -1);         	
         }
    	 if(carType==CAR_TYPE_CAR2)
         {
          	loadCar(R.drawable.car2,R.drawable.car2_blink_right,R.drawable.car2_blink_left,R.drawable.car2_blink_all,-1);         	
         }
    	 if(carType== CAR_TYPE_CAR_ACCELERATED)
         {
          	loadCar(R.drawable.car2,R.drawable.car2_blink_right,R.drawable.car2_blink_left,R.drawable.car2_blink_all,-1);         	
         }
    	 if(carType== CAR_TYPE_CAR3)
         {
          	loadCar(R.drawable.car3,R.drawable.car3_blink_right,R.drawable.car3_blink_left,R.drawable.car3_blink_all,-1);         	
         }
    	 if(carType== CAR_TYPE_CAR4)
         {
          	loadCar(R.drawable.car4,R.drawable.car4_blink_right,R.drawable.car4_blink_left,R.drawable.car4_blink_all,-1);         	
         }
    	 if(carType== CAR_TYPE_CAR5)
         {
          	loadCar(R.drawable.car5,R.drawable.car5_blink_right,R.drawable.car5_blink_left,R.drawable.car5_blink_all,-1);         	
         }
    	 if(carType== CAR_TYPE_CAR6)
         {
          	loadCar(R.drawable.car6,R.drawable.car6_blink_right,R.drawable.car6_blink_left,R.drawable.car6_blink_all,-1);         	
         }
    	 if(carType== CAR_TYPE_CAR7)
         {
          	loadCar(R.drawable.car7,R.drawable.car7_blink_right,R.drawable.car7_blink_left,R.drawable.car7_blink_all,-1);         	
         }
    	 if(carType== CAR_TYPE_CAR8)
         {
          	loadCar(R.drawable.car8,R.drawable.car8_blink_right,R.drawable.car8_blink_left,R.drawable.car8_blink_all,-1);         	
         }
    	 if(carType== CAR_TYPE_CAR9)
         {
          	loadCar(R.drawable.car9,R.drawable.car9_blink_right,R.drawable.car9_blink_left,R.drawable.car9_blink_all,-1);         	
         }
    	 if(carType== CAR_TYPE_CAR10)
         {
          	loadCar(R.drawable.car10,R.drawable.car10_blink_right,R.drawable.car10_blink_left,R.drawable.car10_blink_all,-1);         	
         }
    	 if(carType== CAR_TYPE_CAR11)
         {
          	loadCar(R.drawable.car11,R.drawable.car11_blink_right,R.drawable.car11_blink_left,R.drawable.car11_blink_all,-1);         	
         }
    	 
    	 if(carType== CAR_TYPE_CAR12)
         {
          	loadCar(R.drawable.car12,R.drawable.car12_blink_right,R.drawable.car12_blink_left,R.drawable.car12_blink_all,-1);         	
         }
    	 if(carType== CAR_TYPE_CAR13)
         {
          	loadCar(R.drawable.car13,R.drawable.car13_blink_right,R.drawable.car13_blink_left,R.drawable.car13_blink_all,-1);         	
         }
    	 if(carType== CAR_TYPE_CAR14)
         {
          	loadCar(R.drawable.car14,R.drawable.car14_blink_right,R.drawable.car14_blink_left,R.drawable.car14_blink_all,-1);         	
         }
    	 if(carType== CAR_TYPE_CAR15)
         {
          	loadCar(R.drawable.car15,R.drawable.car15_blink_right,R.drawable.car15_blink_left,R.drawable.car15_blink_all,-1);         	
         }
    	 if(carType== CAR_TYPE_CAR16)
         {
          	loadCar(R.drawable.car16,R.drawable.car16_blink_right,R.drawable.car16_blink_left,R.drawable.car16_blink_all,-1);         	
         }
    	 if(carType== CAR_TYPE_CAR17)
         {
          	loadCar(R.drawable.car17,R.drawable.car17_blink_right,R.drawable.car17_blink_left,R.drawable.car17_blink_all,-1);         	
         }
    	 if(carType== CAR_TYPE_CAR18)
         {
          	loadCar(R.drawable.car18,R.drawable.car18_blink_right,R.drawable.car18_blink_left,R.drawable.car18_blink_all,-1);         	
         }
    	 if(carType== CAR_TYPE_CAR19)
         {
          	loadCar(R.drawable.car19,R.drawable.car19_blink_right,R.drawable.car19_blink_left,R.drawable.car19_blink_all,-1);         	
         }
    	 if(carType== CAR_TYPE_CAR20)
         {
           loadCar(R.drawable.car20,R.drawable.car20_blink_right,R.drawable.car20_blink_left,R.drawable.car20_blink_all,-1);         	
         }
    	 if(carType== CAR_TYPE_CAR21)
         {
           loadCar(R.drawable.car21,R.drawable.car21_blink_right,R.drawable.car21_blink_left,R.drawable.car21_blink_all,-1);         	
         }
    	 if(carType== CAR_TYPE_CAR22)
         {
           loadCar(R.drawable.car22,R.drawable.car22_blink_right,R.drawable.car22_blink_left,R.drawable.car22_blink_all,-1);         	
         }
    	 if(carType== CAR_TYPE_CAR23)
         {
           loadCar(R.drawable.car23,R.drawable.car23_blink_right,R.drawable.car23_blink_left,R.drawable.car23_blink_all,-1);         	
         }
    	 if(carType== CAR_TYPE_CAR24)
         {
           loadCar(R.drawable.car24,R.drawable.car24_blink_right,R.drawable.car24_blink_left,R.drawable.car24_blink_all,-1);         	
         }
    	 if(carType== CAR_TYPE_CAR25)
         {
           loadCar(R.drawable.car25,R.drawable.car25_blink_right,R.drawable.car25_blink_left,R.drawable.car25_blink_all,-1);         	
         }
    	 if(carType== CAR_TYPE_CAR27)
         {
           loadCar(R.drawable.car27,R.drawable.car27_blink_right,R.drawable.car27_blink_left,R.drawable.car27_blink_all,-1);         	
         }
    	 if(carType== CAR_TYPE_CAR28)
         {
           loadCar(R.drawable.car28,R.drawable.car28_blink_right,R.drawable.car28_blink_left,R.drawable.car28_blink_all,-1);         	
         }
    	 if(carType== CAR_TYPE_CAR29)
         {
           loadCar(R.drawable.car29,R.drawable.car29_blink_right,R.drawable.car29_blink_left,R.drawable.car29_blink_all,-1);         	
         }
    	 if(carType== CAR_TYPE_CAR30)
         {
           loadCar(R.drawable.car30,R.drawable.car30_blink_right,R.drawable.car30_blink_left,R.drawable.car30_blink_all,-1);         	
         }
         
         // For the pedestrian the right and left slots hold the walking frame and the all slot
         // holds the standing frame; in PLAY, drawCar alternates the walking frame with the base
         // sprite on the blink timer.
         if(carType==PEDIASTRIAN_BASE)
         {
        	 loadCar(R.drawable.pediastrian0, R.drawable.pediastrian0_walk, R.drawable.pediastrian0_walk,R.drawable.pediastrian0, -1 );
         }         
         
         if(carType==CAR_TYPE_TROL)
         {    	 
        	 loadCar(R.drawable.car_troll,R.drawable.car_troll_blink_right,R.drawable.car_troll_blink_left,R.drawable.car_troll_blink_all,-1);
        	 
         }
         if(carType==CAR_TYPE_TRAIN)
         {    	 
        	 // The same bitmap fills every slot, so blink and indicator choices make no visible
        	 // change for the locomotive.
        	 loadCar(R.drawable.locomotiv,R.drawable.locomotiv,R.drawable.locomotiv,R.drawable.locomotiv,-1);
        	 
         }
         if(carType==CAR_TYPE_TRAIN2)
         {    	 
        	 loadCar(R.drawable.locomotiv2,R.drawable.locomotiv2,R.drawable.locomotiv2,R.drawable.locomotiv2,-1);
        	 
         }
         
         
         // Loads all five layers, then calls loadVoicePicture with the voice image.
         if(carType==CAR_TYPE_CAR_DPS)
         {
        	 //Спец машина дпс с мигалкой
         	loadCar(R.drawable.car_dps,
         			R.drawable.car_dps_blink_right,
         			R.drawable.car_dps_blink_left,
         			R.drawable.car_dps_blink_all,
         			R.drawable.car_dps_blink_special);
         	
         	loadVoicePicture(R.drawable.car_dps_blink_voice);
         	
         	
         }
         if(carType==CAR_TYPE_CAR_DPS_ONLY_LIGHTS)
         {
        	 //Спец машина дпс с мигалкой
         	loadCar(R.drawable.car_dps,
         			R.drawable.car_dps_blink_right,
         			R.drawable.car_dps_blink_left,
         			R.drawable.car_dps_blink_all,
         			R.drawable.car_dps_blink_special);
         	
         }
         
  	   if(carType==CAR_TYPE_CAR_DPS_NO_SPECIAL)
       {
      	 
  		   //Машина дпс без спецсигналов
      	loadCar(R.drawable.car_dps,
      			R.drawable.car_dps_blink_right,
      			R.drawable.car_dps_blink_left,
      			R.drawable.car_dps_blink_all,
      			-1);
      	
      	
      }
  	 
  	
     if(carType==CAR_TYPE_CAR_AMBULANS)
     {
     	loadCar(R.drawable.car_ambulans,
     			R.drawable.car_ambulans_blink_right,
     			R.drawable.car_ambulans_blink_left,
     			R.drawable.car_ambulans_blink_all,
     			R.drawable.car_ambulans_blink_special);
     	
     	
     }
  	 
  	if(carType==CAR_TYPE_CAR_AMBULANS_NO_SPECIAL)
 {
	 
  			   //Машина скорой без спецсигналов
  	loadCar(R.drawable.car_ambulans,
  			R.drawable.car_ambulans_blink_right,
  			R.drawable.car_ambulans_blink_left,
  			R.drawable.car_ambulans_blink_all,
  			-1);
  	
  	
  }
     
     if(carType==CAR_TYPE_CAR_FIRE)
     {
    	 //Пожарная машина с мигалкой
     	loadCar(R.drawable.car_fire,
     			R.drawable.car_fire_blink_right,
     			R.drawable.car_fire_blink_left,
     			R.drawable.car_fire_blink_all,
     			R.drawable.car_fire_blink_special);
     	    	
     }
     if(carType==CAR_TYPE_CAR_FIRE_NO_SPECIAL)
     {
   	 //Пожарная машина без спецсигналов
    	loadCar(R.drawable.car_fire,
    			R.drawable.car_fire_blink_right,
    			R.drawable.car_fire_blink_left,
    			R.drawable.car_fire_blink_all,
    			-1);
     }
    		
         if(carType== CAR_TYPE_TRACK)
         {
        	 loadCar(R.drawable.car_track,R.drawable.car_track,R.drawable.car_track,R.drawable.car_track,-1);	         
         }
         if(carType== CAR_TYPE_TRACK2)
         {    	 
        	 loadCar(R.drawable.car_track2,R.drawable.car_track2_blink_right,R.drawable.car_track2_blink_left,R.drawable.car_track2_blink_all,R.drawable.car_track2_blink_special);
         }
         if(carType== CAR_TYPE_TRACK3)
         {    
        	 loadCar(R.drawable.car_track3,R.drawable.car_track3_blink_right,R.drawable.car_track3_blink_left,R.drawable.car_track3_blink_all,R.drawable.car_track3_blink_special);
         }
         if(carType== CAR_TYPE_TRACK4)
         {    	
        	 loadCar(R.drawable.car_track4,R.drawable.car_track4_blink_right,R.drawable.car_track4_blink_left,R.drawable.car_track4_blink_all,-1);
         }
         if(carType== CAR_TYPE_TRACK5)
         {    	 
        	
        	 loadCar(R.drawable.car_track5,R.drawable.car_track5_blink_right,R.drawable.car_track5_blink_left,R.drawable.car_track5_blink_all,-1);
        	 
         }
         if(carType== CAR_TYPE_TRAM)
         {
    
        	 loadCar(R.drawable.tram1,R.drawable.tram1_blink_right,R.drawable.tram1_blink_left,R.drawable.tram1_blink_all,-1);
         }
         if(carType== CAR_TYPE_SHORT_TRAM)
         {
        	 loadCar(R.drawable.tram_short,R.drawable.tram_short_blink_right,R.drawable.tram_short_blink_left,R.drawable.tram_short_blink_all,-1);
        	 
         }
         
         
         if(carType== CAR_TYPE_BIKE1)
         {    	 
        	 loadCar(R.drawable.bike1,R.drawable.bike1_blink_right,R.drawable.bike1_blink_left,R.drawable.bike1_blink_all,-1);
         }
         
     	
         
         
         if(carType== CAR_TYPE_BIKE2)
         {    
        	loadCar(R.drawable.bike2,R.drawable.bike2_blink_right,R.drawable.bike2_blink_left,R.drawable.bike2_blink_all,-1);
 
         }
         if(carType== CAR_TYPE_BIKE3)
         {    
        	
        	 loadCar(R.drawable.bike_small1,R.drawable.bike_small1_blink_right,R.drawable.bike_small1_blink_left,R.drawable.bike_small1_blink_all,-1);
        	 
         }
         if(carType== CAR_TYPE_BICYCLIST)
         {    
        	 
        	 // The right and left poses go into the indicator slots and the right pose is reused
        	 // as the all-indicators image; drawCar shows these poses only in PREPARE.
        	 loadCar(R.drawable.bicyclist,R.drawable.bicyclist_right,R.drawable.bicyclist_left,R.drawable.bicyclist_right,-1);
        	 
         }
         
        	    	 
         if(carType== CAR_TYPE_TRACKTOR)
         {    
        	 loadCar(R.drawable.car_tracktor,R.drawable.car_tracktor_blink_right,R.drawable.car_tracktor_blink_left,R.drawable.car_tracktor_blink_all,-1);         	 
         }
         if(carType== CAR_TYPE_TRACKTOR_REPAIR_ROAD)
         {    	        	
        	 // blink_all is passed again as the special layer, so the all-indicators image flashes
        	 // on every lit frame even when neither blink flag is set.
        	 loadCar(R.drawable.car_tracktor,R.drawable.car_tracktor_blink_right,R.drawable.car_tracktor_blink_left,R.drawable.car_tracktor_blink_all,R.drawable.car_tracktor_blink_all);        	          		 
         }
            if(carType==CAR_TYPE_CAR6_REPAIR)
         {
          	loadCar(R.drawable.car6,R.drawable.car6_blink_right,R.drawable.car6_blink_left,R.drawable.car6_blink_all,R.drawable.car6_blink_all);         	
         }
    	
            // Each boat puts one image into all five slots, so the special layer redraws the same
            // image over itself on lit frames.
            if(carType==CAR_TYPE_BOAT1)
            {
            	loadCar(R.drawable.boat1,
            			R.drawable.boat1,
                        R.drawable.boat1,
                        R.drawable.boat1,
            			R.drawable.boat1);
            }
            
            if(carType==CAR_TYPE_BOAT2)
            {
            	loadCar(R.drawable.boat2,
            			R.drawable.boat2,
                        R.drawable.boat2,
                        R.drawable.boat2,
            			R.drawable.boat2);
            }
            
            if(carType==CAR_TYPE_BOAT3)
            {
            	loadCar(R.drawable.boat3,
            			R.drawable.boat3,
                        R.drawable.boat3,
                        R.drawable.boat3,
            			R.drawable.boat3);
            }
            
            if(carType==CAR_TYPE_BOAT4)
            {
            	loadCar(R.drawable.boat4,
            			R.drawable.boat4,
                        R.drawable.boat4,
                        R.drawable.boat4,
            			R.drawable.boat4);
            }
            
            if(carType==CAR_TYPE_BOAT5)
            {
            	loadCar(R.drawable.boat5,
            			R.drawable.boat5,
                        R.drawable.boat5,
                        R.drawable.boat5,
            			R.drawable.boat5);
            }
            
            if(carType==CAR_TYPE_CAR20_REPAIR)
            {
            	loadCar(R.drawable.car20,
            			R.drawable.car20_blink_right,
                        R.drawable.car20_blink_left,
                        R.drawable.car20_blink_all,
            			R.drawable.car20_blink_all);
            }
            
            // Requires bmSprite to be loaded by one of the branches above; the scaled height then
            // equals the height argument.
            scale = (height * 1f) / bmSprite.getHeight();
    		
    		sizeWidth = (bmSprite.getWidth() / 2) * scale;
    		sizeHeight = (bmSprite.getHeight() / 2) * scale;
    }
    
    /**
     * Not checked against the list size; the index must be valid before the next drawCar or
     * getCurrentPath call.
     */
    public void setCurrentPath(int current)
    {
    	this.currentPath = current;
    }
    
    /**
     * Builds a new bitmap of the same size and config and draws the input into it flipped on both
     * axes about its centre, which is a 180 degree rotation; a null input gives null.
     */
    private Bitmap reverseBitmap(Bitmap initBitmap)
    {
    	if (initBitmap == null) return null;
    	Bitmap result = Bitmap.createBitmap(initBitmap.getWidth(), initBitmap.getHeight(), initBitmap.getConfig());
    	Canvas tempCanvas = new Canvas(result);
    	Matrix matrix = new Matrix();
        matrix.preScale(-1f, -1f, initBitmap.getWidth()/2f, initBitmap.getHeight()/2f);
        tempCanvas.drawBitmap(initBitmap, matrix, null);
        
        if(initBitmap != initBitmap)
        	if(initBitmap != null && !initBitmap.isRecycled()) initBitmap.recycle();
        
        return result;
    }
    
    /**
     * Rotates five of the six layers by 180 degrees; bmSpriteBlinkVoice is left as loaded. Two
     * calls restore the original orientation.
     */
    public void reverseCar()
    {
   	 
    	this.bmSprite = reverseBitmap(this.bmSprite);
    	this.bmSpriteBlinkLeft = reverseBitmap(this.bmSpriteBlinkLeft);
    	this.bmSpriteBlinkRight = reverseBitmap(this.bmSpriteBlinkRight);
    	this.bmSpriteBlinkAll = reverseBitmap(this.bmSpriteBlinkAll);
    	this.bmSpriteBlinkSpecial = reverseBitmap(this.bmSpriteBlinkSpecial);
    }
    
    private void loadVoicePicture(int voicePicture)
    {
    }
    
    /**
     * A negative id marks a layer the type lacks, and that field stays null; a layer is only
     * decoded into a null field, which is why initCar calls freeResources first.
     */
    private void loadCar(int sprite,int blink_right,int blink_left, int blink_all, int blink_special)
    {
    	if(this.bmSprite == null && sprite >= 0)     	
    		bmSprite = BitmapFactory.decodeResource(context.getResources(), sprite);
         
         if(this.bmSpriteBlinkRight == null && blink_right >= 0)
         bmSpriteBlinkRight = BitmapFactory.decodeResource( context.getResources(), blink_right);
         
         if(this.bmSpriteBlinkLeft == null && blink_left >= 0)
         bmSpriteBlinkLeft = BitmapFactory.decodeResource( context.getResources(), blink_left);
         
         if(this.bmSpriteBlinkAll == null && blink_all >= 0)
         bmSpriteBlinkAll = BitmapFactory.decodeResource( context.getResources(), blink_all);
         
         if(this.bmSpriteBlinkSpecial == null && blink_special >= 0)
         bmSpriteBlinkSpecial = BitmapFactory.decodeResource( context.getResources(), blink_special);
         
        
    }
    
    public int getCarType()
    {
    	return this.carType;
    } 
    
    /**
     * Appends without changing currentPath; select the new path with setCurrentPath using its
     * index, the list size before the call.
     */
    public void addCarPath(int indexPath)
    {
    	CarPath c = new CarPath(context,indexPath);
    	carPathes.add(c);
    }
    
    /**
     * Recycles and nulls all six layers; until initCar runs again, drawCar fails on the null
     * bmSprite.
     */
    public void freeResources()
    {
    	if(bmSprite != null) bmSprite.recycle();
    	bmSprite = null;
    	
    	if(bmSpriteBlinkLeft != null) bmSpriteBlinkLeft.recycle();
    	bmSpriteBlinkLeft = null;
    	
    	if(bmSpriteBlinkRight != null) bmSpriteBlinkRight.recycle();
    	bmSpriteBlinkRight = null;
    	
    	if(bmSpriteBlinkAll != null) bmSpriteBlinkAll.recycle();
    	bmSpriteBlinkAll = null;
    	
    	if(bmSpriteBlinkSpecial != null) bmSpriteBlinkSpecial.recycle();
    	bmSpriteBlinkSpecial = null;
    	
    	if(bmSpriteBlinkVoice != null) bmSpriteBlinkVoice.recycle();
    	bmSpriteBlinkVoice = null;
    }
    
    
    /**
     * Turning left on clears right, so these setters never leave both flags on; only blinkMode 3
     * in drawCar sets both fields directly. Passing false leaves the right flag unchanged.
     */
    public void setBlinkLeftNeeded(boolean needed)
    {
    	this.needBlinkLeft = needed;
    	
    	if (needed)
    		this.needBlinkRight = false;
    }
    
    /**
     * Mirror of setBlinkLeftNeeded: true clears the left flag and false touches nothing else.
     */
    public void setBlinkRightNeeded(boolean needed)
    {
    	this.needBlinkRight = needed;
    	
    	if (needed)
    		this.needBlinkLeft = false;
    }
    
    /**
     * Divides the clock by the interval in nanoseconds to count elapsed 150 ms periods and returns
     * true on odd counts; the product 150*1000000 = 150000000 is computed in int and fits.
     */
    public boolean isNowBlinkTime()
    {
    	return (System.nanoTime()/(this.blink_interval*1000000))%2 != 0L;
    }
    
    /**
     * Same toggle with a period four times longer, 600 ms on and 600 ms off; 600000000 still fits
     * in an int.
     */
    public boolean isNowBlinkTime2()
    {
    	return (System.nanoTime()/(4*this.blink_interval*1000000))%2 != 0L;
    }

    /**
     * Returns the list object itself, so callers can add or remove paths directly.
     */
    public List<CarPath> getCarPathes() {
        return this.carPathes;
    }

    public CarPath getCurrentPath() {
        return this.carPathes.get(this.currentPath);
    }
    
    /**
     * Positions a bitmap on a path without a Car instance. The scale is 9% of height truncated to
     * an int and then divided by the bitmap height; for example height 1000 gives 90, and a bitmap
     * 180 pixels tall gives 0.5. The path's reverse flag is ignored here.
     */
    public static Matrix getMatrixForPath(int iCurStep, CarPath p, Bitmap b, int height)
    {
    	Matrix matrix = new Matrix();
  		
  		float scale = (int)(height * 0.090f);
  		scale = scale / b.getHeight();
  		
  		float sizeWidth = (b.getWidth() / 2) * scale;
  		float sizeHeight = (b.getHeight() / 2) * scale;
  		
  		
  		p.getPathMeasure().getMatrix(p.getSegmentLen() * iCurStep, matrix, PathMeasure.POSITION_MATRIX_FLAG | PathMeasure.TANGENT_MATRIX_FLAG);
  		matrix.preTranslate(-sizeWidth, -sizeHeight);
  		matrix.preScale(scale, scale);
  		
      	
  		return matrix;
    }
    
    /**
     * Called once per frame. It counts down any delayed start, draws the state-specific branch
     * and, in PLAY or STOP, advances the step after drawing. It finally refreshes bounds unless
     * the state is STOP. blink_state true forces both timers to their lit phase.
     */
    public void drawCar(Canvas canvas, boolean blink_state)
    {
    	// With delay 3 the counter goes to 2, 1 and then 0, and the start happens on the third
    	// call; because it runs before the state checks, that frame already draws in PLAY. A delay
    	// of 0 becomes -1 and never triggers the start.
    	if(this.delay != -1)
    	{
    		this.delay--;
    		if(this.delay == 0)
    		{
    			startAnimation();
    			this.delay = -1;
    		}
    	}
    	Matrix matrix = new Matrix();
    	
    	// The step is pinned to minCurStep every frame, so the car is shown parked without moving.
    	if(this.animState==ANIMATION_STATE_PREPARE)
        {
        		iCurStep = minCurStep;
        	
                getCurrentPath().getPathMeasure().getMatrix(getCurrentPath().getSegmentLen() * iCurStep, matrix, PathMeasure.POSITION_MATRIX_FLAG | PathMeasure.TANGENT_MATRIX_FLAG);
                
                
               
                // The rotation is applied after the path matrix and before centring, so the sprite
                // turns about the path point and faces back along the tangent.
                if(getCurrentPath().getReverse())
                	matrix.preRotate(180);
                
                matrix.preTranslate(-sizeWidth, -sizeHeight);
                matrix.preScale(scale, scale);
              boolean blink = this.isNowBlinkTime();
              if(blink_state)
            	  blink = true;
              
              boolean blink_voice = this.isNowBlinkTime2();
              if(blink_state)
            	  blink_voice = true;           
              
        			// In PREPARE the bicyclist shows its left or right pose steadily, without the
        			// blink timer.
        			if(carType==CAR_TYPE_BICYCLIST)
                	{
        			  if(this.needBlinkLeft && this.bmSpriteBlinkLeft!=null) 				
        	           canvas.drawBitmap(bmSpriteBlinkLeft, matrix, null);
        	          else 
        	           if(this.needBlinkRight && this.bmSpriteBlinkRight!=null)
        	             canvas.drawBitmap(bmSpriteBlinkRight, matrix, null);
        	           else
        	             canvas.drawBitmap(bmSprite, matrix, null);				
            	    }
                	else if(blink && this.needBlinkLeft && this.needBlinkRight && this.bmSpriteBlinkAll!=null)
                    {
                         canvas.drawBitmap(this.bmSpriteBlinkAll, matrix, null);
                    }
                    else if(blink && this.needBlinkLeft && this.bmSpriteBlinkLeft!=null)
                    {
                         canvas.drawBitmap(this.bmSpriteBlinkLeft, matrix, null);
                    }
                    else if(blink && this.needBlinkRight && this.bmSpriteBlinkRight!=null)
                    {
                         canvas.drawBitmap(this.bmSpriteBlinkRight, matrix, null);
                    }
                    else
                    {
                         canvas.drawBitmap(this.bmSprite, matrix, null);
                    }
                
                    // Overlay layers go on top of whichever body image was chosen.
                    if(blink && this.bmSpriteBlinkSpecial!=null)
                         canvas.drawBitmap(this.bmSpriteBlinkSpecial, matrix, null);
                   
                    if(blink_voice && this.bmSpriteBlinkVoice!=null)
                     canvas.drawBitmap(this.bmSpriteBlinkVoice, matrix, null);
                    
            
        }
        
    	if((this.animState==ANIMATION_STATE_PLAY || this.animState==ANIMATION_STATE_STOP))
        {
    		
    		 // Step and state are clamped before drawing. Because the step is still increased at
    		 // the end of this branch, every later STOP frame goes past the maximum again and is
    		 // clamped back, so the car stays drawn at the last step.
    		 if(iCurStep>getCurrentPath().getMaxAnimationStep() )
             {
    			iCurStep = getCurrentPath().getMaxAnimationStep();
                 this.animState = ANIMATION_STATE_STOP;
                 
                 if(!flagStopped && onCarStateChanged != null)
                 {
                	 flagStopped  = true;
                	 onCarStateChanged.OnStop(this);
                 }
             }
    		
    		
                getCurrentPath().getPathMeasure().getMatrix(getCurrentPath().getSegmentLen() * iCurStep, matrix, PathMeasure.POSITION_MATRIX_FLAG | PathMeasure.TANGENT_MATRIX_FLAG);
                
                if(getCurrentPath().getReverse())
                	matrix.preRotate(180);
                
                matrix.preTranslate(-sizeWidth, -sizeHeight);
                matrix.preScale(scale, scale);
              boolean blink = this.isNowBlinkTime();
              if(blink_state)
            	  blink = true;
              
              boolean blink_voice = this.isNowBlinkTime2();
              if(blink_state)
            	  blink_voice = true;
              
              // While moving, the bicyclist shows only its base pose, and the pedestrian switches
              // between walking and standing frames on the blink timer whatever the blink flags
              // are.
              if(carType==CAR_TYPE_BICYCLIST) 
        			 canvas.drawBitmap(this.bmSprite, matrix, null);
              else
              if(carType==PEDIASTRIAN_BASE)
              {
            	  if (blink)
                     if(this.bmSpriteBlinkLeft!=null)
                       canvas.drawBitmap(this.bmSpriteBlinkLeft, matrix, null);
                     else
                       canvas.drawBitmap(this.bmSprite, matrix, null);
            	  else
                    canvas.drawBitmap(this.bmSprite, matrix, null);
              }
              else
              {
            	
            	
              
                
                
              if(blink && this.needBlinkLeft && this.needBlinkRight && this.bmSpriteBlinkAll!=null)
              {
            	    canvas.drawBitmap(this.bmSpriteBlinkAll, matrix, null);
              }
              else if(blink && this.needBlinkLeft && this.bmSpriteBlinkLeft!=null)
              {
            	  
            	    canvas.drawBitmap(this.bmSpriteBlinkLeft, matrix, null);
              }
              else if(blink && this.needBlinkRight && this.bmSpriteBlinkRight!=null)
              {
            	 
            	    canvas.drawBitmap(this.bmSpriteBlinkRight, matrix, null);
              }
              else
            {
            	  
            	    canvas.drawBitmap(this.bmSprite, matrix, null);
            }
              }
             
             if(blink && this.bmSpriteBlinkSpecial!=null)
              canvas.drawBitmap(this.bmSpriteBlinkSpecial, matrix, null);
            
             if(blink_voice && this.bmSpriteBlinkVoice!=null)
              canvas.drawBitmap(this.bmSpriteBlinkVoice, matrix, null);
             
           //////blink
              for(int i=0;i<blinkChanges.size();i++)
              {
            	    // Example: entries (step 50, mode 1) and (step 120, mode 0) light the left
            	    // indicator from step 50 and switch it off from 120, because both entries
            	    // apply then and the later one runs last. The flags change after this frame is
            	    // drawn, so the new look shows on the next frame.
            	    if(iCurStep>=blinkChanges.get(i).step)
            	    {
            	    	if(blinkChanges.get(i).blinkMode==0)
            	    	{
            	    		this.setBlinkLeftNeeded(false);
            	    		this.setBlinkRightNeeded(false);
            	    	}
            	    	else if(blinkChanges.get(i).blinkMode==1)
            	    		this.setBlinkLeftNeeded(true);
            	    	else if(blinkChanges.get(i).blinkMode==2)
            	    		this.setBlinkRightNeeded(true);
            	    	else if(blinkChanges.get(i).blinkMode==3)
            	    	{
            	    		this.needBlinkLeft = true;
            	    		this.needBlinkRight = true;
            	    	}
            	    		
            	    }
              }
            
              //на пути типа 65 спрайты переворачиваются на шагах 149 и 210
              if(getCurrentPath().getPathType()==CarPath.PATH_TYPE_PENALTY_76 && iCurStep==149)
          		this.reverseCar();
            
              // The flip at 149 and this one at 210 cancel out, so on this path the sprite is
              // drawn rotated from step 150 through 210. Each flip runs only when the step lands
              // exactly on the value, which depends on minCurStep and speed.
              if(getCurrentPath().getPathType()==CarPath.PATH_TYPE_PENALTY_76 && iCurStep==210)
            		this.reverseCar();
              
                   	
              // The test is strictly greater than 100, so step 100 still adds the normal speed.
              if(this.carType == CAR_TYPE_CAR_ACCELERATED && 
            		iCurStep>100)
              {
            	  iCurStep+=speed*2;
              }
              else
              //на пути типа 62 машина стоит на шаге 70 в течение 100 кадров
              if (getCurrentPath().getPathType()==CarPath.PATH_TYPE_PENALTY_72_SECOND_CAR && this.iCurStep == 70 && this.pauseCount<100)
              {
            	  // The step stays at exactly 70 for 100 frames while the count rises, then normal
            	  // advancing resumes.
            	  this.pauseCount++;
              }
              else
            	iCurStep+=speed;
        }
    	
            // In CRASH the step is neither advanced nor used for blinkChanges or flips, and the
            // all-indicators image flashes whatever the blink flags are.
            if(this.animState==ANIMATION_STATE_CRASH)
            {
                getCurrentPath().getPathMeasure().getMatrix(getCurrentPath().getSegmentLen() * iCurStep, matrix, PathMeasure.POSITION_MATRIX_FLAG | PathMeasure.TANGENT_MATRIX_FLAG);
                
                if(getCurrentPath().getReverse())
                	matrix.preRotate(180);
                
                
                
                matrix.preTranslate(-sizeWidth, -sizeHeight);
                matrix.preScale(scale, scale);
                
                boolean blink = this.isNowBlinkTime();
                if(blink_state)
              	  blink = true;
                
                boolean blink_voice = this.isNowBlinkTime2();
                if(blink_state)
              	  blink_voice = true;
        
              if(carType==CAR_TYPE_BICYCLIST) 
      			 canvas.drawBitmap(this.bmSprite, matrix, null);
              else
              {
            if(blink && this.bmSpriteBlinkAll!=null)
            {
           	    canvas.drawBitmap(this.bmSpriteBlinkAll, matrix, null);
            }
            else
           	    canvas.drawBitmap(this.bmSprite, matrix, null);
            
            if(blink && this.bmSpriteBlinkSpecial!=null)
              canvas.drawBitmap(this.bmSpriteBlinkSpecial, matrix, null);
            	
            if(blink_voice && this.bmSpriteBlinkVoice!=null)
             canvas.drawBitmap(this.bmSpriteBlinkVoice, matrix, null);
              }

            }
        
            
            // When the state has just become STOP this frame, the box is not refreshed and keeps
            // the previous frame's values.
            if(this.animState!=ANIMATION_STATE_STOP && this.bounds_pts!=null)
            {
            	this.bounds_pts[0] = 0;
            	this.bounds_pts[1] = 0;
            	this.bounds_pts[2] = bmSprite.getWidth();
            	this.bounds_pts[3] = 0;
            	this.bounds_pts[4] = bmSprite.getWidth();
            	this.bounds_pts[5] = bmSprite.getHeight();
            	this.bounds_pts[6] = 0;
            	this.bounds_pts[7] = bmSprite.getHeight();
            	
		      this.bounds.left = 0;
		      this.bounds.top = 0;       
		      this.bounds.right = bmSprite.getWidth();
		      this.bounds.bottom = bmSprite.getHeight();
		      
		      // bounds becomes the axis-aligned box around the rotated rectangle, while bounds_pts
		      // keeps the exact rotated corners.
		      matrix.mapRect(this.bounds);
		      matrix.mapPoints(this.bounds_pts);
              }
           
    }
    
    
    /**
     * Reads consecutive x,y pairs, so the 8 values in bounds_pts become 4 points; an odd-length
     * array throws ArrayIndexOutOfBoundsException on the last pair.
     */
    public static List<PointF> arrToList(float[] arr)
    {
      List<PointF> l = new ArrayList<PointF>();
      for(int i=0;i<arr.length;i+=2)
    	  l.add(new PointF(arr[i], arr[i+1]));
      return l;
    }
    
    /**
     * Separating-axis test: every edge of both polygons gives a normal, and all vertices of each
     * polygon are projected onto it. If the two projection ranges are apart on any normal, the
     * shapes are separate and the result is false. The result holds for convex shapes such as the
     * sprite rectangles, and ranges that only touch count as intersecting.
     */
    public static boolean isPolygonsIntersecting(List<PointF> a, List<PointF> b)
    {
    	 for (int polygonIndex = 0; polygonIndex < 2; polygonIndex++)
    	 {
    		 List<PointF> polygon = null;
    		 if(polygonIndex == 0)
    			 polygon = a;
    		 else
    			 polygon = b;
    	 for (int i1 = 0; i1 < polygon.size(); i1++)
    		 {
    			 // grab 2 vertices to create an edge
    			 int i2 = (i1 + 1) % polygon.size();
    			 PointF p1 = polygon.get(i1);
    			 PointF p2 = polygon.get(i2);

    			 // find the line perpendicular to this edge
    			 PointF normal = new PointF(p2.y - p1.y, p1.x - p2.x);

    			 double minA = Double.POSITIVE_INFINITY;
    			 double maxA = Double.NEGATIVE_INFINITY;

    			 for (PointF p : a)
    			 {
    				 double projected = normal.x * p.x + normal.y * p.y;
    				 if (projected < minA)
    					 minA = projected;
    				 if (projected > maxA)
    					 maxA = projected;
    			 }

    			 double minB = Double.POSITIVE_INFINITY;
    			 double maxB = Double.NEGATIVE_INFINITY;

    			 for (PointF p : b)
    			 {
    				 double projected = normal.x * p.x + normal.y * p.y;
    				 if (projected < minB) minB = projected;
    				 if (projected > maxB) maxB = projected;
    			 }

    			 if (maxA < minB || maxB < minA)
    			 {
    				                           return false;
    			 }
    		 }
    	 }
    	 return true;
    	  }
    
    
    /**
     * The delay is counted in drawCar calls, not in time.
     */
    public void startAnimationAfterDelay(int delay)
    {
    	this.delay = delay;
    }
    
    /**
     * Restarts from minCurStep. It does not clear flagStopped, so after a restart OnStop does not
     * fire again until initCar runs.
     */
    public void startAnimation()
    {
    	iCurStep = minCurStep;
    	animState = ANIMATION_STATE_PLAY;
    }
    
    /**
     * False for STOP, PREPARE and CRASH alike.
     */
    public boolean isAnimated()
    {
    	return animState == ANIMATION_STATE_PLAY; 
    }
    
    /**
     * Freezes the car at its current step; drawCar then shows the crash flashing until the state
     * is changed.
     */
    public void setCrashState()
    {
    	animState = ANIMATION_STATE_CRASH;
    }
    
    public int getPriority()
    {
    	return priority;
    }
    
    public void setPriority(int p)
    {
    	this.priority = p;
    }


	public int getAnimState() {
		return animState;
	}


	/**
	 * Sets the state without touching iCurStep, so switching to PLAY here continues from the
	 * current step, unlike startAnimation, which resets it.
	 */
	public void setAnimState(int s) {
		this.animState = s;
	}
	
}
