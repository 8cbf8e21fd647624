/*
 * Loads the bitmap pair for one traffic-light type code, places it on screen from fractional
 * offsets, and draws it, with an optional blinking variant. The constructor and
 * setTrafficLightType both go through loadTrafficLight, which recycles any old bitmaps, decodes
 * the base and blink drawables for the code, turns the stored fractions into pixels using the
 * display width, and derives the scale from the bitmap height. drawTrafficLight reads the shared
 * bmSprite, bmSpriteBlink, scale, dx and dy on each call, and isNowBlinkTime picks which bitmap to
 * show from the system clock. After freeResources, bmSprite is null until a reload.
 */
package world.easysolution.pddpenalty;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.Display;
import android.view.WindowManager;

public class TrafficLight {
    
    /**
     * Every code below except the four TRAFFIC_LIGHT2 ones adds this offset. Changing it shifts
     * those codes but leaves 62 to 65 fixed, which could make codes collide.
     */
    private static final int TRAFFIC_LIGHT_BASE = 0;
    
    
    /**
     * Codes come in groups of four, one per rotation in degrees. loadTrafficLight compares against
     * each value separately, so every code must stay distinct for only one drawable pair to load.
     */
    public static final int TRAFFIC_LIGHT_NO_LIGHT_0 = 0 + TRAFFIC_LIGHT_BASE;
    public static final int TRAFFIC_LIGHT_NO_LIGHT_90 = 1 + TRAFFIC_LIGHT_BASE;
    public static final int TRAFFIC_LIGHT_NO_LIGHT_180 = 2 + TRAFFIC_LIGHT_BASE;
    public static final int TRAFFIC_LIGHT_NO_LIGHT_270 = 3 + TRAFFIC_LIGHT_BASE;

    public static final int TRAFFIC_LIGHT_GREEN_0 = 4 + TRAFFIC_LIGHT_BASE;
    public static final int TRAFFIC_LIGHT_GREEN_90 = 5 + TRAFFIC_LIGHT_BASE;
    public static final int TRAFFIC_LIGHT_GREEN_180 = 6 + TRAFFIC_LIGHT_BASE;
    public static final int TRAFFIC_LIGHT_GREEN_270 = 7 + TRAFFIC_LIGHT_BASE;
    
    public static final int TRAFFIC_LIGHT_RED_0 = 8 + TRAFFIC_LIGHT_BASE;
    public static final int TRAFFIC_LIGHT_RED_90 = 9 + TRAFFIC_LIGHT_BASE;
    public static final int TRAFFIC_LIGHT_RED_180 = 10 + TRAFFIC_LIGHT_BASE;
    public static final int TRAFFIC_LIGHT_RED_270 = 11 + TRAFFIC_LIGHT_BASE;
    
    
    public static final int TRAFFIC_LIGHT_NO_LEFT_NO_FORWARD_0 = 12 + TRAFFIC_LIGHT_BASE;
    public static final int TRAFFIC_LIGHT_NO_LEFT_NO_FORWARD_90 = 13 + TRAFFIC_LIGHT_BASE;
    public static final int TRAFFIC_LIGHT_NO_LEFT_NO_FORWARD_180 = 14 + TRAFFIC_LIGHT_BASE;
    public static final int TRAFFIC_LIGHT_NO_LEFT_NO_FORWARD_270 = 15 + TRAFFIC_LIGHT_BASE;

    public static final int PEDIASTRIAN_LIGHT_GREEN_0 = 16 + TRAFFIC_LIGHT_BASE;
    public static final int PEDIASTRIAN_LIGHT_GREEN_90 = 17 + TRAFFIC_LIGHT_BASE;
    public static final int PEDIASTRIAN_LIGHT_GREEN_180 = 18 + TRAFFIC_LIGHT_BASE;
    public static final int PEDIASTRIAN_LIGHT_GREEN_270 = 19 + TRAFFIC_LIGHT_BASE;
    
    public static final int PEDIASTRIAN_LIGHT_RED_0 = 20 + TRAFFIC_LIGHT_BASE;
    public static final int PEDIASTRIAN_LIGHT_RED_90 = 21 + TRAFFIC_LIGHT_BASE;
    public static final int PEDIASTRIAN_LIGHT_RED_180 = 22 + TRAFFIC_LIGHT_BASE;
    public static final int PEDIASTRIAN_LIGHT_RED_270 = 23 + TRAFFIC_LIGHT_BASE;
    
    
    public static final int TRAFFIC_LIGHT_BUS_STOP_0 = 24 + TRAFFIC_LIGHT_BASE;
    public static final int TRAFFIC_LIGHT_BUS_STOP_90 = 25 + TRAFFIC_LIGHT_BASE;
    public static final int TRAFFIC_LIGHT_BUS_STOP_180 = 26 + TRAFFIC_LIGHT_BASE;
    public static final int TRAFFIC_LIGHT_BUS_STOP_270 = 27 + TRAFFIC_LIGHT_BASE;
    
