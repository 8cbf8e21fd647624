/*
 * Runs a square Android view that plays a crossing scene. It builds an ordered list of level
 * descriptions, turns the selected one into live Car, TrafficLight and TrafficGuard objects, and
 * redraws them every frame. The constructor reads the mode, builds the list and loads index 0.
 * Each navigation method frees the current objects and bitmaps, rebuilds the list (all except
 * restart), moves currLevel and calls loadLevel. onDraw hands off to drawScene, which paints the
 * layers in a fixed order, reports completion to the OnSceneStateChanged listener and calls
 * invalidate so drawing repeats. Car stop callbacks feed back into the scene by switching the
 * guard's type or restarting looping cars.
 */
package world.easysolution.pddpenalty;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import world.easysolution.pddpenalty.utils.Settings;

public class SceneView extends View {
	
	/**
	 * Compared against the mode read from Settings. Only MODE_TEST adds the extra levels in
	 * initLevels, so the level count depends on it: 25 in penalties mode, 78 in test mode.
	 */
	public static final int MODE_PENALTIES = 0;
	public static final int MODE_TEST = 1;
	
	/**
	 * Indices of recently shown random levels, oldest first. loadRND appends to it and trims it
	 * from the front, and clearLevelMemory empties it. It is not reset by initLevels, so it
	 * survives navigation.
	 */
	public List<Integer> levelMemory = new ArrayList<Integer>();
	
	private Context context;
	
	private Paint paint;
	private Paint textPaint;
	/**
	 * Copied from the loaded level in loadLevel. drawScene calls equals on it every frame, so it
	 * must never be null.
	 */
	private String drawDate = "";
	
	/**
	 * rDest is the square destination set in loadLevel from the display width. rSrc stays null
	 * because nothing in this class assigns it, and a null source makes drawBitmap scale the whole
	 * bitmap into rDest.
	 */
	private Rect rSrc;
	private Rect rDest;

	/**
	 * loadLevel loads the background only while this is null, so every path that switches levels
	 * recycles and nulls it first. Otherwise the previous level's background would stay on screen.
	 */
	private Bitmap bmBackground;
	private Bitmap bmOverlay;
	
	/**
	 * Live objects for the loaded level. Only cars decides completion and feeds the guard.
	 * loop_cars restart themselves after stopping. static_cars are built without a listener or a
	 * started animation. loadLevel appends to each list, so each list must be emptied before the
	 * next load.
	 */
	private List<Car> cars = new ArrayList<Car>();
	private List<Car> static_cars = new ArrayList<Car>();
	private List<Car> loop_cars = new ArrayList<Car>();
	private List<TrafficLight> trafficLights = new ArrayList<TrafficLight>();
	/**
	 * Null when the level defines no guard. getTrafficGuardPosition reports -1 in that case.
	 */
	private TrafficGuard trafficGuard;
	
	private OnSceneStateChanged onSceneStateChanged;
	
	/**
	 * Starts at 1 (MODE_TEST), but init replaces it from Settings before the first initLevels
	 * call. In the layout editor it keeps this value.
	 */
	private int mode = 1;
	
	/**
	 * Index into levels, used for navigation and for the saved file name. The first Level
	 * constructor argument repeats across entries (1006 appears twice, for instance), so it cannot
	 * stand in for this index.
	 */
	private int currLevel = 0;
	private List<Level> levels = new ArrayList<Level>();
	
	/**
	 * Set by save. The next drawScene consumes it and clears it before writing the snapshot.
	 */
	private boolean needSave = false;
	
	/**
	 * The Level currently loaded. It is null only before the first loadLevel, which is why the
	 * three getters below check it.
	 */
	private Level level = null;

	/**
	 * Traffic light modes returned by setTrafficLights and stored in a level's trafficLightMode.
	 * loadLevel forwards that mode to the listener together with the comment path.
	 */
	public static final int TRAFFIC_LIGHT_DISSAPEAR = 0;
	public static final int TRAFFIC_LIGHT_NO_LIGHT = 1;
	public static final int TRAFFIC_LIGHT_YELLOW_MODE = 2;
	
	/**
	 * Quarter-turn count that drawScene uses to rotate the canvas. changeLevelAngle is the only
	 * writer in this class, and it sets the value to 0.
	 */
	private int levelAngle = 0;
	
	/**
	 * When true, drawScene writes the level label at the top left after the canvas is restored, so
	 * the label never follows the scene rotation.
	 */
	public boolean drawLevelInfo = false;
	
	private Typeface displayDigitalTypeface;
	
	/**
	 * Returns the hasPenalty flag set per entry in initLevels, or false before any level is
	 * loaded.
	 */
	public boolean isHasPenalty()
	{
		if(level == null)
			return false;
		
		return level.hasPenalty;
	}
	
	/**
	 * Returns the comment asset path of the loaded level, such as comments/comment03.txt for the
	 * third entry, or null before loading.
	 */
	public String getComment()
	{
		if(level == null)
			return null;
		
		return level.comment;
	}
	
	/**
	 * Returns the label of the loaded level, such as level 3, or null before loading. drawScene
	 * also draws this label when drawLevelInfo is set.
	 */
	public String getLevelInfo()
	{
		if(level == null)
			return null;
		
		return level.levelInfo;
	}
	