    public static final int TRAFFIC_LIGHT_BUS_FORWARD_0 = 28 + TRAFFIC_LIGHT_BASE;
    public static final int TRAFFIC_LIGHT_BUS_FORWARD_90 = 29 + TRAFFIC_LIGHT_BASE;
    public static final int TRAFFIC_LIGHT_BUS_FORWARD_180 = 30 + TRAFFIC_LIGHT_BASE;
    public static final int TRAFFIC_LIGHT_BUS_FORWARD_270 = 31 + TRAFFIC_LIGHT_BASE;
    
    /**
     * Only the 0-degree variants of these four kinds exist, at steps of four (32, 36, 40, 44). The
     * codes between them are unassigned and load no bitmap.
     */
    public static final int TRAFFIC_LIGHT_GREEN_RIGHT_OFF_0 = 32 + TRAFFIC_LIGHT_BASE;
    public static final int TRAFFIC_LIGHT_GREEN_RIGHT_ON_0 = 36 + TRAFFIC_LIGHT_BASE;
    
    public static final int TRAFFIC_LIGHT_RED_RIGHT_OFF_0 = 40 + TRAFFIC_LIGHT_BASE;
    public static final int TRAFFIC_LIGHT_RED_RIGHT_ON_0 = 44 + TRAFFIC_LIGHT_BASE;
    
    public static final int TRAFFIC_LIGHT_BUS_LEFT_0 = 48 + TRAFFIC_LIGHT_BASE;
    public static final int TRAFFIC_LIGHT_BUS_LEFT_90 = 49 + TRAFFIC_LIGHT_BASE;
    public static final int TRAFFIC_LIGHT_BUS_LEFT_180 = 50 + TRAFFIC_LIGHT_BASE;
    public static final int TRAFFIC_LIGHT_BUS_LEFT_270 = 51 + TRAFFIC_LIGHT_BASE;
    
    public static final int TRAFFIC_LIGHT_BUS_RIGHT_0 = 52 + TRAFFIC_LIGHT_BASE;
    public static final int TRAFFIC_LIGHT_BUS_RIGHT_90 = 53 + TRAFFIC_LIGHT_BASE;
    public static final int TRAFFIC_LIGHT_BUS_RIGHT_180 = 54 + TRAFFIC_LIGHT_BASE;
    public static final int TRAFFIC_LIGHT_BUS_RIGHT_270 = 55 + TRAFFIC_LIGHT_BASE;
    
    
    /**
     * The two BLINK codes are the only railroad codes given a second drawable, so only they
     * alternate images; the others draw the same bitmap in both phases.
     */
    public static final int TRAFFIC_LIGHT_RAILROAD_BLINK = 56 + TRAFFIC_LIGHT_BASE;
    public static final int TRAFFIC_LIGHT_RAILROAD_NO_LIGHT = 57 + TRAFFIC_LIGHT_BASE;
    public static final int TRAFFIC_LIGHT_RAILROAD_BLINK_180 = 58 + TRAFFIC_LIGHT_BASE;
    public static final int TRAFFIC_LIGHT_RAILROAD_NO_LIGHT_180 = 59 + TRAFFIC_LIGHT_BASE;
    public static final int TRAFFIC_LIGHT_RAILROAD_NO_LIGHT_NOSIGN = 60 + TRAFFIC_LIGHT_BASE;
    public static final int TRAFFIC_LIGHT_RAILROAD_NO_LIGHT_NOSIGN_180 = 61 + TRAFFIC_LIGHT_BASE;
    
    /**
     * These four are fixed numbers that do not add TRAFFIC_LIGHT_BASE.
     */
    public static final int TRAFFIC_LIGHT2_GREEN_57 = 62;
    public static final int TRAFFIC_LIGHT2_RED_57 = 63;
    public static final int TRAFFIC_LIGHT2_GREEN_123 = 64;
    public static final int TRAFFIC_LIGHT2_RED_123 = 65;
	
	/**
	 * Used to decode drawables and to query the window service, so it must be set before
	 * loadTrafficLight runs, as the constructor does.
	 */
	private Context context = null;
	/**
	 * The base image. loadTrafficLight derives scale and sizes from it, so a load must leave it
	 * non-null.
	 */
	private Bitmap bmSprite = null;
	/**
	 * The image shown in the blink phase; it stays null for codes loaded with -1.
	 */
	private Bitmap bmSpriteBlink = null;
	/**
	 * A uniform factor that makes the drawn height 12% of the display width.
	 */
	private float scale = 1.0f;

	//возможность сделать знак "мигающим"
	private boolean needBlink = true;
	/**
	 * Length in milliseconds of each half of the blink cycle used by isNowBlinkTime.
	 */
	private int blink_interval = 400;
	
	//относительные координаты вхождения знака 
	private float origdx = 0;
	private float origdy = 0;
	
	/**
	 * Pixel position of the sprite's centre: the fractional offsets multiplied by the display
	 * width.
	 */
	private float dx = 0;
	private float dy = 0;
	
	/**
	 * Display width captured at load time. h also holds the width, so both offsets scale by the
	 * same unit.
	 */
	private float w = 0;
	private float h = 0;
	
	/**
	 * Half of the drawn width and height, in pixels.
	 */
	private float sizeWidth = 0;
	private float sizeHeight = 0;
	
	private int trafficLightType = 0;
	
    /**
     * The context must be stored before loadTrafficLight, which uses it to decode drawables and
     * query the display.
     */
    public TrafficLight(Context context, int trafficLightType, float dx, float dy, boolean needBlink) {
        this.context = context;
        this.trafficLightType = trafficLightType;
        loadTrafficLight(trafficLightType, dx, dy, needBlink);
    }
    
	/**
	 * Decodes a drawable only into an empty slot and skips negative ids, so -1 for resLightBlink
	 * leaves bmSpriteBlink null. The caller nulls both slots first, so each call fills them fresh.
	 */
	private void loadTrafficLight(int resLight, int resLightBlink) {
		if(bmSprite == null) {
			if(resLight >= 0) {
				bmSprite = BitmapFactory.decodeResource(context.getResources(), resLight);
			}
		}
		
		if(bmSpriteBlink == null) {		
			if(resLightBlink >= 0) {
				bmSpriteBlink = BitmapFactory.decodeResource(context.getResources(), resLightBlink);	
			}
		}
	}
    