	/**
	 * Each constructor stores the context before init runs, because init and the loading it
	 * triggers read the context for settings, assets and the display.
	 */
	public SceneView(Context context) {
		super(context);
		this.context = context;
		init();
	}
	public SceneView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}
	public SceneView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}
	
	/**
	 * The constructor's own load of index 0 happens before any listener can be registered, so its
	 * first OnPrepareLevelComment is lost. performOnPrepareLevelComment can send it again.
	 */
	public void setOnSceneStateChanged(OnSceneStateChanged onSceneStateChanged)
	{
		this.onSceneStateChanged = onSceneStateChanged;
	}
	
	/**
	 * Skipped in the layout editor, where isInEditMode is true, so Settings, assets and system
	 * services are not touched there. Otherwise the level list is built with the stored mode and
	 * index 0 is loaded, which leaves level non-null from then on.
	 */
	private void init()
	{
		if(!isInEditMode())
		{			
			mode = Settings.getMode(context);
			
			initLevels();
			loadLevel(currLevel);
		}
	}

	
	/**
	 * Picks one of five outcomes at random: types 0 and 1 add four lights (blinking or not) to
	 * level index 0, 1, 4, 5 or 6 and return the matching mode; any other roll or level adds
	 * nothing and returns TRAFFIC_LIGHT_DISSAPEAR.
	 */
	public int setTrafficLights(Level level, int levelIndex)
	{		
		// A fresh Random per call. nextInt(5) yields 0 to 4, so types 2, 3 and 4 (three rolls in
		// five) fall through to TRAFFIC_LIGHT_DISSAPEAR without touching the level.
		Random r = new Random();
		int type = r.nextInt(5);
		if(type == 0)
		{
			// Both index branches add the same four lights in the same order. Type 0 passes true
			// as the last TrafficLightInfo argument and type 1 passes false; that flag and the
			// returned mode are the only differences.
			if(levelIndex == 0) //1 уровень
			{
				level.addTrafficLight(new TrafficLightInfo(0, 0.8f, 0.75f, true));
				level.addTrafficLight(new TrafficLightInfo(1, 0.25f, 0.8f, true));
				level.addTrafficLight(new TrafficLightInfo(3, 0.75f, 0.17f, true));
				level.addTrafficLight(new TrafficLightInfo(2, 0.17f, 0.2f, true));
				
				return TRAFFIC_LIGHT_YELLOW_MODE;
			}
			else if(levelIndex == 5 || levelIndex == 6 
					|| levelIndex == 1 || levelIndex == 4)
			{
				level.addTrafficLight(new TrafficLightInfo(0, 0.8f, 0.75f, true));
				level.addTrafficLight(new TrafficLightInfo(1, 0.25f, 0.8f, true));
				level.addTrafficLight(new TrafficLightInfo(3, 0.75f, 0.17f, true));
				level.addTrafficLight(new TrafficLightInfo(2, 0.17f, 0.2f, true));
				
				return TRAFFIC_LIGHT_YELLOW_MODE;
			}
		}
		else if(type == 1)
		{
			if(levelIndex == 0) //1 уровень
			{
				level.addTrafficLight(new TrafficLightInfo(0, 0.8f, 0.75f, false));
				level.addTrafficLight(new TrafficLightInfo(1, 0.25f, 0.8f, false));
				level.addTrafficLight(new TrafficLightInfo(3, 0.75f, 0.17f, false));
				level.addTrafficLight(new TrafficLightInfo(2, 0.17f, 0.2f, false));
				
				return TRAFFIC_LIGHT_NO_LIGHT;
			}
			else if(levelIndex == 5 || levelIndex == 6 
					|| levelIndex == 1 || levelIndex == 4)
			{
				level.addTrafficLight(new TrafficLightInfo(0, 0.8f, 0.75f, false));
				level.addTrafficLight(new TrafficLightInfo(1, 0.25f, 0.8f, false));
				level.addTrafficLight(new TrafficLightInfo(3, 0.75f, 0.17f, false));
				level.addTrafficLight(new TrafficLightInfo(2, 0.17f, 0.2f, false));
				
				return TRAFFIC_LIGHT_NO_LIGHT;
			}
		}
		
		return TRAFFIC_LIGHT_DISSAPEAR;
	}
	
	/**
	 * Builds a new SimpleDateFormat with the default locale on every call. An invalid pattern
	 * throws IllegalArgumentException. For example, the pattern dd.MM.yyyy gives a two-digit day
	 * and month followed by a four-digit year.
	 */
	public static String dateToString(Date date, String format)
	{
		SimpleDateFormat formatter = new SimpleDateFormat(format);
	    return formatter.format(date);
	}
	
	/**
	 * Rebuilds the paints, the typeface and the whole level list from scratch. The navigation
	 * methods call it on each move, so every load gets fresh Level and CarInfo objects rather than
	 * ones changed by a previous run. List order is level order: 25 entries always, plus 53 more
	 * in test mode.
	 */
	public void initLevels()
	{
		// paint is used only for the level label in drawScene. textPaint draws the date with the
		// asset typeface, and drawScene recomputes its size every frame.
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setStrokeWidth(1);
		paint.setTextSize(30);
		paint.setColor(Color.rgb(0, 0, 0));
		
		textPaint = new Paint();
		
		// Loading a font from assets throws a RuntimeException if the file cannot be read. This
		// runs on every initLevels call, not just once.
		displayDigitalTypeface = Typeface.createFromAsset(context.getAssets(), 
				"fonts/font5by7_regular.ttf");
		textPaint.setTypeface(displayDigitalTypeface);
		
		int shortAuto[] = Car.shortAuto;
		int simpleAuto[] = Car.simpleAuto;
		int boats[] = Car.boats;
		
		// When KeyStore reports the key unblocked, the premium arrays replace the default ones for
		// shortAuto and simpleAuto. boats has no premium variant here.
		if (KeyStore.isKeyUnblocked(context)) 
		{
			shortAuto = Car.shortAutoPremium;
			simpleAuto = Car.simpleAutoPremium;
		}
		
		// Clearing first keeps repeated calls from appending a second copy of every level.
		levels.clear();
		
		CarInfo ci;
		Level l;
		CarInfo mci;
		CarInfo mci2;
		CarInfo mci3;
		CarInfo mci4;
		TrafficLightInfo tl1;
		TrafficLightInfo tl2;
		
		// Levels available in every mode
		ci = new CarInfo(1, 1, 1, false, false, 1);
		// Each entry follows the same pattern: a CarInfo for the main car, its blink changes and
		// start delay, extra CarInfo arguments for other moving cars, then the comment asset path,
		// the label and the penalty flag.
		ci.blinkChanges.add(new BlinkChange(2, 1));
		ci.start_delay = 5;
		l = new Level(1001, ci);
		l.comment = "comments/comment01.txt";
		l.levelInfo = "level 1";
		l.hasPenalty = true;
		levels.add(l);
		
		ci = new CarInfo(1, 2, 1, false, false, 1);
		ci.blinkChanges.add(new BlinkChange(2, 1));
		ci.start_delay = 5;
		l = new Level(1002, ci);
		l.comment = "comments/comment02.txt";
		l.levelInfo = "level 2";
		l.hasPenalty = true;
		levels.add(l);
		
		ci = new CarInfo(1, 3, 1, false, false, 1);
		ci.blinkChanges.add(new BlinkChange(2, 1));
		ci.blinkChanges.add(new BlinkChange(120, 2));
		ci.start_delay = 100;
		// CarInfo arguments after the first become further moving cars of the same level. Here the
		// main car waits with start_delay 100 while this one starts after 5, so the extra car
		// moves first.
		mci = new CarInfo(29, 4, 1, false, false, 1);
		mci.start_delay = 5;
		l = new Level(1003, ci, mci);
		l.comment = "comments/comment03.txt";
		l.levelInfo = "level 3";
		l.hasPenalty = true;
		levels.add(l);
		
		ci = new CarInfo(1, 5, 1, false, false, 1);
		ci.blinkChanges.add(new BlinkChange(2, 1));
		ci.start_delay = 5;
		l = new Level(1004, ci);
		l.comment = "comments/comment04.txt";
		l.levelInfo = "level 4";
		l.hasPenalty = true;
		levels.add(l);
		
		ci = new CarInfo(1, 6, 1, false, false, 1);
		ci.blinkChanges.add(new BlinkChange(2, 1));
		ci.blinkChanges.add(new BlinkChange(120, 2));
		ci.start_delay = 100;
		mci = new CarInfo(29, 7, 1, false, false, 1);
		mci.start_delay = 5;
		mci2 = new CarInfo(20, 8, 1, false, false, 1);
		mci2.start_delay = 5;
		mci3 = new CarInfo(15, 9, 1, false, false, 1);
		mci3.start_delay = 5;
		mci4 = new CarInfo(28, 10, 1, false, false, 1);
		mci4.start_delay = 5;
		// Five moving cars in one level. In loadLevel each becomes a Car in the cars list, and all
		// of them must stop before checkLevelComplete returns true.
		l = new Level(1005, ci, mci, mci2, mci3, mci4);
		l.comment = "comments/comment05.txt";
		l.levelInfo = "level 5";
		l.hasPenalty = true;
		levels.add(l);
		
		ci = new CarInfo(1, 3, 1, false, false, 1);
		ci.blinkChanges.add(new BlinkChange(2, 1));
		ci.blinkChanges.add(new BlinkChange(120, 2));
		ci.start_delay = 100;
		mci = new CarInfo(29, 4, 1, false, false, 1);
		mci.start_delay = 5;
		l = new Level(1006, ci, mci);
		l.comment = "comments/comment06.txt";
		l.levelInfo = "level 6";
		l.hasPenalty = true;
		levels.add(l);
		
		ci = new CarInfo(1, 3, 1, false, false, 1);
		ci.blinkChanges.add(new BlinkChange(2, 1));
		ci.blinkChanges.add(new BlinkChange(120, 2));
		ci.start_delay = 100;
		mci = new CarInfo(302, 4, 1, false, false, 1);
		mci.start_delay = 5;
		l = new Level(1006, ci, mci);
		l.comment = "comments/comment07.txt";
		l.levelInfo = "level 7";
		l.hasPenalty = false;
		levels.add(l);
		
		ci = new CarInfo(1, 11, 1, false, false, 1);
		ci.blinkChanges.add(new BlinkChange(2, 1));
		ci.start_delay = 5;
		l = new Level(1008, ci);
		l.comment = "comments/comment08.txt";
		l.levelInfo = "level 8";
		l.hasPenalty = true;
		levels.add(l);
		
		ci = new CarInfo(1, 12, 1, false, false, 1);
		ci.blinkChanges.add(new BlinkChange(2, 1));
		ci.start_delay = 5;
		l = new Level(1009, ci);
		l.comment = "comments/comment09.txt";
		l.levelInfo = "level 9";
		l.hasPenalty = false;
		levels.add(l);
		
		ci = new CarInfo(1, 13, 1, false, false, 1);
		ci.blinkChanges.add(new BlinkChange(2, 1));
		ci.blinkChanges.add(new BlinkChange(120, 2));
		ci.start_delay = 100;
		mci = new CarInfo(29, 14, 1, false, false, 1);
		mci.start_delay = 5;
		l = new Level(1010, ci, mci);
		l.comment = "comments/comment10.txt";
		l.levelInfo = "level 10";
		l.hasPenalty = true;
		levels.add(l);
		
		ci = new CarInfo(1, 13, 1, false, false, 1);
		ci.blinkChanges.add(new BlinkChange(2, 1));
		ci.blinkChanges.add(new BlinkChange(120, 2));
		ci.start_delay = 100;
		mci = new CarInfo(29, 14, 1, false, false, 1);
		mci.start_delay = 5;
		l = new Level(1011, ci, mci);
		l.comment = "comments/comment11.txt";
		l.levelInfo = "level 11";
		l.hasPenalty = true;
		levels.add(l);
		
		ci = new CarInfo(1, 15, 1, false, false, 1);
		ci.blinkChanges.add(new BlinkChange(2, 1));
		ci.start_delay = 5;
		l = new Level(1012, ci);
		l.comment = "comments/comment12.txt";
		l.levelInfo = "level 12";
		l.hasPenalty = true;
		levels.add(l);
		
		ci = new CarInfo(1, 16, 1, false, false, 1);
		ci.blinkChanges.add(new BlinkChange(2, 1));
		ci.start_delay = 5;
		l = new Level(1003, ci);
		l.comment = "comments/comment13.txt";
		l.levelInfo = "level 13";
		l.hasPenalty = true;
		levels.add(l);
		
		ci = new CarInfo(1, 17, 1, false, false, 1);
		ci.blinkChanges.add(new BlinkChange(2, 1));
		ci.start_delay = 5;
		l = new Level(1014, ci);
		l.comment = "comments/comment14.txt";
		l.levelInfo = "level 14";
		l.hasPenalty = true;
		levels.add(l);
		
		ci = new CarInfo(1, 18, 1, false, false, 1);
		ci.blinkChanges.add(new BlinkChange(2, 1));
		ci.start_delay = 5;
		l = new Level(1015, ci);
		l.comment = "comments/comment15.txt";
		l.levelInfo = "level 15";
		l.hasPenalty = true;
		levels.add(l);
		
		ci = new CarInfo(1, 18, 1, false, false, 1);
		ci.blinkChanges.add(new BlinkChange(2, 1));
		ci.start_delay = 5;
		l = new Level(1016, ci);
		l.comment = "comments/comment16.txt";
		l.levelInfo = "level 16";
		l.hasPenalty = true;
		levels.add(l);
		
		ci = new CarInfo(1, 15, 1, false, false, 1);
		ci.blinkChanges.add(new BlinkChange(2, 1));
		ci.start_delay = 5;
		l = new Level(1017, ci);
		l.comment = "comments/comment17.txt";
		l.levelInfo = "level 17";
		l.hasPenalty = true;
		levels.add(l);
		
		ci = new CarInfo(36, 19, 1, false, false, 1);
		ci.blinkChanges.add(new BlinkChange(2, 1));
		ci.blinkChanges.add(new BlinkChange(120, 2));
		ci.start_delay = 100;
		mci = new CarInfo(204, 20, 1, false, false, 1);
		mci.start_delay = 5;
		mci2 = new CarInfo(20, 21, 1, false, false, 1);
		mci2.start_delay = 5;
		l = new Level(1018, ci, mci, mci2);
		l.comment = "comments/comment18.txt";
		l.levelInfo = "level 18";
		l.hasPenalty = true;
		levels.add(l);
		
		ci = new CarInfo(1, 22, 1, false, false, 1);
		ci.blinkChanges.add(new BlinkChange(2, 2));
		ci.start_delay = 25;
		mci = new CarInfo(29, 23, 1, false, false, 1);
		mci.start_delay = 5;
		l = new Level(1019, ci, mci);
		l.comment = "comments/comment19.txt";
		l.levelInfo = "level 19";
		l.hasPenalty = true;
		levels.add(l);
		
		ci = new CarInfo(1, 24, 1, false, false, 1);
		ci.blinkChanges.add(new BlinkChange(2, 2));
		ci.start_delay = 5;
		l = new Level(1020, ci);
		l.comment = "comments/comment20.txt";
		l.levelInfo = "level 20";
		l.hasPenalty = true;
		levels.add(l);
		
		ci = new CarInfo(1, 3, 1, false, false, 1);
		ci.blinkChanges.add(new BlinkChange(2, 1));
		ci.blinkChanges.add(new BlinkChange(120, 2));
		ci.start_delay = 100;
		mci = new CarInfo(29, 4, 1, false, false, 1);
		mci.start_delay = 5;
		l = new Level(1021, ci, mci);
		l.comment = "comments/comment21.txt";
		l.levelInfo = "level 21";
		l.hasPenalty = true;
		levels.add(l);
		
		ci = new CarInfo(1, 26, 1, false, false, 1);
		ci.blinkChanges.add(new BlinkChange(2, 1));
		ci.blinkChanges.add(new BlinkChange(120, 2));
		ci.start_delay = 5;
		// This CarInfo uses the shorter constructor and goes into static_cars. loadLevel builds it
		// without starting its animation or attaching a stop listener, so it never affects
		// completion.
		mci = new CarInfo(6, 25, 0, false, false);
		l = new Level(1022, ci);
		l.static_cars.add(mci);
		l.comment = "comments/comment22.txt";
		l.levelInfo = "level 22";
		l.hasPenalty = true;
		levels.add(l);
		
		ci = new CarInfo(1, 27, 1, false, false, 1);
		ci.blinkChanges.add(new BlinkChange(2, 2));
		ci.start_delay = 5;
		l = new Level(1023, ci);
		l.comment = "comments/comment23.txt";
		l.levelInfo = "level 23";
		l.hasPenalty = true;
		levels.add(l);
		
		ci = new CarInfo(1, 28, 1, false, false, 1);
		ci.blinkChanges.add(new BlinkChange(2, 1));
		ci.start_delay = 5;
		l = new Level(1024, ci);
		l.comment = "comments/comment24.txt";
		l.levelInfo = "level 24";
		l.hasPenalty = true;
		levels.add(l);
		
		ci = new CarInfo(1, 29, 1, false, false, 1);
		ci.blinkChanges.add(new BlinkChange(2, 1));
		ci.start_delay = 5;
		l = new Level(1025, ci);
		l.comment = "comments/comment25.txt";
		l.levelInfo = "level 25";
		l.hasPenalty = true;
		levels.add(l);
		
		// Extra levels for test mode
		if(mode == MODE_TEST)
		{
			ci = new CarInfo(1, 30, 1, false, false, 1);
			ci.blinkChanges.add(new BlinkChange(2, 1));
			ci.start_delay = 5;
			l = new Level(1001, ci);
			l.comment = "comments/comment0.txt";
			l.levelInfo = "level 26";
			l.hasPenalty = false;
			levels.add(l);
			
			ci = new CarInfo(1, 3, 1, false, false, 1);
			ci.blinkChanges.add(new BlinkChange(2, 1));
			ci.blinkChanges.add(new BlinkChange(120, 2));
			ci.start_delay = 100;
			mci = new CarInfo(29, 4, 1, false, false, 1);
			mci.start_delay = 5;
			l = new Level(1027, ci, mci);
			l.comment = "comments/comment0.txt";
			l.levelInfo = "level 27";
			l.hasPenalty = false;
			levels.add(l);
			
			ci = new CarInfo(1, 31, 1, false, false, 1);
			ci.blinkChanges.add(new BlinkChange(2, 2));
			ci.start_delay = 5;
			l = new Level(1004, ci);
			l.comment = "comments/comment0.txt";
			l.levelInfo = "level 28";
			l.hasPenalty = false;
			levels.add(l);
			
			ci = new CarInfo(1, 32, 1, false, false, 1);
			ci.blinkChanges.add(new BlinkChange(2, 1));
			ci.blinkChanges.add(new BlinkChange(120, 2));
			ci.start_delay = 100;
			mci = new CarInfo(29, 33, 1, false, false, 1);
			mci.start_delay = 5;
			mci2 = new CarInfo(15, 34, 1, false, false, 1);
			mci2.start_delay = 5;
			mci3 = new CarInfo(28, 35, 1, false, false, 1);
			mci3.start_delay = 5;
			l = new Level(1005, ci, mci, mci2, mci3);
			l.comment = "comments/comment0.txt";
			l.levelInfo = "level 29";
			l.hasPenalty = false;
			levels.add(l);
			
			ci = new CarInfo(1, 3, 1, false, false, 1);
			ci.blinkChanges.add(new BlinkChange(2, 1));
			ci.blinkChanges.add(new BlinkChange(120, 2));
			ci.start_delay = 100;
			mci = new CarInfo(29, 4, 1, false, false, 1);
			mci.start_delay = 5;
			l = new Level(1030, ci, mci);
			l.comment = "comments/comment0.txt";
			l.levelInfo = "level 30";
			l.hasPenalty = false;
			levels.add(l);
			
			ci = new CarInfo(1, 13, 1, false, false, 1);
			ci.blinkChanges.add(new BlinkChange(2, 1));
			ci.blinkChanges.add(new BlinkChange(120, 2));
			ci.start_delay = 100;
			mci = new CarInfo(29, 14, 1, false, false, 1);
			mci.start_delay = 5;
			l = new Level(1031, ci, mci);
			l.comment = "comments/comment0.txt";
			l.levelInfo = "level 31";
			l.hasPenalty = false;
			levels.add(l);
			
			ci = new CarInfo(1, 36, 1, false, false, 1);
			ci.blinkChanges.add(new BlinkChange(2, 2));
			ci.start_delay = 5;
			l = new Level(1032, ci);
			l.comment = "comments/comment0.txt";
			l.levelInfo = "level 32";
			l.hasPenalty = true;
			levels.add(l);
			
			ci = new CarInfo(1, 37, 1, false, false, 1);
			ci.blinkChanges.add(new BlinkChange(2, 2));
			ci.start_delay = 5;
			l = new Level(1032, ci);
			l.comment = "comments/comment0.txt";
			l.levelInfo = "level 33";
			l.hasPenalty = false;
			levels.add(l);
			
			ci = new CarInfo(1, 16, 1, false, false, 1);
			ci.blinkChanges.add(new BlinkChange(2, 1));
			ci.start_delay = 5;
			l = new Level(1027, ci);
			l.comment = "comments/comment0.txt";
			l.levelInfo = "level 34";
			l.hasPenalty = false;
			levels.add(l);
			
			ci = new CarInfo(1, 17, 1, false, false, 1);
			ci.blinkChanges.add(new BlinkChange(2, 1));
			ci.start_delay = 5;
			l = new Level(1035, ci);
			l.comment = "comments/comment0.txt";
			l.levelInfo = "level 35";
			l.hasPenalty = true;
			levels.add(l);
			
			ci = new CarInfo(1, 38, 1, false, false, 1);
			ci.blinkChanges.add(new BlinkChange(2, 1));
			ci.start_delay = 5;
			l = new Level(1015, ci);
			l.comment = "comments/comment0.txt";
			l.levelInfo = "level 36";
			l.hasPenalty = false;
			levels.add(l);
			
			ci = new CarInfo(1, 38, 1, false, false, 1);
			ci.blinkChanges.add(new BlinkChange(2, 1));
			ci.start_delay = 5;
			l = new Level(1016, ci);
			l.comment = "comments/comment0.txt";
			l.levelInfo = "level 37";
			l.hasPenalty = false;
			levels.add(l);
			
			ci = new CarInfo(1, 15, 1, false, false, 1);
			ci.blinkChanges.add(new BlinkChange(2, 1));
			ci.start_delay = 5;
			l = new Level(1038, ci);
			l.comment = "comments/comment0.txt";
			l.levelInfo = "level 38";
			l.hasPenalty = false;
			levels.add(l);
			
			ci = new CarInfo(1, 27, 1, false, false, 1);
			ci.blinkChanges.add(new BlinkChange(2, 2));
			ci.start_delay = 5;
			l = new Level(1039, ci);
			l.comment = "comments/comment0.txt";
			l.levelInfo = "level 39";
			l.hasPenalty = false;
			levels.add(l);
			
			ci = new CarInfo(1, 28, 1, false, false, 1);
			ci.blinkChanges.add(new BlinkChange(2, 1));
			ci.start_delay = 5;
			l = new Level(1040, ci);
			l.comment = "comments/comment0.txt";
			l.levelInfo = "level 40";
			l.hasPenalty = false;
			levels.add(l);
			
			ci = new CarInfo(1, 13, 1, false, false, 1);
			ci.blinkChanges.add(new BlinkChange(2, 1));
			ci.blinkChanges.add(new BlinkChange(120, 2));
			ci.start_delay = 100;
			mci = new CarInfo(29, 14, 1, false, false, 1);
			mci.start_delay = 5;
			l = new Level(1031, ci, mci);
			// Level 41 gets the same four blinking lights that setTrafficLights adds for type 0.
			// It sets the matching mode directly instead of relying on the random roll.
			l.addTrafficLight(new TrafficLightInfo(0, 0.8f, 0.75f, true));
			l.addTrafficLight(new TrafficLightInfo(1, 0.25f, 0.8f, true));
			l.addTrafficLight(new TrafficLightInfo(3, 0.75f, 0.17f, true));
			l.addTrafficLight(new TrafficLightInfo(2, 0.17f, 0.2f, true));
			l.trafficLightMode = TRAFFIC_LIGHT_YELLOW_MODE;
			l.comment = "comments/comment0.txt";
			l.levelInfo = "level 41";
			l.hasPenalty = false;
			levels.add(l);
			
			ci = new CarInfo(1, 39, 1, false, false, 1);
			ci.blinkChanges.add(new BlinkChange(2, 1));
			ci.start_delay = 5;
			l = new Level(1042, ci);
			l.comment = "comments/comment0.txt";
			l.levelInfo = "level 42";
			l.hasPenalty = true;
			levels.add(l);
			
			ci = new CarInfo(1, 39, 1, false, false, 1);
			ci.blinkChanges.add(new BlinkChange(2, 1));
			ci.start_delay = 5;
			l = new Level(1043, ci);
			l.comment = "comments/comment0.txt";
			l.levelInfo = "level 43";
			l.hasPenalty = true;
			levels.add(l);
			
			// This entry adds no blink change to its car, unlike most entries in the list.
			ci = new CarInfo(1, 40, 1, false, false, 1);
			ci.start_delay = 5;
			l = new Level(1044, ci);
			l.comment = "comments/comment0.txt";
			l.levelInfo = "level 44";
			l.hasPenalty = true;
			levels.add(l);
			
			ci = new CarInfo(1, 3, 1, false, false, 1);
			ci.blinkChanges.add(new BlinkChange(2, 1));
			ci.blinkChanges.add(new BlinkChange(120, 2));
			ci.start_delay = 100;
			mci = new CarInfo(29, 4, 1, false, false, 1);
			mci.start_delay = 5;
			l = new Level(1045, ci, mci);
			l.comment = "comments/comment0.txt";
			l.levelInfo = "level 45";
			l.hasPenalty = true;
			levels.add(l);
			
			ci = new CarInfo(1, 13, 1, false, false, 1);
			ci.blinkChanges.add(new BlinkChange(2, 1));
			ci.blinkChanges.add(new BlinkChange(120, 2));
			ci.start_delay = 100;
			mci = new CarInfo(29, 14, 1, false, false, 1);
			mci.start_delay = 5;
			l = new Level(1046, ci, mci);
			l.comment = "comments/comment0.txt";
			l.levelInfo = "level 46";
			l.hasPenalty = true;
			levels.add(l);
			
			ci = new CarInfo(1, 41, 1, false, false, 1);
			ci.blinkChanges.add(new BlinkChange(2, 1));
			ci.start_delay = 5;
			l = new Level(1004, ci);
			l.comment = "comments/comment0.txt";
			l.levelInfo = "level 47";
			l.hasPenalty = true;
			levels.add(l);
			
			ci = new CarInfo(1, 40, 1, false, false, 1);
			ci.start_delay = 5;
			l = new Level(1048, ci);
			l.comment = "comments/comment0.txt";
			l.levelInfo = "level 48";
			l.hasPenalty = true;
			// Two lights with their own types and positions. loadLevel passes the last argument,
			// true here, to TrafficLight as needBlink.
			tl1 = new TrafficLightInfo(56, 0.8f, 0.72f, true);
			tl2 = new TrafficLightInfo(58, 0.2f, 0.4f, true);
			l.addTrafficLight(tl1);
			l.addTrafficLight(tl2);
			levels.add(l);
			
			ci = new CarInfo(1, 40, 1, false, false, 1);
			ci.start_delay = 5;
			l = new Level(1048, ci);
			l.comment = "comments/comment0.txt";
			l.levelInfo = "level 49";
			l.hasPenalty = false;
			tl1 = new TrafficLightInfo(60, 0.8f, 0.72f, true);
			tl2 = new TrafficLightInfo(61, 0.2f, 0.4f, true);
			l.addTrafficLight(tl1);
			l.addTrafficLight(tl2);
			levels.add(l);
			
			ci = new CarInfo(1, 16, 1, false, false, 1);
			ci.blinkChanges.add(new BlinkChange(2, 1));
			ci.start_delay = 5;
			l = new Level(1050, ci);
			l.comment = "comments/comment0.txt";
			l.levelInfo = "level 50";
			l.hasPenalty = true;
			levels.add(l);
			
			ci = new CarInfo(1, 12, 1, false, false, 1);
			ci.blinkChanges.add(new BlinkChange(2, 1));
			ci.start_delay = 5;
			l = new Level(1051, ci);
			l.comment = "comments/comment09.txt";
			l.levelInfo = "level 51";
			l.hasPenalty = true;
			levels.add(l);
			
			ci = new CarInfo(1, 40, 1, false, false, 1);
			ci.start_delay = 5;
			l = new Level(1052, ci);
			l.comment = "comments/comment0.txt";
			l.levelInfo = "level 52";
			l.hasPenalty = false;
			levels.add(l);
		
			ci = new CarInfo(1, 42, 1, false, false, 1);
			ci.blinkChanges.add(new BlinkChange(2, 1));
			ci.blinkChanges.add(new BlinkChange(40, 2));
			ci.start_delay = 60;
			mci = new CarInfo(29, 43, 1, false, false, 1);
			mci.start_delay = 5;
			l = new Level(1053, ci, mci);
			l.comment = "comments/comment0.txt";
			l.levelInfo = "level 53";
			l.hasPenalty = false;
			levels.add(l);
			
			ci = new CarInfo(1, 44, 1, false, false, 1);
			// In every entry the blink changes are listed in ascending order of their first
			// argument. Car receives the list as it is, through car.blinkChanges.
			ci.blinkChanges.add(new BlinkChange(45, 1));
			ci.blinkChanges.add(new BlinkChange(156, 0));
			ci.start_delay = 5;
			l = new Level(1054, ci);
			l.comment = "comments/comment0.txt";
			l.levelInfo = "level 54";
			l.hasPenalty = true;
			levels.add(l);
			
			ci = new CarInfo(1, 45, 1, false, false, 1);
			ci.blinkChanges.add(new BlinkChange(45, 1));
			ci.blinkChanges.add(new BlinkChange(156, 0));
			ci.start_delay = 5;
			l = new Level(1055, ci);
			l.comment = "comments/comment0.txt";
			l.levelInfo = "level 55";
			l.hasPenalty = true;
			levels.add(l);
			
			ci = new CarInfo(1, 46, 1, false, false, 1);
			ci.blinkChanges.add(new BlinkChange(45, 1));
			ci.blinkChanges.add(new BlinkChange(140, 0));
			ci.start_delay = 5;
			l = new Level(1056, ci);
			l.comment = "comments/comment0.txt";
			l.levelInfo = "level 56";
			l.hasPenalty = true;
			levels.add(l);
			
			ci = new CarInfo(1, 47, 1, false, false, 1);
			ci.blinkChanges.add(new BlinkChange(25, 2));
			ci.blinkChanges.add(new BlinkChange(80, 0));
			ci.start_delay = 60;
			mci = new CarInfo(29, 48, 1, false, false, 1);
			mci.start_delay = 5;
			mci2 = new CarInfo(5, 49, 1, false, false, 1);
			mci2.start_delay = 5;
			l = new Level(1057, ci, mci, mci2);
			l.comment = "comments/comment0.txt";
			l.levelInfo = "level 57";
			l.hasPenalty = true;
			levels.add(l);
			
			ci = new CarInfo(1, 50, 1, false, false, 1);
			ci.blinkChanges.add(new BlinkChange(25, 2));
			ci.blinkChanges.add(new BlinkChange(120, 0));
			ci.start_delay = 60;
			mci = new CarInfo(29, 51, 1, false, false, 1);
			// This extra car gets its own blink change. The only other extra car given one is in
			// level 72; the rest get only a start delay.
			mci.blinkChanges.add(new BlinkChange(5, 1));
			mci.start_delay = 5;
			l = new Level(1058, ci, mci);
			l.comment = "comments/comment0.txt";
			l.levelInfo = "level 58";
			l.hasPenalty = true;
			levels.add(l);
			
			ci = new CarInfo(1, 52, 1, false, false, 1);
			ci.start_delay = 5;
			l = new Level(1059, ci);
			l.comment = "comments/comment0.txt";
			l.levelInfo = "level 59";
			l.hasPenalty = false;
			levels.add(l);
			
			ci = new CarInfo(1, 52, 1, false, false, 1);
			ci.start_delay = 5;
			l = new Level(1060, ci);
			l.comment = "comments/comment0.txt";
			l.levelInfo = "level 60";
			l.hasPenalty = true;
			levels.add(l);
			
			ci = new CarInfo(1, 53, 1, false, false, 1);
			ci.blinkChanges.add(new BlinkChange(5, 1));
			ci.blinkChanges.add(new BlinkChange(120, 0));
			ci.start_delay = 5;
			l = new Level(1061, ci);
			l.comment = "comments/comment0.txt";
			l.levelInfo = "level 61";
			l.hasPenalty = true;
			levels.add(l);
			
			ci = new CarInfo(1, 3, 1, false, false, 1);
			ci.blinkChanges.add(new BlinkChange(2, 1));
			ci.blinkChanges.add(new BlinkChange(120, 2));
			ci.start_delay = 100;
			mci = new CarInfo(29, 4, 1, false, false, 1);
			mci.start_delay = 5;
			l = new Level(1062, ci, mci);
			l.comment = "comments/comment0.txt";
			l.levelInfo = "level 62";
			l.hasPenalty = false;
			levels.add(l);
			
			ci = new CarInfo(1, 13, 1, false, false, 1);
			ci.blinkChanges.add(new BlinkChange(2, 1));
			ci.blinkChanges.add(new BlinkChange(120, 2));
			ci.start_delay = 100;
			mci = new CarInfo(29, 14, 1, false, false, 1);
			mci.start_delay = 5;
			l = new Level(1063, ci, mci);
			l.comment = "comments/comment0.txt";
			l.levelInfo = "level 63";
			l.hasPenalty = true;
			levels.add(l);
			
			ci = new CarInfo(1, 54, 1, false, false, 1);
			ci.blinkChanges.add(new BlinkChange(2, 1));
			ci.blinkChanges.add(new BlinkChange(80, 2));
			ci.start_delay = 100;
			mci = new CarInfo(29, 55, 1, false, false, 1);
			mci.start_delay = 5;
			l = new Level(1064, ci, mci);
			l.comment = "comments/comment0.txt";
			l.levelInfo = "level 64";
			l.hasPenalty = true;
			levels.add(l);
			
			ci = new CarInfo(1, 56, 1, false, false, 1);
			ci.blinkChanges.add(new BlinkChange(2, 1));
			ci.blinkChanges.add(new BlinkChange(80, 2));
			ci.start_delay = 100;
			mci = new CarInfo(29, 57, 1, false, false, 1);
			mci.start_delay = 5;
			l = new Level(1065, ci, mci);
			l.comment = "comments/comment0.txt";
			l.levelInfo = "level 65";
			l.hasPenalty = true;
			levels.add(l);
			
			ci = new CarInfo(1, 13, 1, false, false, 1);
			ci.blinkChanges.add(new BlinkChange(2, 1));
			ci.blinkChanges.add(new BlinkChange(120, 2));
			ci.start_delay = 100;
			mci = new CarInfo(29, 14, 1, false, false, 1);
			mci.start_delay = 5;
			l = new Level(1066, ci, mci);
			l.comment = "comments/comment0.txt";
			l.levelInfo = "level 66";
			l.hasPenalty = true;
			levels.add(l);
			
			ci = new CarInfo(1, 3, 1, false, false, 1);
			ci.blinkChanges.add(new BlinkChange(2, 1));
			ci.blinkChanges.add(new BlinkChange(120, 2));
			ci.start_delay = 100;
			mci = new CarInfo(29, 4, 1, false, false, 1);
			mci.start_delay = 5;
			l = new Level(1067, ci, mci);
			l.comment = "comments/comment0.txt";
			l.levelInfo = "level 67";
			l.hasPenalty = false;
			levels.add(l);
			
			ci = new CarInfo(1, 13, 1, false, false, 1);
			ci.blinkChanges.add(new BlinkChange(2, 1));
			ci.blinkChanges.add(new BlinkChange(120, 2));
			ci.start_delay = 100;
			mci = new CarInfo(29, 14, 1, false, false, 1);
			mci.start_delay = 5;
			l = new Level(1068, ci, mci);
			l.comment = "comments/comment0.txt";
			l.levelInfo = "level 68";
			l.hasPenalty = true;
			levels.add(l);
			
			ci = new CarInfo(1, 58, 1, false, false, 1);
			ci.blinkChanges.add(new BlinkChange(5, 2));
			ci.start_delay = 5;
			l = new Level(1069, ci);
			l.comment = "comments/comment0.txt";
			l.levelInfo = "level 69";
			l.hasPenalty = true;
			levels.add(l);
			
			ci = new CarInfo(1, 59, 1, false, false, 1);
			ci.blinkChanges.add(new BlinkChange(5, 2));
			ci.start_delay = 5;
			l = new Level(1070, ci);
			l.comment = "comments/comment0.txt";
			l.levelInfo = "level 70";
			l.hasPenalty = true;
			levels.add(l);
			
			ci = new CarInfo(1, 60, 1, false, false, 1);
			ci.blinkChanges.add(new BlinkChange(5, 2));
			ci.blinkChanges.add(new BlinkChange(40, 0));
			ci.blinkChanges.add(new BlinkChange(80, 2));
			ci.start_delay = 5;
			l = new Level(1071, ci);
			l.comment = "comments/comment0.txt";
			l.levelInfo = "level 71";
			l.hasPenalty = false;
			levels.add(l);
			
			ci = new CarInfo(1, 61, 1, false, false, 1);
			ci.blinkChanges.add(new BlinkChange(2, 1));
			ci.blinkChanges.add(new BlinkChange(60, 2));
			ci.start_delay = 40;
			mci = new CarInfo(29, 62, 1, false, false, 1);
			mci.blinkChanges.add(new BlinkChange(2, 1));
			mci.start_delay = 5;
			l = new Level(1072, ci, mci);
			l.comment = "comments/comment0.txt";
			l.levelInfo = "level 72";
			l.hasPenalty = true;
			levels.add(l);
			
			ci = new CarInfo(1, 54, 1, false, false, 1);
			ci.blinkChanges.add(new BlinkChange(2, 1));
			ci.blinkChanges.add(new BlinkChange(80, 2));
			ci.start_delay = 100;
			mci = new CarInfo(29, 55, 1, false, false, 1);
			mci.start_delay = 5;
			l = new Level(1073, ci, mci);
			l.comment = "comments/comment0.txt";
			l.levelInfo = "level 73";
			l.hasPenalty = false;
			levels.add(l);
			
			ci = new CarInfo(1, 63, 1, false, false, 1);
			ci.blinkChanges.add(new BlinkChange(2, 1));
			ci.blinkChanges.add(new BlinkChange(120, 0));
			ci.start_delay = 5;
			l = new Level(1074, ci);
			l.comment = "comments/comment0.txt";
			l.levelInfo = "level 74";
			l.hasPenalty = false;
			levels.add(l);
			
			ci = new CarInfo(1, 64, 1, false, false, 1);
			ci.blinkChanges.add(new BlinkChange(2, 0));
			ci.start_delay = 5;
			l = new Level(1060, ci);
			l.comment = "comments/comment0.txt";
			l.levelInfo = "level 75";
			l.hasPenalty = true;
			levels.add(l);
			
			ci = new CarInfo(1, 65, 1, false, false, 1);
			ci.blinkChanges.add(new BlinkChange(149, 2));
			ci.blinkChanges.add(new BlinkChange(210, 1));
			ci.blinkChanges.add(new BlinkChange(290, 0));
			ci.start_delay = 5;
			l = new Level(1076, ci);
			l.comment = "comments/comment0.txt";
			l.levelInfo = "level 76";
			l.hasPenalty = false;
			levels.add(l);
			
			ci = new CarInfo(1, 65, 1, false, false, 1);
			ci.blinkChanges.add(new BlinkChange(149, 2));
			ci.blinkChanges.add(new BlinkChange(210, 1));
			ci.blinkChanges.add(new BlinkChange(290, 0));
			ci.start_delay = 5;
			l = new Level(1077, ci);
			l.comment = "comments/comment0.txt";
			l.levelInfo = "level 77";
			l.hasPenalty = true;
			levels.add(l);
			
			ci = new CarInfo(1, 42, 1, false, false, 1);
			ci.blinkChanges.add(new BlinkChange(2, 1));
			ci.blinkChanges.add(new BlinkChange(40, 2));
			ci.start_delay = 60;
			mci = new CarInfo(29, 43, 1, false, false, 1);
			mci.start_delay = 5;
			l = new Level(1078, ci, mci);
			l.comment = "comments/comment0.txt";
			l.levelInfo = "level 78";
			l.hasPenalty = true;
			levels.add(l);
		}
		
		// isDebug is called only while the key is still blocked, and its return value is not kept
		// here.
		if(!KeyStore.isKeyUnblocked(context))
		{
			KeyStore.isDebug(context);
		}
		
		Log.d("levels", "levels count = " + levels.size());
	}

	/**
	 * Sends again what loadLevel sends at its end. level is dereferenced without a check, so call
	 * this only after a level has loaded, which holds after construction outside edit mode.
	 */
	public void performOnPrepareLevelComment() {
		if (onSceneStateChanged != null) {
			onSceneStateChanged.OnPrepareLevelComment(level.trafficLightMode, level.comment);
		}
	}
	
	/**
	 * Instantiates the live objects for levels.get(num) and appends them to the current lists, so
	 * callers must free and clear those lists first. num must be a valid index, or get throws
	 * IndexOutOfBoundsException. The method does nothing in edit mode.
	 */
	public void loadLevel(int num)
	{	
		if(isInEditMode())
			return;
		
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// The destination is a square with the display width on both sides, matching onMeasure, so
		// the background is scaled into a square even on a tall screen.
		rDest = new Rect(0, 0, display.getWidth(), display.getWidth());
		// Car size is 9% of the display width, truncated to an int. For example, 1080 px gives 97
		// px, and a bicyclist gets twice that, 194 px.
		int carWH = (int)(display.getWidth() * 0.09f);
		
		level = levels.get(num);
		drawDate = level.drawDate;
		
		// Loaded only while null. restart and the navigation methods recycle and null it first, so
		// each load picks up the crossingType of the new level.
		if(bmBackground == null)
		{
			bmBackground = Level.getLevelBackground(context, level.crossingType);
		}
		
		// One TrafficLight per TrafficLightInfo, created in list order. That order is also the
		// drawing order in drawScene.
		for(int i=0; i<level.trafficLights.size(); i++)
		{
			TrafficLightInfo tli = level.trafficLights.get(i);
			TrafficLight tl = new TrafficLight(context, tli.trafficLightType, tli.dx, tli.dy, tli.needBlink);
			trafficLights.add(tl);
		}
		
		// A guard exists only when the level defines one. Otherwise trafficGuard stays null,
		// because the teardown in the navigation methods has already cleared it.
		if(level.trafficGuard != null)
		{
			TrafficGuardInfo tgi = level.trafficGuard;
			trafficGuard = new TrafficGuard(context, tgi.trafficGuardType, tgi.dx, tgi.dy, tgi.changes);			
		}
		
		for(int i=0; i<level.cars.size(); i++)
		{
			CarInfo carInfo = level.cars.get(i);
			Car car;
			// this car type is drawn at double size
			if(carInfo.carType == Car.CAR_TYPE_BICYCLIST)
			{
				car = new Car(context, carInfo.carType, carInfo.pathTypes.get(0), carInfo.priority, carWH * 2, 
						carInfo.minCurStep, carInfo.speed);
			}
			else
				car = new Car(context, carInfo.carType, carInfo.pathTypes.get(0), carInfo.priority, carWH, 
						carInfo.minCurStep, carInfo.speed);
			
			// Path 0 already went to the constructor, so only the remaining paths are appended, in
			// order. pathTypes must hold at least one entry, or get(0) throws.
			for(int j=1; j<carInfo.pathTypes.size(); j++)
			{
				car.addCarPath(carInfo.pathTypes.get(j));
			}			
			
			car.tag = carInfo.tag;			

			if(carInfo.blinkLeftNeeded)
				car.setBlinkLeftNeeded(true);
			
			if(carInfo.blinkRightNeeded)
				car.setBlinkRightNeeded(true);
			
			// The car receives the same list object the CarInfo holds. initLevels rebuilds these
			// objects on navigation, but restart reuses the existing ones.
			car.blinkChanges = carInfo.blinkChanges;
			
			car.setOnCarStateChanged(new Car.OnCarStateChanged() {
				
				@Override
				public void OnStop(Car car) {
					// When a car stops, its priority is compared with each guard change's step.
					// Every match is applied in list order, so the last matching change decides
					// the guard's type. With no guard, a stop changes nothing here.
					if(trafficGuard != null)
					{
			    		for(int i = 0; i<trafficGuard.changes.size(); i++)
						{
							if(car.getPriority() == trafficGuard.changes.get(i).step)
							{
								trafficGuard.setTrafficGuardType(trafficGuard.changes.get(i).newTrafficType);
							}
						}
					}
				}
			});
			
			// The animation starts only after this car's start_delay. Entries give the main car a
			// longer delay than the extra cars, for example 100 against 5.
			car.startAnimationAfterDelay(carInfo.start_delay);
			
			cars.add(car);
		}
		
		for(int i=0; i<level.loop_cars.size(); i++)
		{
			// Declared final so the stop listener below can read this loop car's settings.
			final CarInfo info = level.loop_cars.get(i);
			Car car;
			if(info.carType == Car.CAR_TYPE_BICYCLIST)
			{
				car = new Car(context, info.carType, info.pathTypes.get(0), info.priority, carWH * 2, 
						info.minCurStep, info.speed);
			}
			else
				car = new Car(context, info.carType, info.pathTypes.get(0), info.priority, carWH, 
						info.minCurStep, info.speed);
			
			// Loop cars with this flag are painted after the overlay in drawScene, the rest before
			// it.
			car.drawAfterArrows = info.drawAfterArrows;
			
			for(int j=1; j<info.pathTypes.size(); j++)
			{
				car.addCarPath(info.pathTypes.get(j));
			}	
			
			if(info.blinkLeftNeeded)
				car.setBlinkLeftNeeded(true);
			
			if(info.blinkRightNeeded)
				car.setBlinkRightNeeded(true);
			
			car.setOnCarStateChanged(new Car.OnCarStateChanged() {
				
				@Override
				public void OnStop(Car car) {
					// restart the looping car with a random type
					if(info.loop_delay > 0)
					{
						Random r = new Random();
						int carTypeIndex = r.nextInt(info.carTypes.length);
						
						car.initCar(info.carTypes[carTypeIndex], info.pathTypes.get(0), info.priority, carWH, 
								info.minCurStep, info.speed);
						car.startAnimationAfterDelay(info.loop_delay);
					}
				}
			});
			
			car.startAnimationAfterDelay(info.start_delay);
			
			loop_cars.add(car);
		}
		
		// Static cars get their paths and blink flags but no listener and no
		// startAnimationAfterDelay call. checkLevelComplete does not look at them.
		for(int i=0; i<level.static_cars.size(); i++)
		{
			CarInfo carInfo = level.static_cars.get(i);
			Car car;
			if(carInfo.carType == Car.CAR_TYPE_BICYCLIST)
			{
				car = new Car(context, carInfo.carType, carInfo.pathTypes.get(0), carInfo.priority, carWH * 2, 
						carInfo.minCurStep, carInfo.speed);
			}
			else
				car = new Car(context, carInfo.carType, carInfo.pathTypes.get(0), carInfo.priority, carWH, 
						carInfo.minCurStep, carInfo.speed);
			
			for(int j=1; j<carInfo.pathTypes.size(); j++)
			{
				car.addCarPath(carInfo.pathTypes.get(j));
			}			
			
			if(carInfo.blinkLeftNeeded)
				car.setBlinkLeftNeeded(true);
			
			if(carInfo.blinkRightNeeded)
				car.setBlinkRightNeeded(true);
			
			static_cars.add(car);
		}
		
		// Sent at the end, after every object exists, so the listener can show the comment for a
		// fully built scene.
		if (onSceneStateChanged != null) {
			onSceneStateChanged.OnPrepareLevelComment(level.trafficLightMode, level.comment);
		}
	}
	
	/**
	 * Returns the one car still preparing only when every other car has stopped; with any other
	 * mix, or no car preparing, it returns null.
	 */
	public Car getLastPrepareCar()
	{
		int stoppedCount = 0;
		int prepareIndex = -1;
		
		for(int i=0; i<cars.size(); i++)
		{			
			if(cars.get(i).getAnimState() == Car.ANIMATION_STATE_STOP)
			{
				stoppedCount++;
			}
			
			// If several cars are preparing, prepareIndex keeps the last one found. Example: with
			// three cars, two stopped and one preparing, stoppedCount is 2, which equals 3 - 1, so
			// that car is returned. With one stopped and two preparing the count is 1, and the
			// method returns null.
			if(cars.get(i).getAnimState() == Car.ANIMATION_STATE_PREPARE)
			{
				prepareIndex = i;
			}
		}
		
		// With a single car, stoppedCount must be 0, so the car is returned whenever it is
		// preparing.
		if(stoppedCount == cars.size() - 1 
				&& prepareIndex != -1)
		{
			return cars.get(prepareIndex);
		}
		
		return null;
	}
	
	/**
	 * Looks only at cars, so a tram in loop_cars or static_cars is not reported.
	 */
	public boolean isTramIncluded()
	{
		for(int i = 0; i < cars.size(); i++)
		{
			if(cars.get(i).getCarType() == Car.CAR_TYPE_TRAM)
				return true;
		}
		
		return false;
	}
	
	/**
	 * True when no car in cars is playing or preparing, which includes an empty list. Loop and
	 * static cars never keep a level open. drawScene calls this every frame.
	 */
	public boolean checkLevelComplete()
	{		
		for(int i=0; i<cars.size(); i++)
		{
			if(cars.get(i).getAnimState() == Car.ANIMATION_STATE_PLAY)
				return false;
			
			if(cars.get(i).getAnimState() == Car.ANIMATION_STATE_PREPARE)
				return false;
		}
		
		return true;
	}
	
	/**
	 * Frees the live objects and reloads the same index without calling initLevels. The existing
	 * Level and CarInfo objects are therefore reused, and trafficLightsChanges is left as it is.
	 * bmBackground must be non-null, which holds after any load.
	 */
	public void restart()
	{
		// Recycling frees the pixel memory at once, and nulling the field makes loadLevel fetch
		// the background again.
		bmBackground.recycle();
		bmBackground = null;
		
		if(bmOverlay != null)
		{
			// The overlay may already be recycled, so this check keeps recycle from being called
			// on it a second time.
			if(!bmOverlay.isRecycled())
			{
				bmOverlay.recycle();
			}
			
			bmOverlay = null;
		}
		
		for(int i=0; i<cars.size(); i++)
		{
			cars.get(i).freeResources();
		}
		// Each list is cleared after its objects are freed, so loadLevel starts from empty lists
		// instead of appending to the old level's objects.
		cars.clear();
		
		for(int i=0; i<static_cars.size(); i++)
		{
			static_cars.get(i).freeResources();
		}
		static_cars.clear();
		
		for(int i=0; i<loop_cars.size(); i++)
		{
			loop_cars.get(i).freeResources();
		}
		loop_cars.clear();
		
		for(int i=0; i<trafficLights.size(); i++)
		{
			trafficLights.get(i).freeResources();
		}
		trafficLights.clear();
		
		// Dropping the guard keeps a level without one from showing the previous guard, because
		// loadLevel assigns trafficGuard only when the level defines one.
		if(trafficGuard != null)
		{
			trafficGuard = null;
		}
		
		loadLevel(currLevel);
	}
	
	/**
	 * Resets the rotation to 0, the value drawScene treats as no rotation. Every navigation method
	 * except restart calls it first.
	 */
	private void changeLevelAngle()
	{
		levelAngle = 0;
	}
	
	/**
	 * Uses the same teardown as restart, plus clearing the old level's trafficLightsChanges. It
	 * then rebuilds the list and steps back one index, wrapping from the first level to the last.
	 */
	public void loadPrev()
	{
		changeLevelAngle();
		
		bmBackground.recycle();
		bmBackground = null;
		
		if(bmOverlay != null)
		{
			if(!bmOverlay.isRecycled())
			{
				bmOverlay.recycle();
			}
			
			bmOverlay = null;
		}
		
		for(int i=0; i<cars.size(); i++)
		{
			cars.get(i).freeResources();
		}
		cars.clear();
		
		for(int i=0; i<static_cars.size(); i++)
		{
			static_cars.get(i).freeResources();
		}
		static_cars.clear();
		
		for(int i=0; i<loop_cars.size(); i++)
		{
			loop_cars.get(i).freeResources();
		}
		loop_cars.clear();
		
		for(int i=0; i<trafficLights.size(); i++)
		{
			trafficLights.get(i).freeResources();
		}
		trafficLights.clear();		
		
		if(level != null)
		{
			level.trafficLightsChanges.clear();
		}
		
		if(trafficGuard != null)
		{
			trafficGuard = null;
		}
		
		// The list is rebuilt before the index moves, so the wrap uses the size of the freshly
		// built list.
		initLevels();
		
		currLevel--;
		// In test mode, for example, index 0 becomes 77, the last of 78 entries. In penalties mode
		// it becomes 24.
		if(currLevel < 0)
			currLevel = levels.size()-1;
		
		loadLevel(currLevel);
	}
	
	public void clearLevelMemory()
	{
		levelMemory.clear();
	}
	
	/**
	 * Uses the same teardown as loadNext, then picks a random index that is not in levelMemory,
	 * records it and loads it.
	 */
	public void loadRND()
	{
		changeLevelAngle();
		
		bmBackground.recycle();
		bmBackground = null;
		
		if(bmOverlay != null)
		{
			if(!bmOverlay.isRecycled())
			{
				bmOverlay.recycle();
			}
			
			bmOverlay = null;
		}
		
		// cars is freed here but cleared only further down, after the other lists. It is still
		// empty by the time loadLevel runs.
		for(int i=0; i<cars.size(); i++)
		{
			cars.get(i).freeResources();
		}
		
		for(int i=0; i<static_cars.size(); i++)
		{
			static_cars.get(i).freeResources();
		}
		static_cars.clear();
		
		for(int i=0; i<loop_cars.size(); i++)
		{
			loop_cars.get(i).freeResources();
		}
		loop_cars.clear();
		
		cars.clear();
		
		for(int i=0; i<trafficLights.size(); i++)
		{
			trafficLights.get(i).freeResources();
		}
		
		if(trafficGuard != null)
		{
			trafficGuard = null;
		}
		
		trafficLights.clear();
		
		if(level != null)
		{
			level.trafficLightsChanges.clear();
		}
	
		// levelMemory holds the last indices shown, at most 40 and fewer than the level count, so
		// the loop below always finds an index that is not in memory.
		Random r = new Random();
		int prevLevel = currLevel;
		initLevels();		
		
		boolean repeat;
		
		// pick a random level that is not among the recently shown ones
		do
		{
			repeat = false;
			// Each try draws uniformly from all indices. With 78 levels and 40 remembered, 38
			// indices are acceptable, so one try succeeds with probability 38/78.
			currLevel = r.nextInt(levels.size());
			
			for(int i=0; i<levelMemory.size(); i++)
			{
				// levelMemory holds Integer objects and currLevel is an int, so == unboxes and
				// compares values rather than references.
				if(levelMemory.get(i) == currLevel)
				{
					repeat = true;
					break;
				}
			}
		}
		while(repeat);
		
		if(currLevel >= levels.size())
			currLevel = levels.size()-1;
		
		levelMemory.add(currLevel);
		
		// Oldest entries are dropped first, keeping the newest 40 indices and at least one level free.
		while(levelMemory.size() > 40 || levelMemory.size() >= levels.size())
			levelMemory.remove(0);
		
		loadLevel(currLevel);
	}
	
	/**
	 * Uses the same teardown as loadPrev, then advances one index and wraps from the last level
	 * back to 0.
	 */
	public void loadNext()
	{
		changeLevelAngle();
		
		bmBackground.recycle();
		bmBackground = null;
		
		if(bmOverlay != null)
		{
			if(!bmOverlay.isRecycled())
			{
				bmOverlay.recycle();
			}
			
			bmOverlay = null;
		}
		
		for(int i=0; i<cars.size(); i++)
		{
			cars.get(i).freeResources();
		}
		cars.clear();
		
		for(int i=0; i<static_cars.size(); i++)
		{
			static_cars.get(i).freeResources();
		}
		static_cars.clear();
		
		for(int i=0; i<loop_cars.size(); i++)
		{
			loop_cars.get(i).freeResources();
		}
		loop_cars.clear();
		
		for(int i=0; i<trafficLights.size(); i++)
		{
			trafficLights.get(i).freeResources();
		}
		trafficLights.clear();
		
		if(level != null)
		{
			level.trafficLightsChanges.clear();
		}
		
		if(trafficGuard != null)
		{
			trafficGuard = null;
		}
		
		initLevels();
		
		currLevel++;
		if(currLevel >= levels.size())
			currLevel = 0;
		
		loadLevel(currLevel);
	}
	
	/**
	 * Advances one index but never lands below num, and clamps at the last level instead of
	 * wrapping. Example: from index 3 with num 10 the result is 10, from index 12 it is 13, and
	 * from index 24 in penalties mode it stays at 24.
	 */
	public void loadNextFirstJumpTo(int num)
	{
		changeLevelAngle();
		
		bmBackground.recycle();
		bmBackground = null;
		
		if(bmOverlay != null)
		{
			if(!bmOverlay.isRecycled())
			{
				bmOverlay.recycle();
			}
			
			bmOverlay = null;
		}
		
		for(int i=0; i<cars.size(); i++)
		{
			cars.get(i).freeResources();
		}
		cars.clear();
		
		for(int i=0; i<static_cars.size(); i++)
		{
			static_cars.get(i).freeResources();
		}
		static_cars.clear();
		
		for(int i=0; i<loop_cars.size(); i++)
		{
			loop_cars.get(i).freeResources();
		}
		loop_cars.clear();
		
		for(int i=0; i<trafficLights.size(); i++)
		{
			trafficLights.get(i).freeResources();
		}
		trafficLights.clear();
		
		if(level != null)
		{
			level.trafficLightsChanges.clear();
		}
		
		if(trafficGuard != null)
		{
			trafficGuard = null;
		}
		
		initLevels();
		
		currLevel++;
		if(currLevel < num)
			currLevel = num;
		if(currLevel >= levels.size())
			currLevel = levels.size()-1;
		
		loadLevel(currLevel);
	}
	
	/**
	 * Loads index num, clamped to the last level. There is no lower clamp, so num must be zero or
	 * more or loadLevel's get throws.
	 */
	public void loadJumpLevel(int num)
	{
		changeLevelAngle();
		
		bmBackground.recycle();
		bmBackground = null;
		
		if(bmOverlay != null)
		{
			if(!bmOverlay.isRecycled())
			{
				bmOverlay.recycle();
			}
			
			bmOverlay = null;
		}
		
		for(int i=0; i<cars.size(); i++)
		{
			cars.get(i).freeResources();
		}
		cars.clear();
		
		for(int i=0; i<static_cars.size(); i++)
		{
			static_cars.get(i).freeResources();
		}
		static_cars.clear();
		
		for(int i=0; i<loop_cars.size(); i++)
		{
			loop_cars.get(i).freeResources();
		}
		loop_cars.clear();
		
		for(int i=0; i<trafficLights.size(); i++)
		{
			trafficLights.get(i).freeResources();
		}
		trafficLights.clear();
		
		if(level != null)
		{
			level.trafficLightsChanges.clear();
		}
		
		if(trafficGuard != null)
		{
			trafficGuard = null;
		}
		
		initLevels();
		
		currLevel++;
		
		currLevel = num;
		if(currLevel >= levels.size())
			currLevel = levels.size()-1;
		
		loadLevel(currLevel);
	}
	
	/**
	 * Moves by depth and clamps at both ends. Example: from index 2, depth -5 gives -3 and lands
	 * on 0. From 20 in penalties mode, depth 10 gives 30 and lands on 24.
	 */
	public void loadRelativeJumpLevel(int depth)
	{
		changeLevelAngle();
		
		bmBackground.recycle();
		bmBackground = null;
		
		if(bmOverlay != null)
		{
			if(!bmOverlay.isRecycled())
			{
				bmOverlay.recycle();
			}
			
			bmOverlay = null;
		}
		
		for(int i=0; i<cars.size(); i++)
		{
			cars.get(i).freeResources();
		}
		cars.clear();
		
		for(int i=0; i<static_cars.size(); i++)
		{
			static_cars.get(i).freeResources();
		}
		static_cars.clear();
		
		for(int i=0; i<loop_cars.size(); i++)
		{
			loop_cars.get(i).freeResources();
		}
		loop_cars.clear();
		
		for(int i=0; i<trafficLights.size(); i++)
		{
			trafficLights.get(i).freeResources();
		}
		trafficLights.clear();
		
		if(level != null)
		{
			level.trafficLightsChanges.clear();
		}
		
		if(trafficGuard != null)
		{
			trafficGuard = null;
		}
		
		initLevels();
		
		currLevel += depth;
		
		if(currLevel >= levels.size())
			currLevel = levels.size()-1;
		
		if(currLevel < 0)
			currLevel = 0;
		
		loadLevel(currLevel);
	}

	/**
	 * drawScene calls OnLevelComplete on every frame while checkLevelComplete holds, always with
	 * true, so a listener must tolerate repeats. OnPrepareLevelComment receives a TRAFFIC_LIGHT_*
	 * value and the comment asset path.
	 */
	public static interface OnSceneStateChanged {
		void OnLevelComplete(boolean isComplete);
		void OnPrepareLevelComment(int trafficLightState, String content);
	}
	
	/**
	 * Only marks the request. The file is written during the next drawScene pass and named after
	 * currLevel.
	 */
	public void save()
	{			
		needSave = true;
	}
	
	/**
	 * Renders the scene off screen into a bitmap the size of rDest and writes it as a PNG. An I/O
	 * failure is only printed; the stream is closed and the bitmap recycled either way.
	 */
	private void drawSaved(String path) {
        
		Bitmap bmSaved = null;
		try {
        	
        	// Sized like rDest, so the snapshot is a square with the display width on each side.
        	bmSaved = Bitmap.createBitmap(rDest.width(), rDest.height(), Bitmap.Config.ARGB_8888);
        	
        	Canvas canvas = new Canvas(bmSaved);
        	// Rendering through drawScene also calls invalidate and may call OnLevelComplete once
        	// more. needSave is already false at this point, so this pass does not start another
        	// save.
        	this.drawScene(canvas);
        	    		
    		// try-with-resources closes the stream even if compress or flush throws. The quality
    		// value 100 has no effect on PNG, which is lossless.
    		try (OutputStream os = new FileOutputStream(path)) {
    			bmSaved.compress(Bitmap.CompressFormat.PNG, 100, os);
    			os.flush();
    		}
    		
        } catch (FileNotFoundException e) {
            e.printStackTrace(); 
        } catch (IOException e) {
            e.printStackTrace(); 
        } finally {
    		if(bmSaved != null && !bmSaved.isRecycled())
    			bmSaved.recycle();  
        }
	}
	
	/**
	 * Samples the path at 60 evenly spaced distances from its start, with a step of length / 60.
	 * Example: a 300 px path gives points at 0, 5, ..., 295. A zero-length path never enters the
	 * loop, so all 60 entries stay null, and any slot the loop does not reach also stays null.
	 */
	private PointF[] getCurvePoints(Path path) {
		PointF[] points = new PointF[60];
		PathMeasure pm = new PathMeasure(path, false);
		float length = pm.getLength();
		float distance = 0f;
		float speed = length / 60;
		int counter = 0;
		float[] aCoordinates = new float[2];

		while ((distance < length) && (counter < 60)) {
		pm.getPosTan(distance, aCoordinates, null);
		points[counter] = new PointF(aCoordinates[0], aCoordinates[1]);
		counter++;
		distance = distance + speed;
		}

		return points;
	}
	
	/**
	 * Paints one frame in layer order: background, loop cars not marked drawAfterArrows, guard,
	 * overlay, date text, the remaining loop cars, main cars, static cars and traffic lights.
	 * Later layers cover earlier ones. It then handles a pending save, restores the canvas, draws
	 * the optional label, reports completion and calls invalidate to schedule the next frame.
	 */
	private void drawScene(Canvas cv)
	{
		if(isInEditMode())
			return;
		
		// save pairs with restore further down, so the rotation applies only to the scene layers
		// and not to the label drawn afterwards.
		cv.save();
		
		// 0 - no rotation, 1 - 90, 2 - 180, 3 - 270 degrees
		if(levelAngle != 0)
		{
			if(levelAngle == 1)
			{				
				// Rotation is about the view centre. Because onMeasure makes the view square, a
				// quarter turn keeps the scene inside the view.
				cv.rotate(90,getWidth() / 2, getHeight() / 2);
			}
			else if(levelAngle == 2)
			{				
				cv.rotate(180,getWidth() / 2, getHeight() / 2);
			}
			else if(levelAngle == 3)
			{				
				cv.rotate(270,getWidth() / 2, getHeight() / 2);					
			}			
		}
		
		// Painted first, so every other layer covers the background.
		cv.drawBitmap(bmBackground, rSrc, rDest, null);
		
		for(int i=0; i<loop_cars.size(); i++)
		{
			if(!loop_cars.get(i).drawAfterArrows)
				loop_cars.get(i).drawCar(cv, false);
		}			
		
		if(trafficGuard != null)
			trafficGuard.drawTrafficGuard(cv);
		
		if(bmOverlay != null)
		{
			if(!bmOverlay.isRecycled())
			{
				cv.drawBitmap(bmOverlay, rSrc, rDest, null);
			}
		}		
		
		if(!drawDate.equals(""))
		{
			String text = drawDate;
			textPaint.setTextSize(40);
			
			// fit the text width to 23% of the view width
			float measure = textPaint.measureText(text);
			// The target width is 23% of the view. A 1080 px view gives 248.4 px.
			float mF = getWidth() * 0.23f;
			float textSize = 40;
			
			// Starting at size 40, the size shrinks by 1 until the text fits or the size drops to
			// 4. Otherwise it grows by 1 until the text reaches the target or the size passes 150.
			// Growth stops at the first size that reaches the target, so the text can end slightly
			// wider than it.
			if(measure > mF)
			{
				do
				{
					textSize--;
					textPaint.setTextSize(textSize);
					measure = textPaint.measureText(text);					
				}
				while(measure > mF && textSize >= 5);
			}
			else if(measure < mF)
			{
				do
				{
					textSize++;
					textPaint.setTextSize(textSize);
					measure = textPaint.measureText(text);					
				}
				while(measure < mF && textSize <= 150);
			}
			
			// Right-aligned with a margin of 2% of the width, and the baseline one text size above
			// the bottom. At 1080 px the margin is 21.6 px.
			cv.drawText(text, getWidth() - measure - getWidth() * 0.02f, getHeight() - textPaint.getTextSize(), textPaint);
		}
		
		// Loop cars marked drawAfterArrows are painted here, above the overlay and the date.
		for(int i=0; i<loop_cars.size(); i++)
		{
			if(loop_cars.get(i).drawAfterArrows)
				loop_cars.get(i).drawCar(cv, false);
		}	
		
		// Main cars come after all loop cars, so they appear above them. Static cars and traffic
		// lights are painted over both.
		for(int i=0; i<cars.size(); i++)
		{
			cars.get(i).drawCar(cv, false);
		}
		
		for(int i=0; i<static_cars.size(); i++)
		{
			static_cars.get(i).drawCar(cv, false);
		}
		
		for(int i=0; i<trafficLights.size(); i++)
		{
			trafficLights.get(i).drawTrafficLight(cv, false);
		}
		
		if(needSave)
		{
			// The file name is the list index, so index 7, for example, gives 7.png in this
			// directory.
			String outputFile = "/storage/emulated/0/PDDCrossing/";
			outputFile += currLevel;
			outputFile += ".png";
			File myDir = new File("/storage/emulated/0/PDDCrossing/");
			// Creates the directory and any missing parents before drawSaved opens the file inside
			// it.
			myDir.mkdirs();
			
			// Cleared before drawSaved runs, because drawSaved calls drawScene again. With the
			// flag still set, that call would start another save and recurse without end.
			needSave = false;
			drawSaved(outputFile);
		}
		
	    // Undoes the rotation, so everything drawn after this point uses unrotated coordinates.
	    cv.restore();
	    
	    if(drawLevelInfo)
	    {
	    	// level is dereferenced here, so drawLevelInfo must only be set once a level has
	    	// loaded.
	    	cv.drawText(level.levelInfo + "", 40, 40, paint);
	    }
	    
	    // Checked on every frame, so the listener hears about completion repeatedly for as long as
	    // it holds.
	    if(checkLevelComplete())
	    {
	    	if(onSceneStateChanged != null)
	    		onSceneStateChanged.OnLevelComplete(true);
	    }
		
		// Requests another onDraw right away. This keeps the car animation advancing without a
		// separate timer.
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		drawScene(canvas);
	}
	
	public int getCurrentLevelNumber() {
		return currLevel;
	}
	
	/**
	 * Returns -1 when the level has no guard, otherwise the guard's current type, which stop
	 * callbacks may have changed.
	 */
	public int getTrafficGuardPosition() {
		if (trafficGuard == null)
			return (-1);
		return (trafficGuard.getTrafficGuardType());
	}
	
	/**
	 * super.onMeasure runs first, then its result is replaced with a square of the display width
	 * on each side, the same size loadLevel uses for rDest. The measure specs are ignored.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);		
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		setMeasuredDimension(display.getWidth(), display.getWidth());
	}
}