    /**
     * The steps run in a fixed order: release the old bitmaps, load the new pair, then measure,
     * because scale and sizes read the freshly loaded bmSprite.
     */
    private void loadTrafficLight(int trafficLightType, float dx, float dy, boolean needBlink) {
        this.needBlink = needBlink;
        
        // Recycling frees the bitmap's pixel memory at once instead of waiting for garbage
        // collection; the isRecycled check skips a bitmap already recycled.
        if(bmSprite != null) {
            if (!bmSprite.isRecycled()) {
                bmSprite.recycle();
            }
            bmSprite = null;
        }
        
        if(bmSpriteBlink != null) {
            if (!bmSpriteBlink.isRecycled()) {
                bmSpriteBlink.recycle();
            }
            bmSpriteBlink = null;
        }
        
        
        // Every branch tests the same argument and the codes are distinct, so at most one branch
        // loads. A code that matches none leaves bmSprite null, and the scale computation below
        // then throws a NullPointerException.
        if(trafficLightType == TRAFFIC_LIGHT_NO_LIGHT_0) {
            // The four no-light codes are the only rotated codes paired with a blink_yellow
            // drawable, so they alternate images when needBlink is set.
            loadTrafficLight(R.drawable.traffic_light, R.drawable.traffic_light_blink_yellow);
        }
        
        if(trafficLightType == TRAFFIC_LIGHT_NO_LIGHT_90) {
            loadTrafficLight(R.drawable.traffic_light_rotated_90, R.drawable.traffic_light_rotated_90_blink_yellow);
        }    
        
        if(trafficLightType == TRAFFIC_LIGHT_NO_LIGHT_180) {
            loadTrafficLight(R.drawable.traffic_light_rotated_180, R.drawable.traffic_light_rotated_180_blink_yellow);
        }
        
        if(trafficLightType == TRAFFIC_LIGHT_NO_LIGHT_270) {
            loadTrafficLight(R.drawable.traffic_light_rotated_270, R.drawable.traffic_light_rotated_270_blink_yellow);
        }    
        
        if(trafficLightType == TRAFFIC_LIGHT_GREEN_0) {
            loadTrafficLight(R.drawable.traffic_light_green_0, -1);
        }
        
        if(trafficLightType == TRAFFIC_LIGHT_GREEN_90) {
            loadTrafficLight(R.drawable.traffic_light_green_90, -1);
        }    
        
        if(trafficLightType == TRAFFIC_LIGHT_GREEN_180) {
            loadTrafficLight(R.drawable.traffic_light_green_180, -1);
        }
        
        if(trafficLightType == TRAFFIC_LIGHT_GREEN_270) {
            loadTrafficLight(R.drawable.traffic_light_green_270, -1);
        }        
        
        if(trafficLightType == TRAFFIC_LIGHT_RED_0) {
            loadTrafficLight(R.drawable.traffic_light_red_0, -1);
        }
        
        if(trafficLightType == TRAFFIC_LIGHT_RED_90) {
            loadTrafficLight(R.drawable.traffic_light_red_90, -1);
        }    
        
        if(trafficLightType == TRAFFIC_LIGHT_RED_180) {
            loadTrafficLight(R.drawable.traffic_light_red_180, -1);
        }
        
        if(trafficLightType == TRAFFIC_LIGHT_RED_270) {
            loadTrafficLight(R.drawable.traffic_light_red_270, -1);
        }        

        
        if(trafficLightType == TRAFFIC_LIGHT_NO_LEFT_NO_FORWARD_0) {
            loadTrafficLight(R.drawable.traffic_light_no_left_no_forward_0, -1);
        }
        
        if(trafficLightType == TRAFFIC_LIGHT_NO_LEFT_NO_FORWARD_90) {
            loadTrafficLight(R.drawable.traffic_light_no_left_no_forward_90, -1);
        }    
        
        if(trafficLightType == TRAFFIC_LIGHT_NO_LEFT_NO_FORWARD_180) {
            loadTrafficLight(R.drawable.traffic_light_no_left_no_forward_180, -1);
        }
        
        if(trafficLightType == TRAFFIC_LIGHT_NO_LEFT_NO_FORWARD_270) {
            loadTrafficLight(R.drawable.traffic_light_no_left_no_forward_270, -1);
        }
        //----
        if(trafficLightType == PEDIASTRIAN_LIGHT_GREEN_0) {
            loadTrafficLight(R.drawable.pediastrian_light_0_green, -1);
        }
        
        if(trafficLightType == PEDIASTRIAN_LIGHT_GREEN_90) {
            loadTrafficLight(R.drawable.pediastrian_light_90_green, -1);
        }    
        
        if(trafficLightType == PEDIASTRIAN_LIGHT_GREEN_180) {
            loadTrafficLight(R.drawable.pediastrian_light_180_green, -1);
        }
        
        if(trafficLightType == PEDIASTRIAN_LIGHT_GREEN_270) {
            loadTrafficLight(R.drawable.pediastrian_light_270_green, -1);
        }
        //----
        if(trafficLightType == PEDIASTRIAN_LIGHT_RED_0) {
            loadTrafficLight(R.drawable.pediastrian_light_0_red, -1);
        }
        
        if(trafficLightType == PEDIASTRIAN_LIGHT_RED_90) {
            loadTrafficLight(R.drawable.pediastrian_light_90_red, -1);
        }    
        
        if(trafficLightType == PEDIASTRIAN_LIGHT_RED_180) {
            loadTrafficLight(R.drawable.pediastrian_light_180_red, -1);
        }
        
        if(trafficLightType == PEDIASTRIAN_LIGHT_RED_270) {
            loadTrafficLight(R.drawable.pediastrian_light_270_red, -1);
        }    
        
        
        if(trafficLightType == TRAFFIC_LIGHT_BUS_STOP_0) {
            loadTrafficLight(R.drawable.traffic_light_bus_stop_0, -1);
        }
        
        if(trafficLightType == TRAFFIC_LIGHT_BUS_STOP_90) {
            loadTrafficLight(R.drawable.traffic_light_bus_stop_90, -1);
        }    
        
        if(trafficLightType == TRAFFIC_LIGHT_BUS_STOP_180) {
            loadTrafficLight(R.drawable.traffic_light_bus_stop_180, -1);
        }
        
        if(trafficLightType == TRAFFIC_LIGHT_BUS_STOP_270) {
            loadTrafficLight(R.drawable.traffic_light_bus_stop_270, -1);
        }
        
        if(trafficLightType == TRAFFIC_LIGHT_BUS_FORWARD_0) {
            loadTrafficLight(R.drawable.traffic_light_bus_forward_0, -1);
        }
        
        if(trafficLightType == TRAFFIC_LIGHT_BUS_FORWARD_90) {
            loadTrafficLight(R.drawable.traffic_light_bus_forward_90, -1);
        }    
        
        if(trafficLightType == TRAFFIC_LIGHT_BUS_FORWARD_180) {
            loadTrafficLight(R.drawable.traffic_light_bus_forward_180, -1);
        }
        
        if(trafficLightType == TRAFFIC_LIGHT_BUS_FORWARD_270) {
            loadTrafficLight(R.drawable.traffic_light_bus_forward_270, -1);
        }      
        
        
        if(trafficLightType == TRAFFIC_LIGHT_GREEN_RIGHT_OFF_0) {
            loadTrafficLight(R.drawable.traffic_light_green_right_off_0, -1);
        } 
        
        if(trafficLightType == TRAFFIC_LIGHT_GREEN_RIGHT_ON_0) {
            loadTrafficLight(R.drawable.traffic_light_green_right_on_0, -1);
        }
        
        
        if(trafficLightType == TRAFFIC_LIGHT_RED_RIGHT_OFF_0) {
            loadTrafficLight(R.drawable.traffic_light_red_right_off_0, -1);
        } 
        
        if(trafficLightType == TRAFFIC_LIGHT_RED_RIGHT_ON_0) {
            loadTrafficLight(R.drawable.traffic_light_red_right_on_0, -1);
        }
        
        
        if(trafficLightType == TRAFFIC_LIGHT_BUS_LEFT_0) {
            loadTrafficLight(R.drawable.traffic_light_bus_left_0, -1);
        }
        
        if(trafficLightType == TRAFFIC_LIGHT_BUS_LEFT_90) {
            loadTrafficLight(R.drawable.traffic_light_bus_left_90, -1);
        }    
        
        if(trafficLightType == TRAFFIC_LIGHT_BUS_LEFT_180) {
            loadTrafficLight(R.drawable.traffic_light_bus_left_180, -1);
        }
        
        if(trafficLightType == TRAFFIC_LIGHT_BUS_LEFT_270) {
            loadTrafficLight(R.drawable.traffic_light_bus_left_270, -1);
        }  
        
        if(trafficLightType == TRAFFIC_LIGHT_BUS_RIGHT_0) {
            loadTrafficLight(R.drawable.traffic_light_bus_right_0, -1);
        }
        
        if(trafficLightType == TRAFFIC_LIGHT_BUS_RIGHT_90) {
            loadTrafficLight(R.drawable.traffic_light_bus_right_90, -1);
        }    
        
        if(trafficLightType == TRAFFIC_LIGHT_BUS_RIGHT_180) {
            loadTrafficLight(R.drawable.traffic_light_bus_right_180, -1);
        }
        
        if(trafficLightType == TRAFFIC_LIGHT_BUS_RIGHT_270) {
            loadTrafficLight(R.drawable.traffic_light_bus_right_270, -1);
        }         
        
        //---
        if(trafficLightType == TRAFFIC_LIGHT_RAILROAD_BLINK) {
            loadTrafficLight(R.drawable.railroad_traffic_light0, R.drawable.railroad_traffic_light1);
        }     

        if(trafficLightType == TRAFFIC_LIGHT_RAILROAD_NO_LIGHT) {
            loadTrafficLight(R.drawable.railroad_traffic_light_no_light, -1);
        }   
        
        if(trafficLightType == TRAFFIC_LIGHT_RAILROAD_NO_LIGHT_NOSIGN) {
            loadTrafficLight(R.drawable.railroad_traffic_light_no_light_nosign, -1);
        }           

        if(trafficLightType == TRAFFIC_LIGHT_RAILROAD_BLINK_180) {
            loadTrafficLight(R.drawable.railroad_traffic_light0_180, R.drawable.railroad_traffic_light1_180);
        }     

        if(trafficLightType == TRAFFIC_LIGHT_RAILROAD_NO_LIGHT_180) {
            loadTrafficLight(R.drawable.railroad_traffic_light_no_light_180, -1);
        }   
        
        if(trafficLightType == TRAFFIC_LIGHT_RAILROAD_NO_LIGHT_NOSIGN_180) {
            loadTrafficLight(R.drawable.railroad_traffic_light_no_light_nosign_180, -1);
        } 
        //----
        if(trafficLightType == TRAFFIC_LIGHT2_GREEN_57) {
            loadTrafficLight(R.drawable.traffic_light2_57_green, -1);
        }        

        if(trafficLightType == TRAFFIC_LIGHT2_RED_57) {
            loadTrafficLight(R.drawable.traffic_light2_57_red, -1);
        } 
        
        if(trafficLightType == TRAFFIC_LIGHT2_GREEN_123) {
            loadTrafficLight(R.drawable.traffic_light2_123_green, -1);
        }    

        if(trafficLightType == TRAFFIC_LIGHT2_RED_123) {
            loadTrafficLight(R.drawable.traffic_light2_123_red, -1);
        } 
        //---
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        w = display.getWidth();
        h = display.getWidth();
        
        // The fractions are kept so setTrafficLightType can recompute pixels; reusing the pixel dx
        // would multiply by the width a second time. For example, dx 0.5 on a 1080-pixel display
        // gives a centre x of 540.
        this.origdx = dx;
        this.origdy = dy;
        this.dx = w * dx;
        this.dy = h * dy;
        
        // Worked example: on a 1080-pixel display maxsize is (int) 129.6 = 129. With a
        // 100-pixel-high bitmap, scale is 1.29, so the drawn height is 129 pixels.
        int maxsize = (int) (w * 0.12f);
        scale = (maxsize * 1.0f ) / bmSprite.getHeight();
        
        // getWidth()/2 is integer division done before scaling, so a 61-pixel-wide bitmap gives 30
        // * 1.29 = 38.7 rather than 39.345.
        sizeWidth = bmSprite.getWidth()/2 * scale;
        sizeHeight = bmSprite.getHeight()/2 * scale;        
    }
	
	/**
	 * After this, bmSprite is null, so drawTrafficLight dereferences null until
	 * setTrafficLightType reloads the bitmaps.
	 */
	public void freeResources() {
		if(bmSprite != null) {
			bmSprite.recycle();
			bmSprite = null;
		}
		
		if(bmSpriteBlink != null) {
			bmSpriteBlink.recycle();
			bmSpriteBlink = null;
		}		
	}
	
	/**
	 * Affects drawing only: the blink bitmap stays loaded either way, and setTrafficLightType
	 * keeps the current value.
	 */
	public void setBlinkNeeded(boolean need) {
		needBlink = need;
	}	
	
	public boolean isBlinkNeeded() {
		return needBlink;
	}	
	
	/**
	 * Divides the nanosecond clock into blink_interval-millisecond periods and returns true in odd
	 * ones. With 400 ms the divisor is 400,000,000, so 1,000,000,000 ns is period 2 (false) and
	 * 1,300,000,000 ns is period 3 (true). The divisor is computed in int, which holds for
	 * intervals up to 2147 ms. Every instance reads the same clock, so all lights blink in step.
	 */
	public boolean isNowBlinkTime() {
		long time = System.nanoTime();
		boolean res = false;
		long now = time/(blink_interval*1000000);
		long mod = now % 2;
		if(mod != 0) {
			res = true;
		}
		return res;		
	}	
		
	/**
	 * The matrix moves the bitmap centre to the origin, scales it, then moves it to (dx, dy), so
	 * dx and dy mark the centre of the drawn image.
	 */
	public void drawTrafficLight(Canvas canvas, boolean forceBlink) {
		Matrix mx = new Matrix();
		mx.postTranslate(-bmSprite.getWidth()/2, -bmSprite.getHeight()/2);
		mx.postScale(scale, scale);
		mx.postTranslate(dx, dy);
		
		boolean forceBlinkRes = false;
		
		// forceBlink shows the blink phase whatever the clock says, but only when needBlink is
		// set.
		if(isNowBlinkTime() || forceBlink) {
			forceBlinkRes = true;
		}
		
		if( (forceBlinkRes) && (needBlink) ) {
			// A code without a blink drawable falls back to the base image, so it looks the same
			// in both phases.
			if(bmSpriteBlink != null) {
				canvas.drawBitmap(bmSpriteBlink, mx, null);
			} else {
				canvas.drawBitmap(bmSprite, mx, null);
			}
		} else {
			canvas.drawBitmap(bmSprite, mx, null);
		}
	}
	
    public int getTrafficLightType() {
        return trafficLightType;
    }

    /**
     * Reloads the bitmaps at the original fractional position with the current needBlink. The
     * light keeps its place and blink setting but is rescaled from the new bitmap's height.
     */
    public void setTrafficLightType(int trafficLightType) {
        this.trafficLightType = trafficLightType;
        loadTrafficLight(this.trafficLightType, origdx, origdy, needBlink);
    }	

}
